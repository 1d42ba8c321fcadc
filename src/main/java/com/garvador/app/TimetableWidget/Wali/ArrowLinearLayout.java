package com.garvador.app.TimetableWidget.Wali;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.garvador.app.TimetableWidget.R;

/**
 * LinearLayout that strokes its own border with an arrow on one side. Padding carries the
 * geometry: the arrow-side padding is the arrow depth, and the other paddings are the border
 * width.
 */
public class ArrowLinearLayout extends LinearLayout {
	private Paint m_Paint = new Paint();
	private int m_ArrowFillColor = Color.BLUE;
	private float m_ArrowPosition = 0.0f;

	/**
	 * Must be TOP, BOTTOM, LEFT or RIGHT. Any other value makes onDraw draw nothing.
	 */
	private int m_Direction = RIGHT;
	
	public static final int TOP 	= 0;
	public static final int BOTTOM 	= 1;
	public static final int LEFT 	= 2;
	public static final int RIGHT 	= 3;
	
	/**
	 * Code-built default: red border, blue fill, stroke width taken from the current padding.
	 */
	public ArrowLinearLayout(Context context) {
		super(context);
		// A ViewGroup skips onDraw until told otherwise, and the arrow and border are drawn there.
		setWillNotDraw(false);
		m_Paint.setColor(Color.RED);
		m_Paint.setAntiAlias(true);
		m_Paint.setStyle(Paint.Style.STROKE);
		m_Paint.setStrokeWidth(getBorderWidth());
	}

	public ArrowLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		decodeParameter(context, attrs);		
	}

	public ArrowLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		decodeParameter(context, attrs);
	}

	protected void drawArrowAndBorderTop(Canvas canvas){
		Path path = new Path();
		float arrowAreaHeitht = getPaddingTop();
		// A stroke is centred on its path, so insetting by half the width keeps the whole border
		// inside the view.
		float semi_border_width = getBorderWidth()/2;
		path.moveTo(semi_border_width, arrowAreaHeitht - semi_border_width);
		// The arrow base half-width is 0.8 × depth. For example, depth 10 at position 80 spans
		// 72..88, with the tip at y 0.
		path.lineTo(m_ArrowPosition - 0.8f*arrowAreaHeitht, arrowAreaHeitht - semi_border_width);
		path.lineTo(m_ArrowPosition, 0);
		path.lineTo(m_ArrowPosition + 0.8f*arrowAreaHeitht, arrowAreaHeitht - semi_border_width);
		path.lineTo(getWidth() - semi_border_width, arrowAreaHeitht - semi_border_width);
		path.lineTo(getWidth() - semi_border_width, getHeight() - semi_border_width);
		path.lineTo(getBorderWidth() / 2, getHeight() - semi_border_width);
		path.lineTo(getBorderWidth() / 2, arrowAreaHeitht - semi_border_width);
		
		// Fills with the arrow colour first, then strokes the same path in the border colour so
		// the border stays on top. The fill colour is restored afterwards.
		int oldColor = m_Paint.getColor();
		m_Paint.setStyle(Paint.Style.FILL);
		m_Paint.setColor(m_ArrowFillColor);
		canvas.drawPath(path, m_Paint);
		m_Paint.setColor(oldColor);
		m_Paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, m_Paint);
	}

	protected void drawArrowAndBorderBottom(Canvas canvas){
		Path path = new Path();
		float arrowAreaHeight = getPaddingBottom();
		float semi_border_width = getBorderWidth()/2;
		path.moveTo(semi_border_width, semi_border_width);// 从左上角开始
		path.lineTo(getWidth() - semi_border_width, semi_border_width);
		path.lineTo(getWidth() - semi_border_width, getHeight() - arrowAreaHeight + semi_border_width);// 右边
		path.lineTo(m_ArrowPosition + 0.8f*arrowAreaHeight, getHeight() - arrowAreaHeight + semi_border_width);// 画到 箭头右边
		path.lineTo(m_ArrowPosition, getHeight());
		path.lineTo(m_ArrowPosition - 0.8f*arrowAreaHeight, getHeight() - arrowAreaHeight + semi_border_width);
		path.lineTo(semi_border_width, getHeight() - arrowAreaHeight + semi_border_width);
		path.lineTo(semi_border_width, semi_border_width);
		
		int oldColor = m_Paint.getColor();
		m_Paint.setStyle(Paint.Style.FILL);
		m_Paint.setColor(m_ArrowFillColor);
		canvas.drawPath(path, m_Paint);
		m_Paint.setColor(oldColor);
		m_Paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, m_Paint);
	}	
	
	protected void drawArrowAndBorderLeft(Canvas canvas){
		Path path = new Path();
		float arrowAreaWidth = getPaddingLeft();
		float semi_border_width = getBorderWidth()/2;
		path.moveTo(arrowAreaWidth - semi_border_width, semi_border_width);
		path.lineTo(getWidth() - semi_border_width, semi_border_width);
		path.lineTo(getWidth() - semi_border_width, getHeight() - semi_border_width);
		path.lineTo(arrowAreaWidth - semi_border_width, getHeight() - semi_border_width);
		path.lineTo(arrowAreaWidth - semi_border_width, m_ArrowPosition + 0.8f*arrowAreaWidth);
		path.lineTo(0, m_ArrowPosition);
		path.lineTo(arrowAreaWidth - semi_border_width, m_ArrowPosition - 0.8f*arrowAreaWidth);
		path.lineTo(arrowAreaWidth - semi_border_width, semi_border_width);
		
		int oldColor = m_Paint.getColor();
		m_Paint.setStyle(Paint.Style.FILL);
		m_Paint.setColor(m_ArrowFillColor);
		canvas.drawPath(path, m_Paint);
		m_Paint.setColor(oldColor);
		m_Paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, m_Paint);
	}

	protected void drawArrowAndBorderRight(Canvas canvas){
		Path path = new Path();
		float arrowAreaWidth = getPaddingRight();
		float semi_border_width = getBorderWidth()/2;
		path.moveTo(semi_border_width, semi_border_width);
		path.lineTo(getWidth() - arrowAreaWidth + semi_border_width, semi_border_width);
		path.lineTo(getWidth() - arrowAreaWidth + semi_border_width, m_ArrowPosition - 0.8f*arrowAreaWidth);
		path.lineTo(getWidth() - semi_border_width, m_ArrowPosition);
		path.lineTo(getWidth() - arrowAreaWidth + semi_border_width, m_ArrowPosition + 0.8f*arrowAreaWidth);
		
		path.lineTo(getWidth() - arrowAreaWidth + semi_border_width, getHeight() - semi_border_width);
		path.lineTo(semi_border_width, getHeight() - semi_border_width);
		path.lineTo(semi_border_width, semi_border_width);

		int oldColor = m_Paint.getColor();
		m_Paint.setStyle(Paint.Style.FILL);
		m_Paint.setColor(m_ArrowFillColor);
		canvas.drawPath(path, m_Paint);
		m_Paint.setColor(oldColor);
		m_Paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, m_Paint);		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// onDraw runs before children are dispatched, so child views paint over this shape.
		super.onDraw(canvas);
		
		switch(m_Direction){
		case TOP:{
			drawArrowAndBorderTop(canvas);
		}break;
		case BOTTOM :{
			drawArrowAndBorderBottom(canvas);
		}break;
		case LEFT:{
			drawArrowAndBorderLeft(canvas);
		}break;
		case RIGHT:{
			drawArrowAndBorderRight(canvas);
		}break;
		}		
	}
	
	public void setInnerBackgroundColor(int color) {
		// Only the first child is coloured. With no children nothing changes.
		if(getChildCount() > 0){
			View view = getChildAt(0);
			view.setBackgroundColor(color);
		}
	}
	
	protected void decodeParameter(Context context, AttributeSet attrs){
		// Attributes are read by raw index into class_table: 6 arrow position (default 80), 2
		// border colour (red), 8 fill (blue), 9 direction (RIGHT). These indices must follow that
		// styleable's order.
		TypedArray styArray = context.obtainStyledAttributes(attrs, R.styleable.class_table);
		m_ArrowPosition = styArray.getDimension(6, 80.0f);
		int color = styArray.getColor(2, Color.RED);
		m_ArrowFillColor = styArray.getColor(8, Color.BLUE);
		m_Direction = styArray.getInteger(9, RIGHT);
		
		m_Paint.setColor(color);
		m_Paint.setAntiAlias(true);
		m_Paint.setStyle(Paint.Style.STROKE);
		// Direction is read first because getBorderWidth picks which padding to use from it.
		m_Paint.setStrokeWidth(getBorderWidth());
		
		styArray.recycle();
	}

	public void setBorderColor(int color) {
		m_Paint.setColor(color);
		invalidate();
	}

	public int getBorderColor(){
		return m_Paint.getColor();
	}
	
	public void setArrowFillColor(int color) {
		m_ArrowFillColor = color;
		invalidate();
	}
	
	public int getArrowFillColor() {
		return m_ArrowFillColor;
	}
	
	/**
	 * Writes the width into the three non-arrow paddings and keeps the arrow-side padding as the
	 * depth.
	 */
	public void setBorderWidth(int iWidth) {
		switch(m_Direction){
		case TOP:{
			setPadding(iWidth, getPaddingTop(), iWidth, iWidth);
		}break;
		case BOTTOM:{
			setPadding(iWidth, iWidth, iWidth, getPaddingBottom());
		}break;
		case LEFT:{
			setPadding(getPaddingLeft(), iWidth, iWidth, iWidth);
		}break;
		case RIGHT:{
			setPadding(iWidth, iWidth, getPaddingRight(), iWidth);
		}break;
		}

		m_Paint.setStrokeWidth(iWidth);
		invalidate();
	}
	
	/**
	 * Reads the width back from a non-arrow side: top for LEFT, left otherwise.
	 */
	public int getBorderWidth() {
		int val = 0;
		switch(m_Direction){
		case TOP:{
			val = getPaddingLeft();
		}break;
		case BOTTOM:{
			val = getPaddingLeft();
		}break;
		case LEFT:{
			val = getPaddingTop();
		}break;
		case RIGHT:{
			val = getPaddingLeft();
		}break;
		default:{
			val = getPaddingLeft();
		}break;
		}
		return val;
	}
	
	/**
	 * Only the arrow-side padding changes. The border paddings stay as they are.
	 */
	public void setArrowHeight(int iHeight){
		switch(m_Direction){
		case TOP:{
			setPadding(getPaddingLeft(), iHeight, getPaddingRight(), getPaddingBottom());
		}break;
		case BOTTOM:{
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), iHeight);
		}break;
		case LEFT:{
			setPadding(iHeight, getPaddingTop(), getPaddingRight(), getPaddingBottom());
		}break;
		case RIGHT:{
			setPadding(getPaddingLeft(), getPaddingTop(), iHeight, getPaddingBottom());
		}break;
		}
	}
	
	public int getArrowHeight(){
		int val = 0;
		switch(m_Direction){
		case LEFT:{
			val = getPaddingLeft();
		}break;
		case RIGHT:{
			val = getPaddingRight();
		}break;
		case TOP:{
			val = getPaddingTop();
		}break;
		case BOTTOM:{
			val = getPaddingBottom();
		}break;
		}
		return val;
	}
	
	/**
	 * Offset in px along the arrow side, measured from the left edge for TOP/BOTTOM and from the
	 * top edge for LEFT/RIGHT.
	 */
	public void setArrowPosition(float iPos){
		m_ArrowPosition = iPos;
		invalidate();
	}
	
	public float getArrowPosition(){
		return m_ArrowPosition;
	}
	
	public void setDirection(int d){
		// The paddings are not moved, so the existing ones are reinterpreted for the new side.
		m_Direction = d;
		invalidate();
	}
	
	public int getDirection(){
		return m_Direction;
	}
}
