/*
 * Integer flags for class-time display modes and button actions; values repeat across the two
 * groups, so compare only within one group.
 */
package com.garvador.app.TimetableWidget;

public class CommonFlag {
	public static final int flag_show_allclasses_time = 1;
	public static final int flag_show_aclass_time = 2;

	public static final int flag_button_add_time = 1;
	public static final int flag_button_done = 2;
	public static final int flag_button_modify_date = 3;

	

}
