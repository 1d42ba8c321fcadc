/*
 * Shows a grid of week numbers where the user picks a first and a last week and a repeat pattern,
 * and colours the cells that fall in that range. Taps go to onItemClick, which fills in the end
 * index first and then the start. Once both exist, further taps open a two-item popup whose choice
 * comes back through onMenuItemClicked. Each raw tapped index is kept apart from a shown index
 * that setStartWeekIndex and setEndWeekIndex snap to the pattern. The adapter reads the shown
 * indices and m_Interval on every redraw, so any change to them must be followed by
 * notifyDataChanged.
 */
package com.garvador.app.Timetable.Utils.Widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.garvador.app.Timetableutils.R;

public class SelectWeekGridView extends GridView implements AdapterView.OnItemClickListener ,PopupMenuWithArrow.OnMenuItemClickListener {
    /**
     * Popup offered once both ends exist; its item ids 1 and 2 are the ones onMenuItemClicked
     * tests.
     */
    private PopupMenuWithArrow m_PopupMenu = null;

    private WeekAdapter m_WeekAdapter = null;
    /**
     * Number of grid cells; index i is labelled as week i+1.
     */
    private int m_WeekCount = 28;
    /**
     * Indices after snapping to odd or even weeks; the adapter colours cells from these, and -1
     * means not set yet.
     */
    private int m_StartWeekIndexShow = -1;
    private int m_EndWeekIndexShow = -1;

    /**
     * Raw indices as tapped, kept so that a later interval change re-snaps from the tap rather
     * than from an index that was already moved.
     */
    private int m_StartWeekIndexSelected = -1;
    private int m_EndWeekIndexSelected = -1;

    /**
     * Holds one of the constants below and defaults to 1 (MEI_ZHOU); values 2 and 3 move the shown
     * ends onto odd or even week numbers.
     */
    private int m_Interval = 1;
    /**
     * Cell index the popup was opened for, read back when a menu item is chosen.
     */
    private int m_PositionSelected = -1;
    public static final int MEI_ZHOU = 1;                   //每周
    public static final int DAN_ZHOU = 2;                   //单周
    public static final int SHUANG_ZHOU = 3;                //双周
    public static final int SAN_ZHOU = 4;                   //三周
    public static final int SHI_ZHOU = 5;                      //四周
    public static final int WU_ZHOU = 6;                     //五周
    private boolean m_AddSubFlag = false;

    /**
     * Must follow setInterval or the set*WeekIndex methods, which change what getView draws but do
     * not redraw.
     */
    public void notifyDataChanged(){
        m_WeekAdapter.notifyDataSetChanged();
    }

    public SelectWeekGridView(Context context) {
        super(context);
        init(context);
    }

    public SelectWeekGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectWeekGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * Applies the popup choice to the cell remembered in m_PositionSelected. A new start after the
     * selected end, or a new end before the selected start, is ignored without a redraw, so this
     * path never inverts the raw range.
     */
    @Override
    public void onMenuItemClicked(String title, int id) {
        if(id == 1){
            if(m_EndWeekIndexSelected != -1 && m_PositionSelected > m_EndWeekIndexSelected){
                return;
            }
            setStartWeekIndex(m_PositionSelected);
        }
        else if(id == 2){
            if(m_StartWeekIndexSelected != -1 && m_PositionSelected < m_StartWeekIndexSelected){
                return;
            }
            setEndWeekIndex(m_PositionSelected);
        }

        notifyDataChanged();

    }
    /**
     * The first tap sets only the end. The second tap sets the start, and if it lies after that
     * end the two swap roles: end 5 then a tap on 9 gives start 5 and end 9, while a tap on 2
     * gives start 2 and end 5. Later taps only record the cell and open the popup under it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(m_EndWeekIndexSelected == -1){
            setEndWeekIndex(position);
            m_WeekAdapter.notifyDataSetChanged();
            return;
        } else if(m_StartWeekIndexSelected == -1) {
            if(m_EndWeekIndexSelected < position){
                setStartWeekIndex(m_EndWeekIndexSelected);
                setEndWeekIndex(position);
            } else {
                setStartWeekIndex(position);
            }
            m_WeekAdapter.notifyDataSetChanged();
            return;
        } else {
            m_PositionSelected = position;
            m_PopupMenu.showAsDropDown(view);
        }
    }

    /**
     * Height is fixed to four rows. One cell is built and measured, and each row gets its height
     * plus 1 px for the vertical spacing set in init, so a 40 px cell gives (40+1)*4 = 164 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        TextView t = (TextView) m_WeekAdapter.getView(0,null,this);
        // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0 on both axes, so the text view
        // reports its natural size.
        t.measure(0, 0);
        setMeasuredDimension((int)getMeasuredWidth(), (int)(t.getMeasuredHeight() + 1)*4);
    }

    /**
     * Wires the adapter, this view as tap and popup listener, and the popup's two items; every
     * constructor calls it.
     */
    protected void init(Context context) {
        m_WeekAdapter = new WeekAdapter(context);
        setAdapter(m_WeekAdapter);
        setVerticalSpacing(1);
        setHorizontalSpacing(1);
        setOnItemClickListener(this);
        // A fully transparent selector hides the default press highlight, leaving the adapter's
        // backgrounds as the only state shown.
        setSelector(new ColorDrawable(0));

        m_PopupMenu = new PopupMenuWithArrow(context);
        m_PopupMenu.setOnMenuItemClickListener(this);
        m_PopupMenu.addMenuItem(getResources().getString(R.string.select_week_grid_set_as_start),1);
        m_PopupMenu.addMenuItem(getResources().getString(R.string.select_week_grid_set_as_end),2);
        m_PopupMenu.setWidth(300);
    }

    /**
     * Tests the low bit, so negatives work too: -1 is odd and 0 is even.
     */
    public static boolean isEven(int n){
        return (n & 1) == 0;
    }

    /**
     * Stores the raw start and derives the shown start by moving forward at most one cell; a
     * result of m_WeekCount or more is set to m_WeekCount.
     */
    public void setStartWeekIndex(int startWeekIndexSelected) {
        this.m_StartWeekIndexSelected = startWeekIndexSelected;
        // For even weeks, a start on an odd week moves up to the next even week, and for odd
        // weeks a start on an even week moves up to the next odd week. Example: select index 2
        // (week 3) with even weeks, giving shown index 3 (week 4).
        if(m_Interval == 3) { //双数周
            if(isEven(m_StartWeekIndexSelected + 1)) {//要改成双数
                m_StartWeekIndexShow = m_StartWeekIndexSelected;
            }else { //要改成单数了
                m_StartWeekIndexShow = m_StartWeekIndexSelected + 1;
            }
        } else if(m_Interval == 2) { //单数周
            if(!isEven(m_StartWeekIndexSelected + 1)) {//要改成单数
                m_StartWeekIndexShow = m_StartWeekIndexSelected;
            }else { //要改成双数了
                m_StartWeekIndexShow = m_StartWeekIndexSelected + 1;
            }
        } else { //非单双数
            m_StartWeekIndexShow = m_StartWeekIndexSelected;
        }

        if(m_StartWeekIndexShow >= m_WeekCount) {
            m_StartWeekIndexShow = m_WeekCount;
        }
    }

    /**
     * Reports index 0 until a start has been set.
     */
    public int getStartWeek() {
        return m_StartWeekIndexShow < 0 ? 0 : m_StartWeekIndexShow;
    }

    /**
     * Works like setStartWeekIndex but snaps backward, so the shown end never moves past the tap:
     * with odd weeks (m_Interval 2), index 5 (week 6) becomes index 4 (week 5).
     */
    public void setEndWeekIndex(int endWeekIndexSelected) {
        this.m_EndWeekIndexSelected = endWeekIndexSelected;
        if(m_Interval == 3) { //双数周
            if(isEven(m_EndWeekIndexSelected + 1)) {//要改成双数
                m_EndWeekIndexShow = m_EndWeekIndexSelected;
            }else { //要改成单数了
                m_EndWeekIndexShow = m_EndWeekIndexSelected - 1;
            }
        } else if(m_Interval == 2) { //单数周
            if(!isEven(m_EndWeekIndexSelected + 1)) {//要改成单数
                m_EndWeekIndexShow = m_EndWeekIndexSelected;
            }else { //要改成双数了
                m_EndWeekIndexShow = m_EndWeekIndexSelected - 1;
            }
        } else { //非单双数
            m_EndWeekIndexShow = m_EndWeekIndexSelected;
        }

        // Snapping index 0 down gives -1, which is replaced by 0.
        if(m_EndWeekIndexShow < 0) {
            m_EndWeekIndexShow = 0;
        }
    }

    /**
     * The shown end is -1 only before the first setEndWeekIndex call, since that method raises
     * negatives to 0, so 20 is returned only while no end has been set.
     */
    public int getEndWeek() {
        return m_EndWeekIndexShow < 0 ? 20 : m_EndWeekIndexShow;
    }

    /**
     * Takes one of the constants directly and re-snaps each end that already has a raw index; an
     * end that is still -1 stays unset. The adapter is not refreshed here.
     */
    public void setInterval(int interval) {
        Log.d("SelectWeekGridView","SetInterval Must set start week first;");
        m_AddSubFlag = !m_AddSubFlag;
        this.m_Interval = interval;

        if(m_StartWeekIndexSelected != -1) {
            setStartWeekIndex(m_StartWeekIndexSelected);
        }
        if(m_EndWeekIndexSelected != -1) {
            setEndWeekIndex(m_EndWeekIndexSelected);
        }
    }
    /**
     * Takes a 0-based choice instead of a constant: 0 gives MEI_ZHOU, 2 to 4 give SAN_ZHOU,
     * SHI_ZHOU and WU_ZHOU, and any other value gives MEI_ZHOU. Choice 1 picks DAN_ZHOU or
     * SHUANG_ZHOU from the parity of the start week: start index 4 (week 5) gives DAN_ZHOU, and
     * with no start set, -1 + 1 = 0 counts as even and gives SHUANG_ZHOU.
     */
    public void setInterval_llb(int interval) {
        Log.d("SelectWeekGridView","SetInterval Must set start week first;");
        m_AddSubFlag = !m_AddSubFlag;
        switch (interval) {
            case 0:
                this.m_Interval = 1;
                break;
            case 1:
                if(isEven(m_StartWeekIndexSelected + 1)) {
                    this.m_Interval = 3;
                } else {
                    this.m_Interval = 2;
                }
                break;
            case 2:
                this.m_Interval = 4;
                break;
            case 3:
                this.m_Interval = 5;
                break;
            case 4:
                this.m_Interval = 6;
                break;
            default:
                this.m_Interval = 1;
                break;
        }

        if(m_StartWeekIndexSelected != -1) {
            setStartWeekIndex(m_StartWeekIndexSelected);
        }
        if(m_EndWeekIndexSelected != -1) {
            setEndWeekIndex(m_EndWeekIndexSelected);
        }
    }

    /**
     * Inverse of setInterval_llb's choices: DAN_ZHOU and SHUANG_ZHOU both give 1, since
     * setInterval_llb derives which of them to use from the start week.
     */
    public int getInterval() {
        switch (m_Interval) {
            case DAN_ZHOU:
            case SHUANG_ZHOU:
                return 1;
            case SAN_ZHOU:
                return 2;
            case SHI_ZHOU:
                return 3;
            case WU_ZHOU:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Unlike getInterval, this keeps DAN_ZHOU and SHUANG_ZHOU apart (1 and 2) and maps SAN_ZHOU
     * and SHI_ZHOU to 3 and 4; MEI_ZHOU, WU_ZHOU and any other value give 0.
     */
    public int getIntervalIndex() {
        switch (m_Interval) {
            case DAN_ZHOU:
                return 1;
            case SHUANG_ZHOU:
                return 2;
            case SAN_ZHOU:
                return 3;
            case SHI_ZHOU:
                return 4;
            default:
                return 0;
        }
    }
    /**
     * Supplies one TextView per week, coloured from the outer view's shown indices and m_Interval
     * at bind time.
     */
    private class WeekAdapter extends BaseAdapter {
        private Context m_Context = null;

        public WeekAdapter(Context context) {
            this.m_Context = context;
        }

        @Override
        public int getCount() {
            return m_WeekCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView item = null;

            // New views get centred white text with full-width, wrap-height params; recycled views
            // keep these, and only their text and background are reset below.
            if(convertView == null) {
                item = new TextView(m_Context);
                item.setGravity(Gravity.CENTER);
                item.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                item.setPadding(5,5,5,5);
                item.setTextColor(getContext().getResources().getColor(android.R.color.white));
            } else {
                item = (TextView)convertView;
            }


            item.setText(String.valueOf(position+1));

            //判断是否已经选择 首周和尾周
            if(position == m_StartWeekIndexShow || position == m_EndWeekIndexShow) {
                if(position == m_StartWeekIndexShow) { //是否是首周
                    item.setBackgroundResource(R.drawable.shape_week_start);
                } else {
                    item.setBackgroundResource(R.drawable.shape_week_end);
                }
            }
            else if( !(m_StartWeekIndexShow != -1 && m_EndWeekIndexShow != -1) ) {
                item.setBackgroundResource(R.drawable.shape_week_unselect);
            } else if(position >= m_StartWeekIndexShow && position <= m_EndWeekIndexShow) {
                // Step between marked weeks. The odd and even patterns both step by 2, because the
                // shown start has already been moved onto the right parity.
                int interval ;
                switch (m_Interval){
                    case MEI_ZHOU:
                        interval = 1;
                        break;
                    case DAN_ZHOU:
                    case SHUANG_ZHOU:
                        interval = 2;
                        break;
                    case SAN_ZHOU:
                        interval = 3;
                        break;
                    case SHI_ZHOU:
                        interval = 4;
                        break;
                    case WU_ZHOU:
                        interval = 5;
                        break;
                    default:
                        interval = 1;
                        break;
                }

                // Marks cells a whole number of steps from the start: SAN_ZHOU with start 0 and
                // end 9 marks 3 and 6, while 0 and 9 are drawn in their own shapes.
                if(((position - m_StartWeekIndexShow) % interval) == 0) {
                    item.setBackgroundResource(R.drawable.shape_week_select);
                } else {
                    item.setBackgroundResource(R.drawable.shape_week_unselect);
                }
            } else {
                item.setBackgroundResource(R.drawable.shape_week_unselect);
            }

            return item;
        }
    }

}
