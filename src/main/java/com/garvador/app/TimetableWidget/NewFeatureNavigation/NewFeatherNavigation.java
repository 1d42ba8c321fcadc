/*
 * Activity that shows three fixed help pages in a ViewPager, inside a dialog-style theme, and acts
 * as the page source for MyViewPagerApapter.
 */
package com.garvador.app.TimetableWidget.NewFeatureNavigation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garvador.app.Widget.InfiniteScrollViewPaper.MyViewPagerApapter;

/**
 * 新功能导览: 三页滑动的说明
 */
public class NewFeatherNavigation extends Activity implements MyViewPagerApapter.OnViewGetterAdapter {
	private static final int[] pages = { R.layout.view_navigation_1, R.layout.view_navigation_2,
			R.layout.view_navigation_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the window is built with it.
		setTheme(R.style.style_transparent_holo_dialog_newfeature);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_newfeature);
		MyViewPagerApapter adapter = new MyViewPagerApapter(pages.length);
		adapter.setOnViewGetterAdapter(this);
		((ViewPager) findViewById(R.id.navigation_pager)).setAdapter(adapter);
	}

	@Override
	public View getView(View convertView, int position) {
		// A new page is inflated on every call and convertView is ignored; since this never
		// returns null, the adapter adds the page to the pager itself.
		return View.inflate(this, pages[position], null);
	}

	@Override
	public View getView(ViewGroup container, View convertView, int position) {
		// The adapter calls this only when the other getView returns null, which does not happen
		// here.
		return getView(convertView, position);
	}
}
