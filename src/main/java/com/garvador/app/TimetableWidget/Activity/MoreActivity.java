package com.garvador.app.TimetableWidget.Activity;

import android.os.Bundle;

import com.garvador.app.TimetableWidget.LSkin;
import com.garvador.app.TimetableWidget.R;

import org.holoeverywhere.app.Activity;

public class MoreActivity extends Activity{

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The grid's cells are sized from the screen width, as the widgets' configure screens set it.
		 LSkin.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		 setContentView(R.layout.layout_more);
		 // The top bar and the split bar each get their own background. The title comes from a
		 // string resource.
		 getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bkg_top)); 
	     getSupportActionBar().setSplitBackgroundDrawable(getResources().getDrawable(R.drawable.action_bkg_bottom)); 
	     setTitle(R.string.menu_title_more);
	}
}
