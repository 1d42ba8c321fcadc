/*
 * Declares an empty public class with no fields or methods in the widget package.
 */
package com.garvador.app.TimetableWidget;

public class CommonString {
}
