// Stand-in for com.actionbarsherlock.view.ContextMenu from HoloEverywhere's copy of ActionBarSherlock: a context menu in ABS menu types.
package com.actionbarsherlock.view;

public interface ContextMenu extends Menu {

	ContextMenu setHeaderTitle(CharSequence title);
}
