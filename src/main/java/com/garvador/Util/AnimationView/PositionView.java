/*
 * Holds at most one child view and places it a chosen number of pixels below its own top edge,
 * using a top margin.
 */
package com.garvador.Util.AnimationView;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 把一个视图放在距顶部position像素的位置
 */
public class PositionView extends FrameLayout {

	public PositionView(Context context) {
		super(context);
	}

	public void setPostionView(View view, int position) {
		// The earlier child is removed first, so each call leaves only the new view.
		removeAllViews();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.topMargin = position;
		addView(view, params);
	}
}
