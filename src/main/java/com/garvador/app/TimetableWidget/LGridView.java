/*
 * A GridView whose adapter serves a caller-supplied array of prebuilt LGridCellView objects,
 * adding a selection mode and a long-press menu. setViews replaces the array, resets the per-cell
 * click flags and notifies the adapter. Item clicks depend on the current State. In SHOW, a cell
 * is selected once and its inner views are swapped. In ADD, DELETE or EDIT, the position is
 * toggled in selectArrayList and a matching mini icon is toggled on the cell. A long press records
 * the position and opens the LQuickAction, whose menu choice is forwarded with that position to
 * the OnLongClickSelectMenuListener.
 */
package com.garvador.app.TimetableWidget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class LGridView extends GridView {

	private ArrayList<Integer> selectArrayList = new ArrayList<Integer>();

	/**
	 * One flag per cell, sized by setViews. SHOW clicks index into it, so setViews has to run
	 * before the grid is clicked.
	 */
	private boolean[] isclick;

	private Context context = null;

	private LSkin lSkin;

	private LQuickAction lQuickAction;

	private GridAdapter gridAdapter;

	private Handler handler;

	/**
	 * It starts empty so getCount returns 0 until setViews supplies cells.
	 */
	private LGridCellView[] views = {};

	private ProgressDialog dialog_progress;

	private AlertDialog alertDialog;

	/**
	 * This stays -1 until the first long press. It is written before the menu opens, so onSelect
	 * reports the pressed position.
	 */
	private int longClickItem = -1;

	public static enum State {
		ADD, DELETE, EDIT, SHOW
	};

	private State state = State.SHOW;

	/**
	 * The default does nothing, so the menu callback can always call it without a null check.
	 */
	private OnLongClickSelectMenuListener onLongClickSelectMenuListener = new OnLongClickSelectMenuListener() {

		@Override
		public void OnMenuSelect(int item, int menu) {
		}
	};

	public LGridView(Context context) {
		super(context);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	public LGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	public LGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	private void initDatas() {
		this.handler = new Handler();
		this.gridAdapter = new GridAdapter();
		// The application class has to be LSkin, or this cast throws.
		this.lSkin = (LSkin) this.context.getApplicationContext();
	}

	private void initWidgets() {
		this.dialog_progress = new ProgressDialog(this.context);
		this.dialog_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.dialog_progress.setTitle(R.string.dialog_title_progress);
		this.dialog_progress.setMessage(Common.string_progress);
		this.dialog_progress.setIndeterminate(false);
		this.dialog_progress.setCancelable(true);
	}

	private void initWidgetsData() {
		setAdapter(this.gridAdapter);
	}

	private void initWidgetsListener() {
		setGridViewListener(this);
	}

	private void setGridViewListener(GridView gridView) {
		OnItemClickListener onItemClickListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// An open quick-action menu is closed before any state handling.
				if (lQuickAction != null && lQuickAction.isShowing()) {
					lQuickAction.dismiss();
				}

				if (state == State.SHOW) {
					// setSelection runs only on a cell's first click. The flag is reset only when
					// setViews replaces the array.
					if (!isclick[arg2]) {
						setSelection(arg2);
						isclick[arg2] = true;
					}
					views[arg2].switchViews();
				}

				if (state == State.ADD) {
					// The list membership and the cell's mini icon are both toggles. A second
					// click on the same cell therefore removes the position and the icon together.
					onClick(arg2);
					views[arg2].setSettingIcon(lSkin.getMiniIconAdd());
				}

				if (state == State.DELETE) {
					onClick(arg2);
					views[arg2].setSettingIcon(lSkin.getMiniIconDelete());
				}

				if (state == State.EDIT) {
					onClick(arg2);
					views[arg2].setSettingIcon(lSkin.getMiniIconEdit());
				}

			}
		};

		OnItemLongClickListener onItemLongClickListener = new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// With no quick action set, the press is still consumed and nothing else happens.
				if (lQuickAction != null) {
					longClickItem = arg2;
					lQuickAction.showMenu(arg1);
				}
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		};

		gridView.setOnItemClickListener(onItemClickListener);
		gridView.setOnItemLongClickListener(onItemLongClickListener);
	}

	private void setQuickActionListener(LQuickAction lQuickAction) {
		LQuickAction.OnMenuSelectListener onMenuSelectListener = new LQuickAction.OnMenuSelectListener() {

			@Override
			public void onSelect(int i) {
				LGridView.this.onLongClickSelectMenuListener.OnMenuSelect(
						longClickItem, i);
			}
		};

		lQuickAction.setOnMenuSelectListener(onMenuSelectListener);
	}

	public void setViews(LGridCellView[] view) {

		views = null;
		views = view;
		isclick = null;
		// A new boolean array starts all false, so every cell counts as unclicked again.
		isclick = new boolean[view.length];
		this.gridAdapter.notifyDataSetChanged();
	}

	public void setQuickAction(LQuickAction lQuickAction) {
		this.lQuickAction = lQuickAction;
		setQuickActionListener(this.lQuickAction);
	}

	/**
	 * Switching mode discards the selected positions.
	 */
	public void setState(State state) {
		this.state = state;
		selectArrayList.clear();
	}

	// Toggles the position in the selection list
	private void onClick(int position) {

		// get(i) returns an Integer and is unboxed against the int, so values are compared, not
		// references. remove(i) removes by index.
		for (int i = 0; i < selectArrayList.size(); i++) {
			if (selectArrayList.get(i) == position) {
				selectArrayList.remove(i);
				return;
			}
		}
		selectArrayList.add(position);
	}

	/**
	 * Each selected cell has its marker toggled off, because its flag is set and null is ignored
	 * on removal. The live list field is returned, so a later resetSelect or click changes what
	 * the caller holds.
	 */
	public ArrayList<Integer> getSelect() {
		for (int i = 0; i < selectArrayList.size(); i++) {
			views[selectArrayList.get(i)].setSettingIcon(null);
		}
		return selectArrayList;
	}

	public void resetSelect() {
		selectArrayList.clear();
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// An empty grid also hides the progress dialog, so a load that yields no cells does
			// not leave the spinner up.
			if (views.length == 0) {
				dialog_progress.hide();
			}
			return views.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// convertView is ignored, and each position always returns its own prebuilt cell
			// instance. The progress value is set to the position being drawn.
			dialog_progress.setProgress(arg0);
			return views[arg0];
		}

	}

	public LGridCellView[] getViews() {
		return views;
	}

	public void setOnLongClickSelectMenuListener(
			OnLongClickSelectMenuListener onLongClickSelectMenuListener) {
		this.onLongClickSelectMenuListener = onLongClickSelectMenuListener;
	}

	public static interface OnLongClickSelectMenuListener {
		/**
		 * The menu callback supplies the long-pressed item position as the first argument and the
		 * chosen menu index as the second.
		 */
		public void OnMenuSelect(int id, int position);
	}

	public void showReadingDialog() {
		this.dialog_progress.show();
	}

	public void hideReadingDialog() {
		this.dialog_progress.hide();
	}

	private View view = null;
	public LinearLayout linearLayout;

}
