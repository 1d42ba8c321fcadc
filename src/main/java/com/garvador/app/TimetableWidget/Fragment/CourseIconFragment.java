/*
 * Lets the user pick a course icon from Common.iconRes in a dialog of paged grids, with twelve
 * icons per page in four columns. onCreateDialog adds one GridView per page, each backed by an
 * IconAdapter, to an LScrollViewEx. It opens on the page that holds the preselected icon. Each
 * adapter turns its local positions into global icon indexes by page offset and highlights the one
 * equal to the shared selectedIndex. A tap reports the global index and resource to
 * onCourseIconSelectListener, moves selectedIndex and redraws every page.
 */
package com.garvador.app.TimetableWidget.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.LScrollViewEx;
import com.garvador.app.TimetableWidget.R;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DialogFragment;

public class CourseIconFragment extends DialogFragment {
	public static String KEY_SELECTED_ICON_INDEX = "KEY_SELECTED_ICON_INDEX";
	private LScrollViewEx lScrollViewEx;

	/**
	 * Icons per page; also the page offset used to convert between page-local positions and global
	 * indexes in iconRes.
	 */
	private int iconPageCount = 12;
	private int selectedIndex = 0;

	private ArrayList<IconAdapter> iconAdapters = new ArrayList<CourseIconFragment.IconAdapter>();

	public CourseIconFragment() {
		super();
		setDialogType(DialogType.AlertDialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The argument holds the global index of the icon to mark on opening; with no
			// arguments or no key, it stays 0.
			selectedIndex = bundle.getInt(KEY_SELECTED_ICON_INDEX, 0);
		}
	}

	@Override
	public AlertDialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getSupportActivity());
		builder.setTitle(R.string.string_title_select_icon);

		View view = View.inflate(getActivity(), R.layout.fragment_course_icon, null);
		builder.setView(view);

		lScrollViewEx = (LScrollViewEx) view.findViewById(R.id.lscrollviewex_icon);
		// Each page is five sixths of the screen width, for example 600 px on a 720 px wide
		// display.
		lScrollViewEx.setPageWidth(getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth() * 5 / 6);

		// Pages = length / 12 rounded up, e.g. 30 icons give 3 pages holding 12, 12 and 6. When length is
		// an exact multiple of 12, every page is full.
		for (int i = 0; i < ((Common.iconRes.length + iconPageCount - 1) / iconPageCount); i++) {
			GridView gridView = new GridView(getActivity());
			gridView.setNumColumns(4);
			gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.icon_select_padding_v));
			gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.icon_select_padding_h));

			IconAdapter adapter = new IconAdapter(i);
			iconAdapters.add(adapter);
			gridView.setAdapter(adapter);
			gridView.setPadding(10, 2, 10, 2);
			setGridViewListener(gridView, i);
			lScrollViewEx.addViews(gridView);
		}

		lScrollViewEx.setTouchScroll(true);
		lScrollViewEx.setInstruction(true, getResources().getDrawable(R.drawable.shape_indicator_normal), getResources()
				.getDrawable(R.drawable.shape_indicator_show), getResources().getDrawable(R.drawable.shape_indicator_show),
				null, getResources().getDimensionPixelSize(R.dimen.icon_select_padding_v));
		// Opens on the page that holds the preselected icon; for example, index 14 with 12 icons
		// per page shows page 1.
		lScrollViewEx.setShow(selectedIndex / iconPageCount);

		builder.setPositiveButton(android.R.string.ok, onClickListenerOK);
		builder.setNegativeButton(android.R.string.cancel, null);

		return builder.create();
	}

	private class IconAdapter extends BaseAdapter {
		private int index = 0;
		private int count = iconPageCount;

		public IconAdapter(int index) {
			super();
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public int getCount() {
			// The last, partial page returns the remainder: with 30 icons, page 2 gives 36 > 30,
			// so it holds 30 - 24 = 6 items. Other pages hold the full 12.
			return (count * (index + 1) > Common.iconRes.length) ? (Common.iconRes.length - count * index) : count;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			// Returns the global icon index; for example, position 3 on page 1 gives 15.
			return count * index + arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = null;
			if (convertView == null) {
				imageView = new ImageView(getActivity());
			} else {
				imageView = (ImageView) convertView;
			}
			// Recycled views may carry another position's state, so the background is set on every
			// call, not only when the view is created.
			int index_pos = position + count * index;
			if (index_pos == selectedIndex) {
				imageView.setBackgroundResource(R.drawable.shape_course_icon_select);
			} else {
				imageView.setBackgroundResource(R.drawable.shape_course_icon_unselect);
			}
			imageView.setImageResource(Common.iconRes[count * index + position]);
			return imageView;
		}
	}

	private void setGridViewListener(GridView gridView, final int index) {

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The listener is told before selectedIndex changes. Its default does nothing, so
				// a caller must set one to receive the choice.
				onCourseIconSelectListener.onIconSelect(index * iconPageCount + arg2,
						Common.iconRes[index * iconPageCount + arg2]);
				selectedIndex = index * iconPageCount + arg2;
				// Every adapter is refreshed, not only this page's, so the highlight on the
				// previously selected icon is cleared even when it sits on another page.
				for (int i = 0; i < iconAdapters.size(); i++) {
					iconAdapters.get(i).notifyDataSetChanged();
				}
			}
		};

		gridView.setOnItemClickListener(onItemClickListener);

	}

	private OnCourseIconSelectListener onCourseIconSelectListener = new OnCourseIconSelectListener() {
		@Override
		public void onIconSelect(int iconIndex, int iconResides) {

		}
	};

	public void setOnCourseIconSelectListener(OnCourseIconSelectListener onCourseIconSelectListener) {
		this.onCourseIconSelectListener = onCourseIconSelectListener;
	}

	public interface OnCourseIconSelectListener {
		public void onIconSelect(int iconIndex, int iconRes);
	}

	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences sharedPreferences = getSharedPreferences("Configure",
					Context.MODE_PRIVATE);
			sharedPreferences.edit().putInt("configure_profile_all", which).commit();
			Common.configure_profile_all = which;
		}
	};

	private DialogInterface.OnClickListener onClickListenerOK = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// OK only calls Common.refreshService with the activity; the icon choice was already
			// reported on tap, and Cancel has no listener.
			Common.refreshService(getActivity());
		}
	};
}
