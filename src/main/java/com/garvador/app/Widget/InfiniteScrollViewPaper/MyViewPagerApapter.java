/*
 * PagerAdapter whose pages come from a callback. instantiateItem asks OnViewGetterAdapter for a
 * view and passes it a page removed earlier, for reuse. destroyItem takes the page out of the
 * pager and keeps it for the next call.
 */
package com.garvador.app.Widget.InfiniteScrollViewPaper;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 页面由OnViewGetterAdapter提供的PagerAdapter, 移除的页面作为convertView重用
 */
public class MyViewPagerApapter extends PagerAdapter {
	private int count = 0;// 页数
	private ArrayList<View> recycledViews = new ArrayList<View>();// 移除的页面
	private OnViewGetterAdapter onViewGetterAdapter = null;

	public interface OnViewGetterAdapter {
		/**
		 * 由位置得到页面, 返回null时改用带container的方法
		 */
		public View getView(View convertView, int position);

		/**
		 * 页面由实现者自己加入container (可在读完数据之后)
		 */
		public View getView(ViewGroup container, View convertView, int position);
	}

	public MyViewPagerApapter(int count) {
		this.count = count;
	}

	public void setOnViewGetterAdapter(OnViewGetterAdapter onViewGetterAdapter) {
		this.onViewGetterAdapter = onViewGetterAdapter;
	}

	public void setCount(int count) {
		this.count = count;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The oldest removed page is handed out first; the value is null until some page has been
		// removed.
		View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(0);
		View view = onViewGetterAdapter.getView(convertView, position);
		if (view == null) {
			// Here the implementer must add the page to container itself, and must return that
			// same page, since isViewFromObject compares by identity.
			return onViewGetterAdapter.getView(container, convertView, position);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 数据改变后所有页面重新获取
	 */
	@Override
	public int getItemPosition(Object object) {
		// After notifyDataSetChanged, for example through setCount, every page counts as gone, so
		// the pager destroys and rebuilds all of them.
		return POSITION_NONE;
	}
}
