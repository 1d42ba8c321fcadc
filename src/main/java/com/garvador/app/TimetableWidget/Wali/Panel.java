/*
 * Animates a LinearLayout's layout height between 0 and a stored original height in 10 px steps,
 * and tells a listener when the panel has collapsed. open and close start an AsyncTask whose
 * background loop publishes a tick every 10 ms. onProgressUpdate, on the UI thread, moves
 * LayoutParams.height one step and reapplies it. The original height must first be set through
 * calculateOriginalHeight or setOriginalHeight, since it fixes both the frame count and the end
 * value. close(boolean) skips the animation and reports onPanelCloseFinish(boolean) instead.
 */
package com.garvador.app.TimetableWidget.Wali;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 自定义的Panel面板,其收拢和展开的时候有动画经过.
 * 当面板展开的时候,控件高度的变化会缓慢地,逐渐地从当前值改变为原始高度
 * 当面板关闭的时候,控件的高度会被缓慢地,逐渐地从当前值改变为0
 *
 */
public class Panel extends LinearLayout {
    /**
     * 动画的时候,每一帧高度变化的像素数.
     */
    private static final int UPDATE_STEP = 10;

    /**
     * 在面板关闭完成之后需要调用的函数在这里实现,
     * 用户可以为面板注册这个监听器
     */
    private OnPanelListener m_PanelListener;

    /**
     * 面板是否收拢完成,这个是为了避免重复调用监听器的onPanelCloseFinish函数
     * <p/>
     * <font color=red><b>每次调用Panel的close方法的时候,应该将其设置为false
     * 这样关闭完成后才能触发监听器的调用.</b></font>
     */
    private boolean m_bCloseFinish;

    /**
     * 标志初始化的高度到底是xml文件中指定的wrap_content还是自己手动设置的一个固定值
     */
    private boolean m_bWrapContent;

    /**
     * 面板的原始高度.展开的时候,高度动态地改变直到达到这个值,
     * 收拢的时候,从这个值慢慢地的收拢为0.
     * <p/>
     * <font color=red><b>默认值设置为0.</b></font>
     */
    private int m_OriginalHeight;

    /**
     * 为true时close()不播放动画,直接通知监听器.
     */
    public boolean noAnimation;

    /**
     * 构造函数,公共的构造函数
     *
     * @param context 传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     */
    public Panel(Context context) {
        super(context);

        m_PanelListener = null;
        m_bCloseFinish = false;
        m_bWrapContent = true;
        m_OriginalHeight = 0;

        noAnimation=false;
    }

    /**
     * 构造函数,公共的构造函数
     *
     * @param context 传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     * @param set     用于属性检索的属性,使用该属性可以检索出拥有的属性值.
     */
    public Panel(Context context, AttributeSet set) {
        super(context, set);

        m_PanelListener = null;
        m_bCloseFinish = false;
        m_bWrapContent = true;
        m_OriginalHeight = 0;

        noAnimation=false;
    }

    /**
     * 构造函数,公共的构造函数
     *
     * @param context  传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     * @param set      用于属性检索的属性,使用该属性可以检索出拥有的属性值.
     * @param defStyle 默认样式.
     */
    public Panel(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);

        m_PanelListener = null;
        m_bCloseFinish = false;
        m_bWrapContent = true;
        m_OriginalHeight = 0;

        noAnimation=false;
    }

    /**
     * 通过测量计算获取Panel的原始高度.
     */
    public void calculateOriginalHeight() {
        // Measuring with spec 0, which means size 0 in UNSPECIFIED mode, lets the children report
        // their natural height before the panel is laid out. Restoring wrap_content stays on.
        measure(0, 0);

        m_OriginalHeight = getMeasuredHeight();
    }

    /**
     * 设置Panel的原始高度
     *
     * @param height 原始高度,也就是在收拢动画开始的时候真实的高度
     */
    public void setOriginalHeight(int height) {
        // With a fixed height, the animation leaves that exact value in place after opening
        // instead of going back to wrap_content.
        m_bWrapContent = false;
        m_OriginalHeight = height;
    }

    /**
     * 设置Panel的监听器.
     *
     * @param l 用于监听这些变化的监听器.
     */
    public void setOnPanelListener(OnPanelListener l) {
        m_PanelListener = l;
    }

    /**
     * 使用参数表示这个Panel是否是打开状态.
     * <p/>
     * <font color=blue><b>目前的算法很简单,仅仅是判断其高度,没有对于某些变化的解析.</b></font>
     *
     * @return true则表示打开状态,false相反.
     */
    public boolean isOpen() {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        return lp != null
                && (lp.height == LayoutParams.WRAP_CONTENT
                || lp.height == LayoutParams.FILL_PARENT || lp.height > 0);
    }

    /**
     * 启动打开Panel的动画操作
     * <p/>
     * <font color=red><b>为了使得这个操作不会出现阻塞,需要在另外一个线程中执行.</b></font>
     */
    @SuppressLint("NewApi")
    public void open() {

        if (Build.VERSION.SDK_INT <= 10) {
            new AsynScale().execute(UPDATE_STEP);
        } else {
            // From API 11 the task goes to the thread pool, so it does not wait behind other
            // AsyncTasks on the default serial executor. That method does not exist on older
            // releases.
            new AsynScale().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, UPDATE_STEP);
        }
    }

    /**
     * 启动关闭Panel的动画操作
     * <p/>
     * <font color=red><b>为了使得这个操作不会出现阻塞,需要在另外一个线程中执行.</b></font>
     */
    @SuppressLint("NewApi")
    public void close() {
        if(!noAnimation){
            // Cleared so that the shrink reaching 0 fires the listener once for this close.
            m_bCloseFinish = false;

            if (Build.VERSION.SDK_INT <= 10) {
                new AsynScale().execute(-UPDATE_STEP);
            } else {
                new AsynScale().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, -UPDATE_STEP);
            }
        }else{
            // With noAnimation the height is left as it is, and the listener hears of the close at
            // once.
            m_PanelListener.onPanelCloseFinish();
        }
    }

    /**
     * 直接关闭控件的接口,这个接口可用于当数据确认无误,或者需要取消的操作.
     */
    public void close( boolean cancel ){
        // Setting the flag stops a shrink that is still under way from calling
        // onPanelCloseFinish() afterwards.
        m_bCloseFinish = true;

        m_PanelListener.onPanelCloseFinish( cancel );
    }

    /**
     * 定义了收拢面板事件绑定的监听器.
     */
    public interface OnPanelListener {
        /**
         * 当收拢面板的动画事件结束的时候,这个方法将被调起.
         */
        public void onPanelCloseFinish();

        /**
         * 直接关闭面板时将会被调用.
         *
         * @param cancle 标志是否为新增或者取消新增,true则表示的是取消,反之表示新增.
         */
        public void onPanelCloseFinish(boolean cancle);
    }

    /**
     * 逐帧调整当前面板高度的异步任务.
     * 参数为负值时表示要收拢Panel,为正值时表示要展开Panel,
     * 其绝对值是每帧高度变化的像素数,同时也是每帧的间隔毫秒数.
     */
    private class AsynScale extends AsyncTask<Integer, Integer, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            int times;
            // The frame count is the original height divided by the step, rounded up, and each
            // frame is followed by a sleep of step milliseconds. 95 px gives 10 frames over about
            // 100 ms. 0 px gives no frames, so the listener is then never called.
            if (m_OriginalHeight % Math.abs(params[0]) == 0) {
                times = m_OriginalHeight / Math.abs(params[0]);
            } else {
                times = m_OriginalHeight / Math.abs(params[0]) + 1;
            }
            for (int i = 0; i < times; i++) {
                publishProgress(params);
                try {
                    Thread.sleep(Math.abs(params[0]));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {
            LayoutParams lp = (LayoutParams) getLayoutParams();
            if (params[0] < 0) {
                // WRAP_CONTENT and FILL_PARENT are negative constants, so they are replaced by the
                // real original height before subtracting. Otherwise the first frame would jump
                // straight to 0.
                if (lp.height == LayoutParams.WRAP_CONTENT || lp.height == LayoutParams.FILL_PARENT) {
                    lp.height = m_OriginalHeight;
                }
                lp.height = Math.max(lp.height + params[0], 0);
            } else {
                lp.height = Math.min(lp.height + params[0], m_OriginalHeight);
            }
            // This fires during the tick that first reaches 0, provided a listener exists and no
            // earlier report or close(boolean) has set the flag.
            if (null != m_PanelListener && (!m_bCloseFinish) && (lp.height == 0)) {
                m_bCloseFinish = true;
                m_PanelListener.onPanelCloseFinish();
            }
            if (lp.height == m_OriginalHeight) {
                if (m_bWrapContent) {
                    // After a full open, a wrap_content panel is returned to wrap_content, so
                    // later changes in its content resize it again.
                    lp.height = LayoutParams.WRAP_CONTENT;
                }
            }
            setLayoutParams(lp);
        }
    }
}
