package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * manage skins
 */
public class LSkinManager {
	private Context context;
	private String packageString = "com.garvador.app.TimetableWidget.Skin";
	private ArrayList<String> skinNameList = new ArrayList<String>();
	private ArrayList<Drawable> skinIconList = new ArrayList<Drawable>();
	private ArrayList<LSkinHelper> skinHelpers = new ArrayList<LSkinHelper>();

	public LSkinManager(Context context) {
		this.context = context;
	}

	public void initDatas() {

	}

	/** update skin after selecting new one */
	private void updateSkin() {
		for (int i = 0; i < skinHelpers.size(); i++) {
			skinHelpers.get(i).updateSkin();
		}
	}

	/** select new skin */
	public void selectSkin(int index) {
		try {
			context.createPackageContext(packageString + index,
					Context.CONTEXT_IGNORE_SECURITY);
			updateSkin();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** add LSkinHelper */
	public void addLSkinHelper(LSkinHelper lSkinHelper) {
		skinHelpers.add(lSkinHelper);
	}

	/** get skin name , use to create native list */
	public ArrayList<String> getSkinName() {
		return skinNameList;
	}

	/** get skin icon , use to show icon when item is selected */
	public ArrayList<Drawable> getSkinIcon() {
		return skinIconList;
	}
}
