/*
 * Declares the single updateSkin callback for objects that refresh their appearance.
 */
package com.garvador.app.TimetableWidget;

public interface LSkinHelper {
	public void updateSkin();
}
