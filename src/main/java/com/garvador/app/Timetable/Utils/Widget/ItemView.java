/*
 * A timetable cell that inflates one layout into a vertical LinearLayout, fills its index, time,
 * main and secondary text views from setters, and keeps a row of icon buttons. Icon buttons are
 * sized from the static iconHeight when added, then resized to the time view's measured height on
 * each instance's first onMeasure. Static fields (lock, iconHeight, height, allMeasured,
 * configure_icon_height) are shared by every ItemView in the process, so measurements from one
 * cell reach the others. An extra view can be attached below or above the inflated content and
 * removed again.
 */
package com.garvador.app.Timetable.Utils.Widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvador.app.Timetable.Utils.CommonOld;
import com.garvador.app.Timetableutils.R;

import java.util.ArrayList;

public class ItemView extends LinearLayout {

	/**
	 * Filled once, from whichever ItemView measures first; later instances leave it unchanged.
	 */
	private static int configure_icon_height = 0;
	private static Object lockObject = new Object();
	/**
	 * Public and static, so inflation in every ItemView, and any outside code that synchronizes on
	 * it, runs one at a time.
	 */
	public static Object lock = new Object();

	/**
	 * Static, so only the first ItemView to measure in the process copies its height into
	 * configure_icon_height.
	 */
	private static boolean allMeasured = false;

	/**
	 * Static and overwritten by each instance on its first measure, so it holds the most recent
	 * first-measure height of any cell.
	 */
	private static int height = -1;

	/**
	 * Stays true until setMainInfo receives at least one non-null string.
	 */
	private boolean isNoCourse = true;
	/**
	 * -1 means no height is known yet; while it stays -1, onMeasure keeps saving the measured time
	 * height, and addIcon sizes new buttons from it.
	 */
	public static int iconHeight = -1;

	private Drawable bkgDrawable;

	public interface OnIconSelectedListener {
		public void onSelect(int tag_1, int tag_2, Object tag);
	}

	private TextView infoMain1;

	private TextView infoMain2;

	private TextView infoSecond1;

	private TextView infoSecond2;

	private View addCourseView;

	public enum ADDVIEW_POSITION {
		ADD_VIEW_TOP, ADD_VIEW_BOTTOM
	}

	private TextView time;

	private LayoutInflater layoutInflater = null;
	private Context context = null;

	private LinearLayout main = null;
	private LinearLayout linearLayoutInfo = null;
	private LinearLayout linearLayoutSecondInfo = null;
	private LinearLayout infoMain = null;
	private LinearLayout mainMargin = null;
	private LinearLayout infoSecond = null;

	private TextView index = null;

	private LinearLayout linearLayoutIcons = null;
	private LinearLayout linearLayoutFrameInfos = null;
	private LinearLayout linearLayoutFrameIcons = null;

	/**
	 * buttonsList and iconsList are appended and cleared together, so index i in one matches index
	 * i in the other, which modifyIconHeight relies on.
	 */
	private ArrayList<TextView> buttonsList = new ArrayList<TextView>();
	private ArrayList<Drawable> iconsList = new ArrayList<Drawable>();

	private int week_index = -1;
	private int day_index = -1;

	/**
	 * Per instance, unlike allMeasured, so each cell resizes its own icons once.
	 */
	private boolean isMeasured = false;

	/**
	 * initDatas must run before initWidgets, because initWidgets inflates with the layoutInflater
	 * that initDatas creates.
	 */
	public ItemView(Context context) {
		super(context);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsDatas();
		initWidgetsListener();
	}

	public ItemView(Context context, AttributeSet attribute) {
		super(context, attribute);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsDatas();
		initWidgetsListener();
	}

	/**
	 * A no-op default, so the field holds a listener even before setOnIconSelectedListener is
	 * called.
	 */
	private OnIconSelectedListener onIconSelectedListener = new OnIconSelectedListener() {

		@Override
		public void onSelect(int week_index, int day_index, Object tag) {
		}
	};

	private void initDatas() {
		layoutInflater = LayoutInflater.from(context);
	}

	private void initWidgets() {
		// Show the main linearlayout which contain all ui elements.
		setOrientation(ItemView.VERTICAL);
		synchronized (lock) {
			// With a null root, LayoutInflater does not apply the inflated root's layout_*
			// attributes; main gets default params from addView below.
			main = (LinearLayout) layoutInflater.inflate(R.layout.lib_itemview,
					null);
		}
		addView(main);

		// Called on this rather than on main, so it can only find the view after addView(main)
		// above.
		mainMargin = (LinearLayout) findViewById(R.id.linearLayout);

		// Get the reference to infomationLayout, iconsLayout, infoFrame
		// and frameButton
		linearLayoutInfo = (LinearLayout) main
				.findViewById(R.id.linearLayout_info_main);
		linearLayoutIcons = (LinearLayout) main
				.findViewById(R.id.linearLayout_button_main);
		linearLayoutFrameInfos = (LinearLayout) main
				.findViewById(R.id.linearLayout_info);
		linearLayoutFrameIcons = (LinearLayout) main
				.findViewById(R.id.linearLayout_button);
		linearLayoutSecondInfo = (LinearLayout) main
				.findViewById(R.id.linearLayout_info_second);

		// Get the reference to text view index:
		index = (TextView) main.findViewById(R.id.textViewindex);

		// Get the reference to the infomation textviews. (first main info
		// textview ) (second main info textview)
		infoMain1 = (TextView) main.findViewById(R.id.textView_main1);
		infoMain2 = (TextView) main.findViewById(R.id.textView_main2);

		// (second info textviews)
		infoSecond1 = (TextView) main.findViewById(R.id.textView_second1);
		infoSecond2 = (TextView) main.findViewById(R.id.textView_second2);

		// Get the reference to the time textview
		time = (TextView) main.findViewById(R.id.textview_time);

		time.setFocusable(false);

	}

	private void initWidgetsListener() {

	}

	private void initWidgetsDatas() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Saves only while iconHeight is still -1 and the time view has a non-zero height, keyed
		// with the screen width; the cast requires the context to be an Activity.
		if (iconHeight == -1 && time.getMeasuredHeight() != 0) {
			WindowManager manage = ((Activity) context).getWindowManager();
			Display display = manage.getDefaultDisplay();
			int screenWidth = display.getWidth();
			CommonOld.saveItemIconMeasuredHeight(context, screenWidth, time.getMeasuredHeight());
		}
		// super.onMeasure has already run, so time.getMeasuredHeight() is valid here; resizing
		// happens on this instance's first measure only.
		if (!isMeasured) {
			modifyIconHeight();
			isMeasured = true;
			height = time.getMeasuredHeight();
			if (!allMeasured) {
				allMeasured = true;
				configure_icon_height = height;
			}
		}
	}

	public void setIndex(int week_index, int day_index) {
		this.week_index = week_index;
		this.day_index = day_index;
	}

	public void setOnIconSelectedListener(
			OnIconSelectedListener onIconSelectedListener) {
		this.onIconSelectedListener = onIconSelectedListener;
	}

	/**
	 * Example: with iconHeight 40, the button is 38 px high with a 4 px left margin, and the icon
	 * is drawn at 38x38 to the left of the text; Tag is boxed and stored as the button's tag.
	 */
	public void addIcon(Drawable background, Drawable iconDrawable, String info,
			int textSiz, int Tag) {
		// Create a button, needn't be so large. So we do not use the default
		// xml file.
		TextView button = new TextView(context);
		// Set the background drawable of the button.
		button.setBackgroundDrawable(background);
		// Resize the button size
		LayoutParams layoutParameter = new LayoutParams(
		// This width means :
		// This button will get a larger width to show the entire text.
		// If the text is long, the width will be large.
		// If the text is small, the width will also be smaller.
				LayoutParams.WRAP_CONTENT,
				ItemView.iconHeight - 2);
		Log.d("ItemView", "" + ItemView.iconHeight);
		layoutParameter.setMargins(4, 0, 0, 0);
		button.setLayoutParams(layoutParameter);
		// Resize the image.
		iconDrawable.setBounds(0, 0, ItemView.iconHeight - 2,
		// Here is the use of static member variable.
		// We must make sure that this height is the real height and other views
		// should get this value.
				ItemView.iconHeight - 2);
		button.setCompoundDrawables(iconDrawable, null, null, null);
		// Added to iconsList at the same index the button gets in buttonsList.
		iconsList.add(iconDrawable);
		button.setTag(Integer.valueOf(Tag));
		button.setText(info);
		button.setTextSize(textSiz);
		button.setFocusable(false);
		buttonsList.add(button);
		// Add the button to the parent layout
		linearLayoutFrameIcons.addView(button);

	}

	/**
	 * Clears both lists together so their indexes stay aligned for modifyIconHeight.
	 */
	public void deleteAllIcons() {
		linearLayoutFrameIcons.removeAllViews();
		iconsList.clear();
		buttonsList.clear();
	}

	public void setMainInfo(String infoMain1, String infoMain2) {

		// A course counts as absent only when both strings are null; a null argument leaves that
		// view's earlier text as it was.
		if (infoMain1 == null && infoMain2 == null)
			isNoCourse = true;
		else
			isNoCourse = false;

		if (infoMain1 != null)
			this.infoMain1.setText(infoMain1);
		if (infoMain2 != null)
			this.infoMain2.setText(infoMain2);
	}

	public void setSecondInfo(String infoMain3, String infoMain4) {
		// Makes the row visible again in case hideSecondInfo hid it.
		linearLayoutSecondInfo.setVisibility(LinearLayout.VISIBLE);
		this.infoSecond1.setText(infoMain3);
		this.infoSecond2.setText(infoMain4);

	}

	public void setMainInfoSize(int size) {
		this.infoMain1.setTextSize(size);
		this.infoMain2.setTextSize(size);
	}

	public void setMainInfoDrawable(Drawable drawable) {
		this.linearLayoutInfo.setBackgroundDrawable(drawable);
	}

	public void setMainInfoColor(int color) {
		this.infoMain1.setTextColor(color);
		this.infoMain2.setTextColor(color);
	}

	// Resize the icon buttons to the measured height of the time view.
	private void modifyIconHeight() {
		// Example: a time view measured at 40 px gives every button height 39 and every icon
		// bounds of 38x38; all buttons share this one LayoutParams object.
		LayoutParams layoutParameter = new LayoutParams(
		// This width means :
		// This button will get a larger width to show the entire text.
		// If the text is long, the width will be large.
		// If the text is small, the width will also be smaller.
				LayoutParams.WRAP_CONTENT,
				time
						.getMeasuredHeight() - 1);
		layoutParameter.setMargins(4, 0, 0, 0);
		for (int i = 0; i < buttonsList.size(); i++) {
			buttonsList.get(i).setLayoutParams(layoutParameter);
			// Entries may be null, and a null icon leaves that button's compound drawable
			// untouched.
			if (iconsList.get(i) != null) {
				iconsList.get(i).setBounds(0, 0,
						time.getMeasuredHeight() - 2,
						time.getMeasuredHeight() - 2);
				buttonsList.get(i)
						.setCompoundDrawables(iconsList.get(i),
								null, null, null);
			}

		}
	}

	public void setSecondInfoSize(int size) {
		this.infoSecond1.setTextSize(size);
		this.infoSecond2.setTextSize(size);
	}

	public void setIndexString(String indexName, int size) {
		index.setTextSize(size);
		index.setText(indexName);
	}

	public void setIndexTypeface(Typeface typeface, int style) {
		index.setTypeface(typeface, style);
	}

	public void setTimeTypeface(Typeface typeface, int style) {
		time.setTypeface(typeface, style);
	}

	public void setIndexTextColor(int color) {
		index.setTextColor(color);
	}

	public void setIndexBackground(Drawable drawable) {
		index.setBackgroundDrawable(drawable);
	}

	public void setTimeButtonStatu(Drawable background) {
		time.setBackgroundDrawable(background);
	}

	public void setMainBackground(Drawable background) {
		main.setBackgroundDrawable(background);
	}

	public void setMainMarginBackground(Drawable background) {
		// The copy kept here is what normalShow restores after shyShow replaces the background
		// with a plain color.
		mainMargin.setBackgroundDrawable(background);
		// Kept so normalShow can restore it. changeTheme also updates this copy.
		bkgDrawable = background;
	}

	/**
	 * A null drawable keeps whatever compound drawable the time view already has;
	 * setCompoundDrawables draws with the drawable's existing bounds, so the caller must set them.
	 */
	public void setTimeString(String timeName, int size, Drawable iconDrawable) {
		if (iconDrawable != null)
			time.setCompoundDrawables(iconDrawable, null, null, null);
		time.setTextSize(size);

		time.setText(timeName);
	}

	public void setTimeTextColor(int color) {
		time.setTextColor(color);
	}

	public void setTypeface(Typeface typeface) {
		infoMain1.setTypeface(typeface);
		infoMain2.setTypeface(typeface);
		infoSecond1.setTypeface(typeface);
		infoSecond2.setTypeface(typeface);
	}

	public void hideIcon(boolean isZen) {
		// isZen true removes the icon row from layout (GONE) rather than just hiding it.
		if (isZen)
			linearLayoutIcons.setVisibility(LinearLayout.GONE);
		else
			linearLayoutIcons.setVisibility(LinearLayout.VISIBLE);
	}

	public void hideSecondInfo() {
		linearLayoutSecondInfo.setVisibility(LinearLayout.GONE);
	}

	public boolean isNoCourse() {
		return isNoCourse;
	}

	/**
	 * Updates bkgDrawable as well, so a later normalShow restores this theme rather than the older
	 * background.
	 */
	public void changeTheme(Drawable drawable) {
		mainMargin.setBackgroundDrawable(drawable);
		bkgDrawable = drawable;
	}

	public void shyShow() {
		// Each expression packs four bytes as alpha*2^24 + red*2^16 + green*2^8 + blue: here 25 in
		// every channel for the background, and for the text alpha 26 with red, green and blue at
		// 255.
		mainMargin.setBackgroundColor( 25 * 16777216 + 25
				* 65536 + 25 * 256 +25);
		index.setTextColor(26 * 16777216 + 255 * 65536 + 255 * 256
				+ 255);
		infoMain1.setTextColor(26 * 16777216 + 255 * 65536 + 255
				* 256 + 255);
		infoMain2.setTextColor(26 * 16777216 + 255 * 65536 + 255
				* 256 + 255);
		infoSecond1.setTextColor(26 * 16777216 + 255 * 65536 + 255
				* 256 + 255);
		infoSecond2.setTextColor(26 * 16777216 + 255 * 65536 + 255
				* 256 + 255);
		time.setTextColor(26 * 16777216 + 255 * 65536 + 255 * 256
				+ 255);

	}

	public void normalShow() {
		// 255*16777216 overflows int to -16777216; adding the rest gives -1, the bits 0xFFFFFFFF,
		// so every text becomes fully opaque with all channels at 255.
		mainMargin.setBackgroundDrawable(bkgDrawable);
		index.setTextColor(255 * 16777216 + 255 * 65536 + 255
				* 256 + 255);
		infoMain1.setTextColor(255 * 16777216 + 255 * 65536
				+ 255 * 256 + 255);
		infoMain2.setTextColor(255 * 16777216 + 255 * 65536
				+ 255 * 256 + 255);
		infoSecond1.setTextColor(255 * 16777216 + 255 * 65536
				+ 255 * 256 + 255);
		infoSecond2.setTextColor(255 * 16777216 + 255 * 65536
				+ 255 * 256 + 255);
		time
				.setTextColor(255 * 16777216 + 255 * 65536
						+ 255 * 256 + 255);
	}

	public void showAddCourse() {
	}

	/**
	 * The reference is kept after removal, so showAddViewTop can add the same view back.
	 */
	public void hideAddView() {
		if (addCourseView != null)
			this.removeView(addCourseView);
	}

	/**
	 * addView without an index appends it after main, so the extra view sits at the bottom.
	 */
	public void showAddCuouse(View view) {
		addCourseView = view;
		this.addView(addCourseView);
	}

	public void showAddViewTop() {
		// Removing first lets the same view be re-added at index 0, above main, without already
		// having a parent.
		if (addCourseView != null) {
			this.removeView(addCourseView);
			this.addView(addCourseView, 0);
		}
	}

}
