// Stand-in for HoloEverywhere's org.holoeverywhere.app.Activity: a SherlockFragmentActivity whose context menus come in ABS menu types.
package org.holoeverywhere.app;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.ContextMenu;
import com.actionbarsherlock.view.MenuItem;

public class Activity extends SherlockFragmentActivity {

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		onCreateContextMenu(new ContextMenuWrapper(menu), v, menuInfo);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		return onContextItemSelected(new MenuItemWrapper(item));
	}

	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	private static class ContextMenuWrapper extends MenuWrapper implements ContextMenu {

		ContextMenuWrapper(android.view.ContextMenu menu) {
			super(menu);
		}

		@Override
		public ContextMenu setHeaderTitle(CharSequence title) {
			((android.view.ContextMenu) unwrap()).setHeaderTitle(title);
			return this;
		}
	}
}
