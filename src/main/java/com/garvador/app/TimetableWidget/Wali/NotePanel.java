/*
 * Shows one course note as a collapsible row with title and content fields and a delete button.
 * After inflation, init fixes the collapse height to the widget_height dimension and makes the
 * delete button call close(). When this panel is its own registered listener, the end of the
 * shrink animation removes it from its parent. The title and content accessors look up their
 * EditText by id on every call, so they work only after inflation.
 */
package com.garvador.app.TimetableWidget.Wali;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garvador.app.TimetableWidget.R;

 /**
 * 自定义的用于课程小贴士的Panel,其包含用于显示课程小贴士的标题和内容,同时有一个删除按钮,用于触发
 * 删除事件
 *
 */
public class NotePanel extends Panel implements View.OnClickListener,
        Panel.OnPanelListener {
    /**
     * 构造函数,公共的构造函数
     *
     * @param context 传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     */
    public NotePanel(Context context) {
        super(context);
    }

    /**
     * 构造函数,公共的构造函数
     *
     * @param context 传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     * @param set     用于属性检索的属性,使用该属性可以检索出拥有的属性值.
     */
    public NotePanel(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * 构造函数,公共的构造函数
     *
     * @param context  传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     * @param set      用于属性检索的属性,使用该属性可以检索出拥有的属性值.
     * @param defStyle 默认样式.
     */
    public NotePanel(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    /**
     * 删除按钮被点击时收拢本面板.
     *
     * @param v 这个事件的发出者.
     */
    @Override
    public void onClick(View v) {
        close();
    }

    /**
     * 当收拢面板的动画事件结束的时候,这个方法将被调起,在当前环境中,需要删除自身.
     * <p/>
     * <font color=red><b>对自身的删除是从父类容器中移除自身,其无法保证将父类视图从界面中移除.</b></font>
     */
    @Override
    public void onPanelCloseFinish() {
        ViewGroup p = (ViewGroup) getParent();
        p.removeView(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // This runs only after the children exist, since init looks up the delete button.
        init();
    }

    /**
     * 对控件进行初始化,将原始高度设置为widget_height尺寸,
     * 并为删除按钮设置点击监听.
     */
    protected void init() {
        // Unlike ClassPlanItem, the panel is not set as its own listener here. The removal in
        // onPanelCloseFinish therefore runs only after a caller passes it to setOnPanelListener.
        setOriginalHeight((int) getResources().getDimension(R.dimen.widget_height));

        //删除按钮的设置
        ImageButton btn_delete_note = (ImageButton) findViewById(R.id.button_delete_note);
        if (null != btn_delete_note) {
            btn_delete_note.setOnClickListener(this);
        }
    }

    /**
     * 设置该面板中编辑文本框对应的的小贴士标题.
     *
     * @param t 待设置的字符串.
     */
    public void setTitle(String t) {
        EditText title = (EditText) findViewById(R.id.edit_text_note_title);
        title.setText(t);
    }

    /**
     * 获取当前面板中包含的标题字符串.
     *
     * @return 获取到的标题字符串.
     */
    public String getTitle() {
        EditText title = (EditText) findViewById(R.id.edit_text_note_title);
        // It reads through the Editable, so text typed by the user is returned, not only text set
        // by setTitle.
        return title.getEditableText().toString();
    }

    /**
     * 设置EditTextView的内容.
     *
     * @param c 待显示的内容字符串.
     */
    public void setContent(String c) {
        EditText content = (EditText) findViewById(R.id.edit_text_content);
        content.setText(c);
    }

    /**
     * 获取该构件中所有的内容.
     *
     * @return 该构件中拥有的字符串.
     */
    public String getContent() {
        EditText content = (EditText) findViewById(R.id.edit_text_content);
        return content.getEditableText().toString();
    }

    /**
     * This method is empty, so a direct close(boolean) only marks the panel as closed without
     * removing it.
     */
    @Override
    public void onPanelCloseFinish(boolean cancle) {

    }
}
