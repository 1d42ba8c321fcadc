/*
 * Draws a 2 px horizontal line along the bottom edge of a RelativeLayout after its normal drawing,
 * in a color read from the class_table styleable attributes or red by default. Each constructor
 * sets up the shared stroke paint and gives the layout a transparent background. onDraw then hands
 * the canvas to drawBorder.
 */
package com.garvador.app.TimetableWidget.Wali;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garvador.app.TimetableWidget.R;

/**
 * 自定义RelativeLayout控件,画出它的位于下方的2px的表示边框的直线
 *
 */
public class BorderRelativeLayout extends RelativeLayout {
    /**
     * 用于画线的画笔
     */
    private Paint m_Paint = new Paint();

    /**
     * 构造函数,公共的构造函数
     *
     * @param context 传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     */
    public BorderRelativeLayout(Context context) {
        super(context);

        m_Paint.setColor(Color.RED);
        m_Paint.setAntiAlias(true);
        m_Paint.setStyle(Paint.Style.STROKE);
        m_Paint.setStrokeWidth(2);

        // A background is set so the layout, which as a ViewGroup normally skips its own onDraw,
        // gets drawn and the border appears. Transparency keeps what lies behind visible. This
        // constructor skips attribute parsing, so the line stays red.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 构造函数,公共的构造函数
     *
     * @param context 传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     * @param set     用于属性检索的属性,使用该属性可以检索出拥有的属性值.
     */
    public BorderRelativeLayout(Context context, AttributeSet set) {
        super(context, set);

        decodeParameter(context, set);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 构造函数,公共的构造函数
     *
     * @param context  传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     * @param set      用于属性检索的属性,使用该属性可以检索出拥有的属性值.
     * @param defStyle 默认样式.
     */
    public BorderRelativeLayout(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);

        decodeParameter(context, set);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 画边框,这个边框是在RelativeLayout的底部.
     * <p/>
     * <font color=red><b>这里指定的所有的位置坐标对于RelativeLayout来说都是相对于它本身而不是它的父类.</b></font>
     *
     * @param canvas 画布
     */
    protected void drawBorder(Canvas canvas) {
        // The 2 px stroke is centred on y = height - 2, so it covers the last rows of the layout.
        // A 100 px high layout gets a line at y 98, spanning about 97 to 99.
        canvas.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2, m_Paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorder(canvas);
    }

    /**
     * 对外部传递过来的指定了边框颜色的属性进行解析.
     *
     * @param context 用于对布局元素进行解析的上下文
     * @param set     用于属性检索的属性,使用该属性可以检索出拥有的属性值.
     */
    protected void decodeParameter(Context context, AttributeSet set) {
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.class_table);

        int color = a.getColor(2, Color.RED);
        m_Paint.setColor(color);
        m_Paint.setAntiAlias(true);
        m_Paint.setStyle(Paint.Style.STROKE);
        m_Paint.setStrokeWidth(2);

        // The TypedArray is recycled once its values are copied into the paint, so it must not be
        // read afterwards.
        a.recycle();
    }
}
