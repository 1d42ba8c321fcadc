/*
 * Declares four no-argument setup steps: load data, find views, fill views, attach listeners.
 */
package com.garvador.app.TimetableWidget;

public interface WidgetFrameInterface {

	public void initDatas();
	
	public void initWidgets();
	
	public void initWidgetsData();
	
	public void initWidgetsListener();
	
}
