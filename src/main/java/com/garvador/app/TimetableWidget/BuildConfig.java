package com.garvador.app.TimetableWidget;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
