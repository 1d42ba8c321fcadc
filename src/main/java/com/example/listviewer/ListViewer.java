package com.example.listviewer;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garvador.app.TimetableWidget.LSkin;
import com.garvador.app.TimetableWidget.LiPhoneList4;

/*
 * LiPhoneList4 with an id for each row: row id i is the i-th data row, between the title bar
 * (child 0) and the add row (the last child). The left button of a row is its icon, the right
 * one its info; both report the row's id at the time of the click.
 */
public class ListViewer extends LiPhoneList4 {
	private boolean hasAddRow = false;// 添加行已建立
	private int mainColor, secondColor, selectTextColor;
	private Button selectedButton = null;

	public ListViewer(Context context) {
		super(context);
		mainColor = secondColor = selectTextColor = ((LSkin) context.getApplicationContext()).color_textcolor;
		setAddString("");
		hasAddRow = true;
		getIcon(-1).setBackgroundResource(R.drawable.listviewer_content_new);
	}

	/**
	 * Rows are added in id order, each just above the add row.
	 */
	@Override
	public void addData(String main, String second, int id) {
		// LiPhoneList4 takes a child position; setAddString hands in the add row first.
		super.addData(main, second, hasAddRow ? getChildCount() - 1 : getChildCount());
		if (hasAddRow) {
			paint(getInfoButton(getChildCount() - 3));
		}
	}

	public void addData(int iconRes, String main, String second, int id) {
		addData(main, second, id);
		getIcon(getChildCount() - 3).setBackgroundResource(iconRes);
	}

	@Override
	public void editData(int id, String main, String second) {
		super.editData(id, main, second);
		paint(getInfoButton(id));
	}

	public void editData(int iconRes, String main, String second, int id) {
		editData(id, main, second);
		getIcon(id).setBackgroundResource(iconRes);
	}

	public void hideAddButton() {
		getChildAt(getChildCount() - 1).setVisibility(View.GONE);
	}

	/**
	 * 主信息与副信息的颜色
	 */
	public void setTextColor(int mainColor, int secondColor) {
		this.mainColor = mainColor;
		this.secondColor = secondColor;
		paintAll();
	}

	public void setSelectTextColor(int selectTextColor) {
		this.selectTextColor = selectTextColor;
		paintAll();
	}

	/**
	 * An id with no row (a user without terms gives -1) leaves nothing selected.
	 */
	@Override
	public void setSelect(int id) {
		if (id < 0 || id >= getChildCount() - 2) {
			resetSelect();
			return;
		}
		super.setSelect(id);
		selectedButton = getInfoButton(id);
		paintAll();
	}

	@Override
	public void resetSelect() {
		super.resetSelect();
		selectedButton = null;
		paintAll();
	}

	public void setHideIcon(int id) {
		getIcon(id).setVisibility(View.INVISIBLE);
	}

	public void resetHideIcon() {
		for (int i = 0; i < getChildCount() - 2; i++) {
			getIcon(i).setVisibility(View.VISIBLE);
		}
	}

	public void setOnClickIconListener(final OnClickIconListener onClickIconListener) {
		setOnClickDeleteListener(new OnClickDeleteListener() {

			@Override
			public void onClickDelete(int id) {
				onClickIconListener.onClickIcon(id);
			}
		});
	}

	public void setOnClickInfoListener(final OnClickInfoListener onClickInfoListener) {
		setOnClickEditListener(new OnClickEditListener() {

			@Override
			public void onClickEdit(int id) {
				onClickInfoListener.onClickInfo(id);
			}
		});
	}

	/** id -1 is the add row */
	private View getIcon(int id) {
		return ((ViewGroup) getChildAt(id == -1 ? getChildCount() - 1 : id + 1)).getChildAt(0);
	}

	private Button getInfoButton(int id) {
		return (Button) ((ViewGroup) getChildAt(id + 1)).getChildAt(1);
	}

	private void paintAll() {
		for (int i = 0; i < getChildCount() - 2; i++) {
			paint(getInfoButton(i));
		}
	}

	/**
	 * The second line starts at "\r\n", as LiPhoneList4 joins the two.
	 */
	private void paint(Button button) {
		boolean selected = button == selectedButton;
		String text = button.getText().toString();
		SpannableString spannable = new SpannableString(text);
		int split = text.indexOf("\r\n");
		if (split != -1) {
			spannable.setSpan(new ForegroundColorSpan(selected ? selectTextColor : secondColor),
					split, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		button.setTextColor(selected ? selectTextColor : mainColor);
		button.setText(spannable);
	}

	public interface OnClickIconListener {
		void onClickIcon(int id);
	}

	public interface OnClickInfoListener {
		void onClickInfo(int id);
	}
}
