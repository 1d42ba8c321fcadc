package com.garvador.app.TimetableWidget.Activity;

import android.os.Bundle;

import com.garvador.app.TimetableWidget.R;

import org.holoeverywhere.app.Activity;

public class CopyrightActivity extends Activity{

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.layout_copyright);
		 // The top bar and the split bar each get their own background. The title comes from a
		 // string resource.
		 getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bkg_top)); 
	     getSupportActionBar().setSplitBackgroundDrawable(getResources().getDrawable(R.drawable.action_bkg_bottom)); 
	     setTitle(R.string.menu_title_info);
	}
}
