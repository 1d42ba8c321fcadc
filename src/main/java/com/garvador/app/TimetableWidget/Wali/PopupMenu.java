/*
 * Shows a changing list of text items in a PopupWindow and reports which one was tapped. init
 * builds a ListView backed by the inner MenuItemAdapter, which keeps items in insertion order.
 * addMenuItem and clearMenuItems change that list and notify the adapter so the list redraws. A
 * tap on a row dismisses the popup and then, if a listener is registered, passes on the row's
 * text, its caller-chosen id and its position. getMenuHeight estimates the height by inflating and
 * measuring every row.
 */
package com.garvador.app.TimetableWidget.Wali;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvador.app.TimetableWidget.R;

import java.util.ArrayList;

/**
 * 自定义的PopupMenu的实现,其用于在点击按钮的时候显示,用于对动态变化的列表项进行选择.
 * <p/>
 * <font color=red><b>任何使用到了PopupMenu的地方,都需要实现对应的监听器,注册到PopupMenu中,否者
 * 无法通过绑定的监听器获取选择的项目的信息.</b></font>
 * <p/>
 * <font color=blue><b>请注意,当前的Menu的实现尚无法实现多级菜单结构.</b></font>
 *
 */
public class PopupMenu extends PopupWindow implements AdapterView.OnItemClickListener {
    /**
     * 上下文,用于获取资源和LayoutInflater
     */
    private Context m_Context;

    /**
     * 当前菜单拥有的MenuItem,动态更新的数据项目的内容.
     */
    private MenuItemAdapter m_ListAdapter;

    /**
     * 菜单在显示的时候,需要Menu来实现动态显示菜单项目.
     */
    private ListView m_MenuList;

    /**
     * 菜单选择监听器,用于执行监听的被选中菜单的功能的动作
     */
    private OnMenuItemClickListener m_Listener;

    /**
     * 构造函数.
     * 只能使用上下文,对于菜单相关的数据的加入,用户可以使用其它函数直接添加进来.
     *
     * @param c 传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析
     */
    public PopupMenu(Context c) {
        super(c);

        init(c);
    }

    /**
     * 初始化,如果需要对Popup菜单的格式布局等进行调整的话,这个调整就放在
     * 这里.
     *
     * @param c 传递过来的上下文
     */
    protected void init(Context c) {
        m_Context = c;

        m_MenuList = new ListView(c);

        m_ListAdapter = new MenuItemAdapter();

        //列表分隔线的设置
        m_MenuList.setDividerHeight(1);

        // A 1 px divider from the drawable resource separates the rows, and getMenuHeight counts
        // it once between each pair of rows.
        m_MenuList.setDivider(m_Context.getResources().getDrawable(R.drawable.abs__list_divider_holo_light));

        // A cache color hint of 0 keeps the list from painting an opaque color over the popup
        // background while it scrolls.
        m_MenuList.setCacheColorHint(0);
        /**
         * 接下来就是进行列表的点击事件的注册了.
         */
        m_MenuList.setOnItemClickListener(this);
        /**
         * 当然少不了数据源的设置
         */
        m_MenuList.setAdapter(m_ListAdapter);
        /**
         * Selector,当点击Item的时候,或者触摸ListView的时候显示的背景
         */
        m_MenuList.setSelector(R.drawable.abs__item_background_holo_light);
        /**
         * 关闭渐隐边缘和滚动条.
         */
        m_MenuList.setFadingEdgeLength(0);

        m_MenuList.setHorizontalFadingEdgeEnabled(false);

        m_MenuList.setVerticalScrollBarEnabled(false);

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        m_MenuList.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

        setContentView(m_MenuList);

        // Being focusable lets the popup's list receive focus and key events while it is shown.
        setFocusable(true);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(m_Context.getResources().getDrawable(R.drawable.dialog_bottom_holo_light));
    }

    /**
     * 获取当前Menu拥有的菜单项目的个数.
     *
     * @return 个数
     */
    public int getMenuItemCount() {
        return m_ListAdapter.getCount();
    }

    /**
     * 获取MenuItem菜单项对应的字符串描述.
     *
     * @param index 菜单项目的索引
     * @return Menu Item中保存的字符串, 索引超出范围时返回null
     */
    public String getMenuItemText(int index) {
        String s = null;

        // An index at or beyond the item count gives null, and a valid index returns that item's
        // text.
        if (index >= m_ListAdapter.getCount()) {
            s = null;
        } else {
            MenuItem i = m_ListAdapter.getMenuItem(index);
            s = i.m_ItemText;
        }

        return s;
    }

    /**
     * 获取该菜单在当前字体大小及其它相关信息之下的显示高度.
     *
     * @return 当前默认菜单的高度.
     */
    public int getMenuHeight() {
        int totalHeight = 0;

        for (int i = 0; i < m_ListAdapter.getCount(); ++i) {
            TextView v = (TextView) m_ListAdapter.getView(i, null, m_MenuList);

            // UNSPECIFIED is 0, so passing it as a whole spec means size 0 in unspecified mode,
            // and each row reports its natural height.
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            int t_height = v.getMeasuredHeight();

            totalHeight += t_height;
        }

        // Rows are separated by count - 1 dividers: three 48 px rows with a 1 px divider give 144
        // + 2 = 146. With no rows the term is negative, which gives minus one divider height.
        totalHeight += m_MenuList.getDividerHeight() * (m_ListAdapter.getCount() - 1);

        return totalHeight;
    }

    /**
     * 添加一个菜单项目,追加到最后面.
     * <p/>
     * <font color=red><b>用户需要自行保证添加的顺序的正确性.如果需要调整,只能将所有的Item删除,
     * 之后重新添加.</b></font>
     *
     * @param itemText 菜单项目的文字描述,允许重复
     * @param id       菜单项目的ID标识.
     */
    public void addMenuItem(String itemText, int id) {
        m_ListAdapter.addMenuItem(itemText, id);
        // notifyDataSetChanged makes a visible list pick up the new row.
        m_ListAdapter.notifyDataSetChanged();
    }

    /**
     * 删除所有用户已经插入到菜单中的项目.
     */
    public void clearMenuItems() {
        m_ListAdapter.clearMenuItems();
        m_ListAdapter.notifyDataSetChanged();
    }

    /**
     * 设置菜单被点击之后被调起的方法
     *
     * @param l 监听器,当菜单项目被点击之后,其将被触发.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        m_Listener = l;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The popup is dismissed before the listener runs, so the listener sees it closed. With no
        // listener, the tap only dismisses it.
        dismiss();
        if (null != m_Listener) {
            MenuItem i = m_ListAdapter.getMenuItem(position);
            // The id passed on is the one given to addMenuItem, not the list's row id, which is
            // just the position.
            m_Listener.onMenuItemClicked(i.m_ItemText, i.m_ItemId, position);
        }
    }

    /**
     * 当用户点击了某个菜单项目的时候,需要执行指定的操作.
     * <p/>
     * <font color=red><b>所有的点击事件,都需要用户自行实现.</b></font>
     */
    public interface OnMenuItemClickListener {
        /**
         * 菜单项目被点击时将触发本函数,菜单在调用之前已经关闭.
         *
         * @param itemText 菜单项目的文字描述
         * @param id       菜单项目的ID标识
         * @param index    被点击的菜单项目在列表中的位置.
         */
        public void onMenuItemClicked(String itemText, int id, int index);
    }

    /**
     * 菜单项目,包括字符串还有ID.
     */
    private class MenuItem {
        /**
         * 菜单项字符串描述
         */
        public String m_ItemText;

        /**
         * 菜单项目的ID
         */
        public int m_ItemId;
    }

    /**
     * 菜单项目显示的时候需要列表item,这个item使用MenuItem描述,将其适配到合适的View中显示
     *
     */
    private class MenuItemAdapter extends BaseAdapter {
        /**
         * 当前列表中提供的所有菜单项目.
         */
        private ArrayList<MenuItem> m_MenuItems;

        /**
         * 构造函数
         */
        public MenuItemAdapter() {
            super();

            m_MenuItems = new ArrayList<MenuItem>();
        }

        /**
         * 向列表中添加一个菜单项目.
         *
         * @param itemText 菜单项字符串描述
         * @param id       菜单项目的ID
         */
        public void addMenuItem(String itemText, int id) {
            MenuItem item = new MenuItem();

            item.m_ItemText = itemText;
            item.m_ItemId = id;

            // Items are appended in call order, and duplicate texts or ids are kept as separate
            // rows.
            m_MenuItems.add(item);
        }

        /**
         * 清空列表菜单项目.
         */
        public void clearMenuItems() {
            m_MenuItems.clear();
        }

        /**
         * 获取指定索引的菜单项信息.需要注意非法的参数.
         * <p/>
         * <font color=red><b>这个函数要么不调用,否则最好在调用之前先进行一下参数的判断,
         * 防止数组越界.</b></font>
         *
         * @param position 想要获取的项目的索引.
         * @return 获取索引对应的菜单项目, 调用者需要保证参数的正确性, 这里不进行检查
         */
        public MenuItem getMenuItem(int position) {
            return m_MenuItems.get(position);
        }

        @Override
        public int getCount() {
            return m_MenuItems.size();
        }

        @Override
        public Object getItem(int position) {
            // This returns null for every position, so callers read items through getMenuItem
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids equal positions, and menu ids live only in MenuItem.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem i = m_MenuItems.get(position);

            LayoutInflater inflater = LayoutInflater.from(m_Context);
            // A new TextView is inflated on every call and convertView goes unused, so
            // getMenuHeight can measure fresh views passed with a null convertView.
            TextView tv = (TextView) inflater.inflate(R.layout.j_menu_item, null);

            // The text color is set to gray in code on each inflated row.
            tv.setTextColor(Color.GRAY);

            tv.setText(i.m_ItemText);

            return tv;
        }
    }
}
