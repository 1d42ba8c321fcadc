/*
 * Builds a vertical list whose first child is a title row (label plus edit image button), followed
 * by one row per entry and a final "add" row; each row pairs a small delete image button with a
 * wide text button. Drawables and text colour come from the application object, cast to LSkin. Two
 * parallel lists hold each row's delete and text buttons in row order, with the add row kept last
 * once setAddString has created it, so a list position equals its child index minus one. Clicks
 * are mapped back to list positions and passed to caller-supplied listeners, while selection and
 * frame drawables are restyled in place.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class LiPhoneList extends LinearLayout {
	/**
	 * Default listeners do nothing, so clicks that arrive before a caller sets its own are
	 * ignored.
	 */
	private OnClickAddListener onClickAddListener = new OnClickAddListener() {
		
		@Override
		public void onClickAdd() {
			
		}
	};
	private OnClickDeleteListener onClickDeleteListener = new OnClickDeleteListener() {
		
		@Override
		public void onClickDelete(int index) {
			
		}
	};
	private OnClickEditListener onClickEditListener = new OnClickEditListener() {
		
		@Override
		public void onClickEdit(int index) {
			
		}
	};
	private Context context;
	/**
	 * Delete buttons in row order; the last entry belongs to the add row and gets no click
	 * listener. Kept index-aligned with arrayListButtonsModify.
	 */
	private ArrayList<ImageButton> arrayListButtonsDelete = new ArrayList<ImageButton>();
	/**
	 * Text buttons in the same order; the last entry is the add row's button, which fires
	 * onClickAdd, while the others fire onClickEdit.
	 */
	private ArrayList<Button> arrayListButtonsModify = new ArrayList<Button>();
	private LSkin lSkin;
	/**
	 * selectButton and modifyButton point at the selected row's two buttons, or are null when
	 * nothing is selected; editbutton is the title row's image button.
	 */
	private ImageButton selectButton = null,editbutton;
	private Button modifyButton = null;
	private int oldSelect = -1;
	private TextView title;
	private String addString;

	/**
	 * initDatas must run before initWidgets, because initWidgets reads lSkin for the edit button's
	 * drawable.
	 */
	public LiPhoneList(Context context) {
		super(context);
		this.context = context;
		initDatas();
		initWidgets();
	}

	public LiPhoneList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDatas();
		initWidgets();
	}

	/**
	 * Builds child 0, the title row: the TextView has weight 1 so it takes the spare width,
	 * leaving the edit button at the right edge.
	 */
	private void initWidgets() {
		setOrientation(VERTICAL);
		LinearLayout layoutTitle = new LinearLayout(context);
		layoutTitle.setOrientation(HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.topMargin = 2;
		params.bottomMargin = 2;
		layoutTitle.setLayoutParams(params);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		title = new TextView(context);
		title.setLayoutParams(params);
		editbutton = new ImageButton(context);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = 2;
		editbutton.setBackgroundDrawable(lSkin.getButtonModifyDrawable());
		setTitleButtonListener(editbutton);
		layoutTitle.addView(title);
		layoutTitle.addView(editbutton);
		addView(layoutTitle);
	}
	
	private void initDatas() {
		// The application object must be an LSkin, or this cast throws ClassCastException.
		lSkin = (LSkin) context.getApplicationContext();
		lSkin.setContext(context);
	}
	
	/**
	 * Expects the add row to exist already (see setAddString): the new row view goes just before
	 * the last child, and its buttons go just before the last list entries.
	 */
	public void addData(String text1, String text2){
		LinearLayout layoutDatas = new LinearLayout(context);
		layoutDatas.setOrientation(HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutDatas.setLayoutParams(params);
		layoutDatas.setGravity(Gravity.CENTER_VERTICAL);
		ImageButton button = new ImageButton(context);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);
		params.rightMargin = 2;
		button.setBackgroundDrawable(lSkin.getButtonDeleteTranparent());
		// An empty list means this row is the add row, which keeps a transparent delete button
		// with no listener. Otherwise the button is inserted before the add row's entry, so the
		// add entry stays last.
		if(arrayListButtonsDelete.size() == 0){
			arrayListButtonsDelete.add(button);
			button.setBackgroundDrawable(lSkin.getButtonDeleteTranparent());
		}else{
			arrayListButtonsDelete.add(arrayListButtonsDelete.size() - 1, button);
			button.setBackgroundDrawable(lSkin.getButtonDeleteMiniDrawable());
			setDeleteListener(button);
		}

		Button dataButton = new Button(context);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.leftMargin = 2;
		dataButton.setLayoutParams(params);
		// Two-line text: text2 is cut to 60 characters and text1 to 30, each followed by "...";
		// for example, a 35-character text1 becomes its first 30 characters plus "...", 33 in all.
		// When text2 is null, text1 is shown whole.
		if(text2 != null){
			if(text2.length() > 60){
				text2 = text2.substring(0, 60) + "...";
			}
			if(text1.length() > 30){
				text1 = text1.substring(0, 30) + "...";
			}
			text1 += "\r\n" + text2;
		}
		dataButton.setText(text1);
		dataButton.setGravity(Gravity.LEFT);
		dataButton.setTextColor(lSkin.color_textcolor);
		dataButton.setCompoundDrawables(lSkin.getSelectDrawableTransparent(), null, lSkin.getScheduleRightDrawable(), null);
		dataButton.setCompoundDrawablePadding(2);
		
		if(arrayListButtonsModify.size() >= 1){
			arrayListButtonsModify.add(arrayListButtonsModify.size() - 1, dataButton);
			setEditListener(dataButton);
		}else{
			arrayListButtonsModify.add(dataButton);
			setAddListener(dataButton);
		}
		
		// Frame choice depends on the list size after insertion. A size of 1 means the add row
		// alone, so it gets the single frame. A size of 2 means one entry above the add row, so
		// the add row gets the bottom frame and the entry gets the top frame. Above 2, the new
		// entry sits between others and gets the centre frame.
		if(arrayListButtonsModify.size() == 1){
			dataButton.setBackgroundDrawable(lSkin.getFrameSingleStatu());
		}
		if(arrayListButtonsModify.size() == 2){
			arrayListButtonsModify.get(arrayListButtonsModify.size() - 1).setBackgroundDrawable(lSkin.getFrameDownStatu());
			dataButton.setBackgroundDrawable(lSkin.getFrameUpStatu());
		}
		if (arrayListButtonsModify.size() > 2) {
			dataButton.setBackgroundDrawable(lSkin.getFrameCenterStatu());
		}
		layoutDatas.addView(button);
		layoutDatas.addView(dataButton);
		// getChildCount() - 1 is the add row's position, so the new row lands just above it.
		addView(layoutDatas, getChildCount() - 1);
	}
	
	/**
	 * Same as the two-argument addData, except the view goes at the given child index. The button
	 * lists still insert before their last entry, so list and view order only stay matched when
	 * index places the row just above the add row, or at the end for the add row itself.
	 */
	public void addData(String text1, String text2, int index){
		LinearLayout layoutDatas = new LinearLayout(context);
		layoutDatas.setOrientation(HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutDatas.setLayoutParams(params);
		layoutDatas.setGravity(Gravity.CENTER_VERTICAL);
		ImageButton button = new ImageButton(context);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);
		params.rightMargin = 2;
		button.setBackgroundDrawable(lSkin.getButtonDeleteTranparent());
		if(arrayListButtonsDelete.size() == 0){
			arrayListButtonsDelete.add(button);
			button.setBackgroundDrawable(lSkin.getButtonDeleteTranparent());
		}else{
			arrayListButtonsDelete.add(arrayListButtonsDelete.size() - 1, button);
			button.setBackgroundDrawable(lSkin.getButtonDeleteMiniDrawable());
			setDeleteListener(button);
		}

		Button dataButton = new Button(context);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.leftMargin = 2;
		dataButton.setLayoutParams(params);
		if(text2 != null){
			if(text2.length() > 60){
				text2 = text2.substring(0, 60) + "...";
			}
			if(text1.length() > 30){
				text1 = text1.substring(0, 30) + "...";
			}
			text1 += "\r\n" + text2;
		}
		dataButton.setText(text1);
		dataButton.setGravity(Gravity.LEFT);
		dataButton.setTextColor(lSkin.color_textcolor);
		dataButton.setCompoundDrawables(lSkin.getSelectDrawableTransparent(), null, lSkin.getScheduleRightDrawable(), null);
		dataButton.setCompoundDrawablePadding(2);
		
		if(arrayListButtonsModify.size() >= 1){
			arrayListButtonsModify.add(arrayListButtonsModify.size() - 1, dataButton);
			setEditListener(dataButton);
		}else{
			arrayListButtonsModify.add(dataButton);
			setAddListener(dataButton);
		}
		
		if(arrayListButtonsModify.size() == 1){
			dataButton.setBackgroundDrawable(lSkin.getFrameSingleStatu());
		}
		if(arrayListButtonsModify.size() == 2){
			arrayListButtonsModify.get(arrayListButtonsModify.size() - 1).setBackgroundDrawable(lSkin.getFrameDownStatu());
			dataButton.setBackgroundDrawable(lSkin.getFrameUpStatu());
		}
		if (arrayListButtonsModify.size() > 2) {
			dataButton.setBackgroundDrawable(lSkin.getFrameCenterStatu());
		}
		layoutDatas.addView(button);
		layoutDatas.addView(dataButton);
		addView(layoutDatas, index);
	}
	
	/**
	 * index is a list position. Removing entry 0 makes the next entry the top one, so it gets the
	 * top frame. If only the add row is left, it goes back to the single frame.
	 */
	public void deleteData(int index){
		arrayListButtonsDelete.remove(index);
		arrayListButtonsModify.remove(index);
		if(index == 0){
			arrayListButtonsModify.get(index).setBackgroundDrawable(lSkin.getFrameUpStatu());
		}
		// child 0 is the title row
		removeViewAt(index + 1);
	
		if(arrayListButtonsModify.size() == 1)
			arrayListButtonsModify.get(0).setBackgroundDrawable(lSkin.getFrameSingleStatu());
	}
	
	/**
	 * Applies the same truncation as addData, then replaces the text of entry index in place.
	 */
	public void editData(int index, String text1, String text2){
		if(text2 != null){
			if(text2.length() > 60){
				text2 = text2.substring(0, 60) + "...";
			}
			if(text1.length() > 30){
				text1 = text1.substring(0, 30) + "...";
			}
			text1 += "\r\n" + text2;
		}
		arrayListButtonsModify.get(index).setText(text1);
	}
	
	/**
	 * Deletes from the highest entry down so each remaining index stays valid; for example, three
	 * entries plus the add row give size 4, and deletes run at 2, 1, 0.
	 */
	public void deleteAllDatas(){
		// The selected row may be among those removed, so the reference is dropped first.
		selectButton = null;
		// the last entry is the "add" row and is kept
		for (int i = arrayListButtonsModify.size() - 2; i >= 0; i--) {
			deleteData(i);
		}
	}
	
	private void setAddListener(Button dataButton) {
		OnClickListener onClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickAddListener.onClickAdd();
				
			}
		};
		dataButton.setOnClickListener(onClickListener);
	}
	
	private void setDeleteListener(ImageButton button){
		OnClickListener onClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row's position is looked up at click time, because inserts and deletes shift
				// positions after the listener is attached. A click on the selected row's delete
				// button, which setSelect shows as transparent, is ignored.
				for (int i = 0; i < arrayListButtonsDelete.size(); i++) {
					if(v.equals(arrayListButtonsDelete.get(i))){
						if(arrayListButtonsDelete.get(i) != selectButton ){
							onClickDeleteListener.onClickDelete(i);
						}
						break;
					}
				}
				
			}
		};
		button.setOnClickListener(onClickListener);
	}
	
	private void setEditListener(Button button){
		OnClickListener onClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same click-time lookup; the position passed on is the index that editData,
				// deleteData and setSelect take.
				for (int i = 0; i < arrayListButtonsModify.size(); i++) {
					if(v.equals(arrayListButtonsModify.get(i))){
						onClickEditListener.onClickEdit(i);
						break;
					}
				}
				
			}
		};
		button.setOnClickListener(onClickListener);
	}
	
	private void setTitleButtonListener(ImageButton button){
		OnClickListener onClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickTitleButtonListener.onClickTitleButton();
				
			}
		};
		button.setOnClickListener(onClickListener);
	}
	
	/**
	 * Creates the add row. On empty lists it takes addData's add-row branches and is appended
	 * after the title row, so it must run once, before any two-argument addData call.
	 */
	public void setAddString(String addS){
		addString = addS;
		addData(addString, null, getChildCount());
	}
	
	public void setTitle(String titleString){
		title.setText(titleString);
		title.setTextColor(lSkin.color_textcolor);
	}
	
	/**
	 * Restores the previous selection's drawables before moving, so only one row shows the select
	 * icon. The new row's delete button is switched to the transparent drawable, which the delete
	 * listener also skips.
	 */
	public void setSelect(int index) {
		if(selectButton == null){
			selectButton = arrayListButtonsDelete.get(index);
			modifyButton = arrayListButtonsModify.get(index);
		}else{
			modifyButton.setCompoundDrawables(lSkin.getSelectDrawableTransparent(), null, lSkin.getScheduleRightDrawable(), null);
			modifyButton.setCompoundDrawablePadding(2);
			selectButton.setBackgroundDrawable(lSkin.getButtonDeleteMiniDrawable());
			selectButton = arrayListButtonsDelete.get(index);
			modifyButton = arrayListButtonsModify.get(index);
		}
		modifyButton.setCompoundDrawables(lSkin.getSelectDrawable(), null, lSkin.getScheduleRightDrawable(), null);
		modifyButton.setCompoundDrawablePadding(2);
		selectButton.setBackgroundDrawable(lSkin.getButtonDeleteTranparent());
	}
	
	public void hideEditButton(){
		editbutton.setVisibility(View.GONE);
	}
	
	public void hideTitle(){
		title.setVisibility(View.GONE);
	}
	
	/**
	 * Undoes setSelect's styling and clears the selection, so every entry's delete button responds
	 * again.
	 */
	public void resetSelect(){
		if(selectButton != null){
			modifyButton.setCompoundDrawables(lSkin.getSelectDrawableTransparent(), null, lSkin.getScheduleRightDrawable(), null);
			modifyButton.setCompoundDrawablePadding(2);
			selectButton.setBackgroundDrawable(lSkin.getButtonDeleteMiniDrawable());
			oldSelect = -1;
			selectButton = null;
			modifyButton = null;
		}
		
	}
	
	/**
	 * The int arguments in these callbacks are list positions, the same indices that deleteData,
	 * editData and setSelect take.
	 */
	public interface OnClickTitleButtonListener{
		void onClickTitleButton();
	}
	
	public interface OnClickDeleteListener{
		void onClickDelete(int index);
	}
	
	public interface OnClickAddListener{
		void onClickAdd();
	}
	
	public interface OnClickEditListener{
		void onClickEdit(int index);
	}
	
	public void setOnClickAddListener(OnClickAddListener onClickAddListener) {
		this.onClickAddListener = onClickAddListener;
	}
	
	public void setOnClickDeleteListener(
			OnClickDeleteListener onClickDeleteListener) {
		this.onClickDeleteListener = onClickDeleteListener;
	}
	
	public void setOnClickEditListener(OnClickEditListener onClickEditListener) {
		this.onClickEditListener = onClickEditListener;
	}
	
	/**
	 * Although declared last, this field is initialised before any constructor body runs; the
	 * title button reads it only at click time.
	 */
	private OnClickTitleButtonListener onClickTitleButtonListener = new OnClickTitleButtonListener() {
		
		@Override
		public void onClickTitleButton() {
			
		}
	};
	
	public void setOnClickTitleButtonListener(
			OnClickTitleButtonListener onClickTitleButtonListener) {
		this.onClickTitleButtonListener = onClickTitleButtonListener;
	}
}
