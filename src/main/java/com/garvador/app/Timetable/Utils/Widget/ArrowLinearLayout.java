package com.garvador.app.Timetable.Utils.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garvador.app.Timetableutils.R;

/**
 * LinearLayout that draws a filled outline with a triangular arrow on one side. The border width
 * and arrow height are kept as padding, so children are laid out inside the outline.
 */
public class ArrowLinearLayout extends LinearLayout
{
    public final static int TOP = 0;
    public final static int BOTTOM = 1;
    public final static int LEFT = 2;
    public final static int RIGHT = 3;

    private Paint m_Paint = new Paint();
    /**
     * Opaque ARGB fill used for the whole shape, not just the arrow.
     */
    private int m_ArrowFillColor = 0xFF0000FF; 
    /**
     * In pixels along the arrow's edge: x for TOP and BOTTOM, y for LEFT and RIGHT.
     */
    private float m_ArrowPosition = 0.0f;
    private int m_Direction = RIGHT;

    public ArrowLinearLayout(Context context)
    {
        super(context);
        // A ViewGroup skips onDraw until told otherwise, and the arrow and border are drawn there.
        setWillNotDraw(false);
        m_Paint.setColor(Color.RED);
        m_Paint.setAntiAlias(true);
        m_Paint.setStyle(Style.STROKE);
        m_Paint.setStrokeWidth(getBorderWidth());
    }

    public ArrowLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
        decodeParameter(context, attrs);
    }

    public ArrowLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        decodeParameter(context, attrs);
    }

    protected void drawArrowAndBorderTop(Canvas canvas)
    {
        Path drawPath = new Path();
        float height = getPaddingTop();      
        // Integer division on the int width, so a border of 3 gives an inset of 1. The stroke is
        // centred on the path, and the inset keeps it inside the view.
        float semi_border_width = getBorderWidth() / 2;

        // begin bottom-left
        drawPath.moveTo(semi_border_width, height - semi_border_width);
        // bottom-mid-left
        drawPath.lineTo(m_ArrowPosition - (float) height * 0.8f, height - semi_border_width);
        // top
        drawPath.lineTo(m_ArrowPosition, (float) 0);
        // bottom-mid-right
        drawPath.lineTo(m_ArrowPosition + (float) height * 0.8f, height - semi_border_width);

        // bottom-right
        drawPath.lineTo(this.getWidth() - semi_border_width,
                height - semi_border_width);
        
        drawPath.lineTo(this.getWidth() - semi_border_width,
        		this.getHeight() - semi_border_width);
        
        drawPath.lineTo(getBorderWidth() / 2,
        		this.getHeight() - semi_border_width);
        drawPath.lineTo(this.getBorderWidth() /2,
                height - semi_border_width);
        // Fill first, then stroke the same path on top. The border colour is restored in the paint
        // because getBorderColor reads it there.
        int oldColor = m_Paint.getColor();
        m_Paint.setStyle(Style.FILL);
        m_Paint.setColor(m_ArrowFillColor);
        canvas.drawPath(drawPath, m_Paint);
        m_Paint.setColor(oldColor);
        m_Paint.setStyle(Style.STROKE);
        canvas.drawPath(drawPath, m_Paint);
    }

    protected void drawArrowAndBorderBottom(Canvas canvas)
    {
        Path drawPath = new Path();
        float height = getPaddingBottom();
        float semi_border_width = getBorderWidth() / 2;
        drawPath.moveTo(semi_border_width, semi_border_width);

        // right-top
        drawPath.lineTo(this.getWidth() - semi_border_width, semi_border_width);
        // right-bottom-use
        drawPath.lineTo(this.getWidth() - semi_border_width, this.getHeight()
                - (float) height + semi_border_width);
        // third point of right triangle
        drawPath.lineTo(m_ArrowPosition + (float) height * 0.8f, this.getHeight()
                - (float) height + semi_border_width);
        // point of triangle
        drawPath.lineTo(m_ArrowPosition, this.getHeight());
        // third point of left triangle
        drawPath.lineTo(m_ArrowPosition - (float) height * 0.8f, this.getHeight()
                - (float) height + semi_border_width);
        // left-bottom-use
        drawPath.lineTo(semi_border_width, this.getHeight() - (float) height
                + semi_border_width);
        // now, we draw border of left side
        drawPath.lineTo(semi_border_width, semi_border_width);
        int oldColor = m_Paint.getColor();
        m_Paint.setStyle(Style.FILL);
        m_Paint.setColor(m_ArrowFillColor);
        canvas.drawPath(drawPath, m_Paint);
        m_Paint.setColor(oldColor);
        m_Paint.setStyle(Style.STROKE);
        canvas.drawPath(drawPath, m_Paint);
    }

    protected void drawArrowAndBorderLeft(Canvas canvas)
    {
        Path drawPath = new Path();
        float height = getPaddingLeft();
        float semi_border_width = getBorderWidth() / 2;

        // left-top
        drawPath.moveTo(height - semi_border_width, semi_border_width);
        // right-top
        drawPath.lineTo(this.getWidth() - semi_border_width, semi_border_width);
        // right-bottom
        drawPath.lineTo(
                this.getWidth() - semi_border_width,
                this.getHeight() - (float) semi_border_width);
        
        // left-bottom
        drawPath.lineTo(height - semi_border_width,
                this.getHeight() - (float) semi_border_width);
        // bottom-triangle
        drawPath.lineTo(height - semi_border_width, m_ArrowPosition
                + (float) height * 0.8f);
        // arrow point
        drawPath.lineTo((float) 0, m_ArrowPosition);
        // top-triangle
        drawPath.lineTo(height - semi_border_width, m_ArrowPosition
                - (float) height * 0.8f);
        // left-top
        drawPath.lineTo(height - semi_border_width, semi_border_width);
        // draw border
        int oldColor = m_Paint.getColor();
        m_Paint.setStyle(Style.FILL);
        m_Paint.setColor(m_ArrowFillColor);
        canvas.drawPath(drawPath, m_Paint);
        m_Paint.setColor(oldColor);
        m_Paint.setStyle(Style.STROKE);
        canvas.drawPath(drawPath, m_Paint);
    }

    protected void drawArrowAndBorderRight(Canvas canvas)
    {
    	
        Path drawPath = new Path();
        float height = getPaddingRight();
        float semi_border_width = getBorderWidth() / 2;
        drawPath.moveTo(semi_border_width, semi_border_width);
        // right-top
        drawPath.lineTo(this.getWidth() - height + semi_border_width,
                semi_border_width);
        // top-triangle
        drawPath.lineTo(this.getWidth() - height + semi_border_width,
                m_ArrowPosition - (float) height * 0.8f);
        // arrow point
        drawPath.lineTo(this.getWidth() - semi_border_width, m_ArrowPosition);
        // bottom-triangle
        drawPath.lineTo(this.getWidth() - height + semi_border_width,
                m_ArrowPosition + (float) height * 0.8f);
        // right=bottom
        drawPath.lineTo(this.getWidth() - height + semi_border_width,
                this.getHeight() - (float) semi_border_width);
        // left-bottom
        drawPath.lineTo(semi_border_width, this.getHeight()
                - (float) semi_border_width);
        // left-top
        drawPath.lineTo(semi_border_width, semi_border_width);
        // draw border
        int oldColor = m_Paint.getColor();
        m_Paint.setStyle(Style.FILL);
        m_Paint.setColor(m_ArrowFillColor);
        canvas.drawPath(drawPath, m_Paint);
        m_Paint.setColor(oldColor);
        m_Paint.setStyle(Style.STROKE);
        canvas.drawPath(drawPath, m_Paint);
    }

    /**
     * As a ViewGroup, this only gets onDraw calls if it has a background or willNotDraw is
     * cleared. Children are drawn after this, over the shape.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // An unknown direction draws nothing.
        switch (m_Direction)
        {
        case ArrowLinearLayout.BOTTOM:
            drawArrowAndBorderBottom(canvas);
            break;
        case ArrowLinearLayout.TOP:
            drawArrowAndBorderTop(canvas);
            break;
        case ArrowLinearLayout.LEFT:
            drawArrowAndBorderLeft(canvas);
            break;
        case ArrowLinearLayout.RIGHT:
            drawArrowAndBorderRight(canvas);
        default:
            break;
        }
    }

    /**
     * Only the first child is coloured; with no children this does nothing.
     */
    public void setInnerBackgroundColor(int color)
    {
        if (this.getChildCount() > 0)
            this.getChildAt(0).setBackgroundColor(color);
    }

    protected void decodeParameter(Context context, AttributeSet attrs)
    {
        // Values are read by index within the class_table styleable. The arrow position defaults
        // to 80 px, and the fill defaults to the same colour as the field initialiser.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.class_table);
        m_ArrowPosition = a.getDimension(6,
        		 (float) 80);
        int borderColor = a.getColor(2, Color.RED);
        m_ArrowFillColor = a.getColor(8, 0xFF0000FF);
        m_Direction = a.getInteger(9,
        		ArrowLinearLayout.RIGHT);

        m_Paint.setColor(borderColor);
        m_Paint.setAntiAlias(true);
        m_Paint.setStyle(Style.STROKE);
        // The stroke width is taken from the padding present at inflation, so it matches
        // getBorderWidth.
        m_Paint.setStrokeWidth(this.getBorderWidth());
        // Recycled once all values are read; the TypedArray must not be used after this.
        a.recycle();
    }

    public void setBorderColor(int color)
    {
        m_Paint.setColor(color);
        invalidate();
    }

    public int getBorderColor()
    {
        return m_Paint.getColor();
    }

    public void setArrowFillColor(int color)
    {
        m_ArrowFillColor = color;
        invalidate();
    }

    public int getArrowFillColor()
    {
        return m_ArrowFillColor;
    }

    /**
     * Writes the width into the three non-arrow paddings and leaves the arrow side's padding,
     * which holds the arrow height. Set the direction first, because the sides chosen depend on
     * it.
     */
    public void setBorderWidth(int width)
    {
        switch (m_Direction)
        {
        case ArrowLinearLayout.BOTTOM:
            setPadding(width, width, width, this.getPaddingBottom());
            break;
        case ArrowLinearLayout.TOP:
            setPadding(width, this.getPaddingTop(), width, width);
            break;
        case ArrowLinearLayout.LEFT:
            setPadding(this.getPaddingLeft(), width, width, width);
            break;
        case ArrowLinearLayout.RIGHT:
            setPadding(width, width, this.getPaddingRight(), width);
        default:
            break;
        }
        m_Paint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Read from a padding that is not the arrow side: left for most directions, top for LEFT,
     * where left holds the arrow height.
     */
    public int getBorderWidth()
    {
        switch (m_Direction)
        {
        case ArrowLinearLayout.BOTTOM:
            return this.getPaddingLeft();
        case ArrowLinearLayout.TOP:
            return this.getPaddingLeft();
        case ArrowLinearLayout.LEFT:
            return this.getPaddingTop();
        case ArrowLinearLayout.RIGHT:
            return this.getPaddingLeft();
        default:
            break;
        }
        return this.getPaddingLeft();
    }

    /**
     * Only the arrow side's padding changes, so the border width is kept.
     */
    public void setArrowHeight(int height)
    {
        switch (m_Direction)
        {
        case ArrowLinearLayout.BOTTOM:
            setPadding(this.getPaddingLeft(), this.getPaddingTop(),
                    this.getPaddingRight(), height);
            break;
        case ArrowLinearLayout.TOP:
            setPadding(this.getPaddingLeft(), height,
                    this.getPaddingRight(), this.getPaddingBottom());
            break;
        case ArrowLinearLayout.LEFT:
            setPadding(height, this.getPaddingTop(),
                    this.getPaddingRight(), this.getPaddingBottom());
            break;
        case ArrowLinearLayout.RIGHT:
            setPadding(this.getPaddingLeft(), this.getPaddingTop(),
                    height, this.getPaddingBottom());
        default:
            break;
        }
    }

    public int getArrowHeight()
    {
        switch (m_Direction)
        {
        case ArrowLinearLayout.BOTTOM:
            return this.getPaddingBottom();
        case ArrowLinearLayout.TOP:
            return this.getPaddingTop();
        case ArrowLinearLayout.LEFT:
            return this.getPaddingLeft();
        case ArrowLinearLayout.RIGHT:
            return this.getPaddingRight();
        default:
            break;
        }
        return 0;
    }

    public void setArrowPosition(float pos)
    {
        m_ArrowPosition = pos;
        invalidate();
    }

    public float getArrowPosition()
    {
        return m_ArrowPosition;
    }

    /**
     * Paddings are not moved to the new side. After changing direction, set the border width and
     * arrow height again so they are read from the right sides.
     */
    public void setDirection(int direction)
    {
        m_Direction = direction;
        invalidate();
    }

    public int getDirection()
    {
        return m_Direction;
    }
}
