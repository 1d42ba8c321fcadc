/*
 * Draws a 2 px line across a TextView, just inside either its top or its bottom edge, with the
 * color and the side taken from the class_table styleable attributes. onDraw paints the text first
 * and then passes the stored side flag to drawBorder, so the line lies over the text.
 */
package com.garvador.app.TimetableWidget.Wali;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garvador.app.TimetableWidget.R;

/**
 * 自定义文本框,其拥有边框,可以通过设置相关的属性让其在上方或下方绘制.
 *
 */
public class BorderTextView extends TextView {
    /**
     * 用于边框绘制的画笔.
     */
    private Paint m_Paint = new Paint();

    /**
     * 边框是否在上方.
     * <p/>
     * <font color=red><b>用户可以在XML布局文件中定义该属性.</b></font>
     */
    private boolean m_bBorderUp;

    /**
     * 构造函数,公共的构造函数
     *
     * @param context 传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     */
    public BorderTextView(Context context) {
        super(context);

        // Without attributes the line goes at the bottom and is red. XML inflation instead
        // defaults the side to the top (see decodeParameter).
        m_bBorderUp = false;

        m_Paint.setColor(Color.RED);
        m_Paint.setStyle(Paint.Style.FILL);
        m_Paint.setStrokeWidth(2);
    }

    /**
     * 构造函数,公共的构造函数,用户可以在XML布局文件中指定相关的属性值.
     *
     * @param context 传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     * @param set     用于属性检索的属性,使用该属性可以检索出拥有的属性值.
     */
    public BorderTextView(Context context, AttributeSet set) {
        super(context, set);

        decodeParameter(context, set);
    }

    /**
     * 构造函数,公共的构造函数,用户可以在XML布局文件中指定相关的属性值.
     *
     * @param context  传递过来的上下文,这个上下文将用于对布局控件中的元素进行解析.
     * @param set      用于属性检索的属性,使用该属性可以检索出拥有的属性值.
     * @param defStyle 默认样式.
     */
    public BorderTextView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);

        decodeParameter(context, set);
    }

    /**
     * 画边框.
     * <p/>
     * <font color=blue><b>边框画在文本框的上边界或下边界内侧2px处.</b></font>
     *
     * @param canvas 画布.
     * @param bUp   是否画在上边.
     */
    protected void drawBorder(Canvas canvas, boolean bUp) {
        if (bUp == true) {
            // Centred on y = 2, the 2 px stroke spans roughly rows 1 to 3 below the top edge.
            canvas.drawLine(0, 2, getWidth(), 2, m_Paint);
        } else {
            // This mirrors the top case: for a 40 px high view the line is centred on y 38.
            canvas.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2, m_Paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorder(canvas, m_bBorderUp);
    }

    /**
     * 对外部传递过来的指定了颜色以及边框在上方或者下方的属性进行解析.
     *
     * @param context 用于对布局元素进行解析的上下文
     * @param set     用于属性检索的属性,使用该属性可以检索出拥有的属性值.
     */
    protected void decodeParameter(Context context, AttributeSet set) {
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.class_table);
        // Styleable index 7 picks the side and defaults to true, so an inflated view without it
        // draws at the top. Index 2 supplies the color, which is red if absent.
        m_bBorderUp = a.getBoolean(7, true);
        int color = a.getColor(2, Color.RED);
        m_Paint.setColor(color);
        m_Paint.setStyle(Paint.Style.FILL);
        m_Paint.setStrokeWidth(2);
        a.recycle();
    }
}
