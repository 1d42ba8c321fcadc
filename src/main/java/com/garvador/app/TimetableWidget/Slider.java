/*
 * Builds a vertical tab strip with four parts: a row of label buttons, a thin indicator bar that
 * animates sideways under the chosen label, a separator line, and a row of per-page background
 * strips. `mode` sets the stacking order. The constructor reads sizes and mode before `initWidget`
 * builds the views from them. Callers then set labels and total width with `setDatas` or
 * `setPageCount`, optionally shrink the indicator with `setWidth`, and set backgrounds with
 * `setWidgetDrawable` or `setShow`. A label tap reports the new and old page to the listener, then
 * `slide` animates from `oldPage`. `initSlide` also starts its animation from a computed position
 * and updates `oldPage`.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 滑动选择条：由标签按钮、滑动指示器、水平分隔线和分隔带组成
 */
public class Slider extends LinearLayout{
	//每一栏的宽度
	private int width;
	//底部指示器总共宽度
	private int totalWidth;
	//底部指示的所用标签
	private String[] datas;
	//标签容器
	private LinearLayout lablesContainer;
	//底部指示器面具
	private TextView slider;
	//底部指示器容器
	private LinearLayout sliderContainer;
	//底部指示条被限制的高度
	private int sliderSize = 5;	
	//底部指示面具分隔水平线
	private TextView separatorLine;
	//底部指示面具被限制的高度
	private int separatorSize = 2;	
	//底部分隔带
	private LinearLayout separatorContainer;
	
	//指示器两侧缩进的宽度
	private int zoomIn = 0;
	//哪一个界面是显示界面
	private int show = 0;
	//记录上次点击访问的页
	private int oldPage =0;
	//界面总数
	private int pageCount = -1;
	//是否隐藏中间水平分隔线
	private boolean hideLine = false;
	//布局模式：0 为标签在上方，其他为标签在下方
	private int mode = 0;	
	
	/**
	 * A no-op default lets label clicks call the listener without a null check before
	 * `setOnPageChangeListener` is used.
	 */
	private 	OnPageChangeListener onPageChangeListener =  new OnPageChangeListener() {		
			@Override
			public void onPageChange(int new_page, int old_page) {
				
			}
		};

	//底部指示器容器背景
    private	Drawable sliderNormal;
	//底部指示器被显示容器背景
    private   Drawable sliderShow;
	/**
	 * Kept to create child views later in `setDatas` and `setShow`.
	 */
	private Context context;
    
	public Slider(Context context) {
		super(context);
		this.context = context;
		initWidget();
	}

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Read before `initWidget` because its layout sizes, line visibility and child order use
		// these values. The one-argument constructor keeps the defaults 5, 2, false and 0.
		TypedArray widgetAttrs = context.obtainStyledAttributes(attrs, R.styleable.Slider);
		//按样式属性的索引读取：3 隐藏分隔线，1 指示条高度，2 分隔线高度，0 模式
		hideLine = widgetAttrs.getBoolean(3, false);
		sliderSize = widgetAttrs.getDimensionPixelSize(1, 5);
		separatorSize = widgetAttrs.getDimensionPixelSize(2, 2);
		mode = widgetAttrs.getInt(0, 0);
		widgetAttrs.recycle();
		initWidget();
	}
	
	//初始化底部指示控件
	private void initWidget(){
		// Heights are fixed here from `sliderSize` and `separatorSize`; later calls replace only
		// widths.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		//左侧显示栏（指示器面具）
		slider = new TextView(context);
		//底部控件容器
		lablesContainer = new LinearLayout(context);
			lablesContainer.setLayoutParams(lp);
		//底部指示器容器
		lp = new LayoutParams(LayoutParams.FILL_PARENT, sliderSize);
		sliderContainer = new LinearLayout(context);
			sliderContainer.setLayoutParams(lp);
			sliderContainer.setOrientation(HORIZONTAL);
		//水平分隔线
		separatorLine = new TextView(context);
		lp = new LayoutParams(LayoutParams.FILL_PARENT, separatorSize);
		separatorLine.setLayoutParams(lp);
		// `setShow` can change this visibility afterwards.
		if(hideLine){
			separatorLine.setVisibility(View.GONE);
		}else{
			separatorLine.setVisibility(View.VISIBLE);
		}
		//tab栏容器
		separatorContainer = new LinearLayout(context);
			lp = new LayoutParams(LayoutParams.FILL_PARENT, separatorSize);
			separatorContainer.setLayoutParams(lp);
			separatorContainer.setOrientation(HORIZONTAL);
		
		lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setOrientation(VERTICAL);
		this.setLayoutParams(lp);
		
		//添加们所有的底部指示bar按钮
		if(mode == 0){
			// In this vertical layout the add order is the on-screen order, so mode 0 puts labels
			// on top and other modes reverse the whole stack.
			addView(lablesContainer);
			addView(sliderContainer);
			addView(separatorLine);
			addView(separatorContainer);
		}else{
			addView(separatorContainer);
			addView(separatorLine);
			addView(sliderContainer);
			addView(lablesContainer);
		}
		// The indicator is the container's only child and stays at its left edge in layout; only
		// animations move it.
		sliderContainer.addView(slider);
		sliderContainer.setDrawingCacheEnabled(true);
	}

	//设置底部指示slider的数据变量，每个界面的标识以及底部指示器左侧指示器面具的宽度
	public void setDatas(String[] str, int slidr_width){
		//创建底部按钮的布局参数，每个按钮的宽度为指示器左侧面具的宽度
		datas = str;
		// An empty array makes the division below throw `ArithmeticException`.
		pageCount = str.length;
		
		totalWidth = slidr_width;
		// Integer division: 480 px over 3 labels gives 160 each, while 500 px over 3 gives 166,
		// leaving 2 px unused.
		width = slidr_width / pageCount;
		LayoutParams  lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		
		for(int i=0; i<str.length;i++){			
			//新建按钮
			Button button = new Button(context);
			//设置按钮左侧布局参数
			button.setLayoutParams(lp);
			
			if(mode == 0){
				//设置按钮显示于居中下方
				button.setGravity(1 | Gravity.BOTTOM);
			}else{
				button.setGravity(1 | Gravity.TOP);
			}			
			//设置按钮标识
			button.setText(str[i]);
			//将当前按钮加入到指示按钮容器中 
			lablesContainer.addView(button);
			//为每个页添加侦听器
			setButtonListener(button, i);
		}
		
		//设置底部指示器面具的长宽
		lp = new LayoutParams(width, sliderSize);
		// The indicator is exactly one label slot wide.
		slider.setLayoutParams(lp);
		//设置底部中间分隔线的长宽
		lp = new LayoutParams(totalWidth, separatorSize);
		lp.gravity = Gravity.LEFT;
		separatorLine.setLayoutParams(lp);
	}
	
	//给界面总共的个数和底部控件的总长赋初值，为每个底部指示slide按钮规定一个固定的长度
	public void setPageCount(int page, int width_slider){
		//显示控件总长
		totalWidth = width_slider;
		//界面总共个数
		pageCount = page;
		//根据页数和控件总长计算每个底部slide按钮显示的大小
		width = width_slider / pageCount;
		//设置底部指示器的样式位置
		LayoutParams  lp = new LayoutParams(width, sliderSize);
		//设置底部指示器的样式位置
		slider.setLayoutParams(lp);
		
		//设置指示线的样式
		lp = new LayoutParams(totalWidth, separatorSize);
		//设置指水平分隔线显示位置
		lp.gravity = Gravity.LEFT;
		//设置水平分隔线显示样式
		separatorLine.setLayoutParams(lp);
	}
	
	 /**
	  * 设置标签、水平分隔线和指示器的背景
	  */
	public void setWidgetDrawable(Drawable lable, Drawable separator_line, Drawable slider){
		if(lable != null){
			// Only labels already added by `setDatas` get the background, and all of them share
			// one `Drawable` instance.
			for(int i=0; i<lablesContainer.getChildCount(); i++){
				View text = lablesContainer.getChildAt(i);
				text.setBackgroundDrawable(lable);
			}
		}
		
		if(slider != null){
			this.slider.setBackgroundDrawable(slider);
		}
		
		if(separator_line != null){
			separatorLine.setBackgroundDrawable(separator_line);
		}
		
		// Both fields get the same drawable, even when it is null, so `slide` shows one look until
		// `setShow` replaces them.
		this.sliderNormal = slider;
		this.sliderShow = slider;
	}
	
	/**
	 * 设置底部指示器控件显示的宽度
	 */
	public void setWidth(int width_container){
		//如果底部指示控件所分配的宽大于所分配的界面显示的宽度
		if(width > width_container){

			// With a slot width of 160 and a container of 120, `zoomIn` becomes 20 and the
			// indicator 120 wide. The slide offsets then add 20 px on each side of every slot to
			// centre it. Labels keep their width.
			zoomIn = (width - width_container) / 2;
			width = width_container;
			
			LayoutParams  lp = new LayoutParams(width, sliderSize);
			slider.setLayoutParams(lp);
		}
	}
	
	
	/**
	 * 设置底部指示器标签显示状态
	 * 
	 * @param show:当前显示界面的标识
	 * @param normalDrawable:标签不被选定时的样式
	 * @param showDrawable:标签被选定时的样式
	 * @param hideLine:是否隐藏水平分隔线
	 * @param sliderDrawable:底部指示面具样式
	 * @param sliderShowDrawable:被选中时底部指示面具样式
	 */
	public void setShow(int show, Drawable normalDrawable,Drawable showDrawable,
			boolean hideLine, Drawable sliderDrawable,Drawable sliderShowDrawable){
		
		// Cleared first so repeated calls rebuild the strips instead of adding more.
		separatorContainer.removeAllViews();
		
		if(hideLine){
			separatorLine.setVisibility(View.GONE);
		}else{
			separatorLine.setVisibility(View.VISIBLE);
		}
		
		this.show = show;
		
		// Depends on `pageCount` from `setDatas` or `setPageCount`; with the initial -1 no strips
		// are made.
		for(int i=0; i<pageCount;i++){
			TextView text = new TextView(context);
			
			LayoutParams lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(lp);
			
			if(i == show){
				text.setBackgroundDrawable(showDrawable);
			}else{
				text.setBackgroundDrawable(normalDrawable);
			}
			
			separatorContainer.addView(text);
		}
		
		// These drawables replace the pair set by `setWidgetDrawable` and are what `slide` and
		// `initSlide` choose between.
		this.sliderNormal = sliderDrawable;
		this.sliderShow = sliderShowDrawable;
	}
	
	/**
	 * 在点击指示器标签时对移动指标带进行移动变化
	 * 
	 * @param newSeleted:当前点击界面标识符
	 */
	public void slide(int newSeleted){
		// The x offset is page × original slot width plus `zoomIn`. With width 160 and `zoomIn` 0,
		// going from page 0 to page 2 moves the indicator from 0 to 320 px.
		TranslateAnimation slidr = new TranslateAnimation(
				oldPage*(width + zoomIn*2)+zoomIn, //起始位置
				newSeleted*(width + zoomIn*2)+zoomIn, //目标位置
				0, 0);
		slidr.setDuration(500);
		// Fill-after keeps the indicator at the end offset; the next animation starts from
		// `oldPage`, which matches that spot.
		slidr.setFillAfter(true);
		slidr.setInterpolator(new DecelerateInterpolator());
		slider.startAnimation(slidr);

		oldPage = newSeleted;
		// 更改每次高亮显示的item的背景  
		if(newSeleted == show){
			slider.setBackgroundDrawable(sliderShow);
		}else{
			slider.setBackgroundDrawable(sliderNormal);
		}
	}
	
	/**
	 * 初始进入时从前两页的位置滑动到指定页
	 * 
	 * @param newSeleted:初始显示界面标识符
	 */
	public void initSlide(int newSeleted){
		// Starts two slots before the target, clamped at 0. For example, target 4 starts from 2,
		// and target 1 starts from 0.
		int begin = newSeleted - 2 >= 0 // 容错处理
					? newSeleted - 2 : 0;
					
		TranslateAnimation slidr = new TranslateAnimation(
				begin*(width + zoomIn*2)+zoomIn,
				newSeleted*(width + zoomIn*2)+zoomIn, 0, 0);
		slidr.setDuration(500);
		slidr.setFillAfter(true);
		slidr.setInterpolator(new DecelerateInterpolator());
		slider.startAnimation(slidr);

		oldPage = newSeleted;
		if(newSeleted == show){
			slider.setBackgroundDrawable(sliderShow);
		}else{
			slider.setBackgroundDrawable(sliderNormal);
		}
	}
	
	/**
	 * 为滑动导航按钮添加侦听器
	 * @param button
	 * @param index 
	 */
	private void setButtonListener(Button button, final int index){		
		OnClickListener onClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {							
				// The listener runs before `slide`, so `oldPage` still holds the previous page
				// when it is reported.
				onPageChangeListener.onPageChange(index, oldPage);

				slide(index);
			}	
		};
		button.setOnClickListener(onClickListener);
	}
	
	/**
	 * 页面改变侦听器
	 * 
	 * @param listener
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener){
		onPageChangeListener = listener;
	}
	
	/**
	 * 页面改变侦听器接口
	 */
	public interface OnPageChangeListener{
		public void onPageChange(int new_page, int old_page);
	}
}
