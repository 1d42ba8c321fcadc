// Stand-in for HoloEverywhere's org.holoeverywhere.LayoutInflater: a framework LayoutInflater that finds bare tags in android.widget, android.webkit and android.app.
package org.holoeverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LayoutInflater extends android.view.LayoutInflater {

	private static final String[] PREFIXES = { "android.widget.", "android.webkit.", "android.app." };

	public LayoutInflater(android.view.LayoutInflater original, Context context) {
		super(original, context);
	}

	@Override
	protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
		for (String prefix : PREFIXES) {
			try {
				return createView(name, prefix, attrs);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		return super.onCreateView(name, attrs);
	}

	@Override
	public android.view.LayoutInflater cloneInContext(Context context) {
		return new LayoutInflater(this, context);
	}
}
