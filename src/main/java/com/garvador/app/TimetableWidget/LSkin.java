/*
 * Supplies the drawables, colors and typeface the UI draws with, read either from the app's own
 * resources or from a separate skin package whose name is a fixed prefix plus the skin number.
 * initResources must run first: it sets both contexts, loads the widely shared drawables into
 * public fields and builds the static AnimationControl. Later getters read from whichever context
 * is current, some building a new Drawable on each call and some caching one in a field on first
 * request. selectSkin swaps that context, saves the choice in the "Configure" preferences and then
 * notifies every registered LSkinHelper. Skin names and thumbnails for a picker are gathered once,
 * on first request, by probing each numbered skin package.
 */
package com.garvador.app.TimetableWidget;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class LSkin extends Application{

	/**
	 * Context that resources are read from; it is either the app context or a package context for
	 * the selected skin, and selectSkin replaces it.
	 */
	private Context context;
	/**
	 * The app's own context, set only by initResources; it serves preferences, skin 0 and the
	 * built-in entry of the skin list.
	 */
	private Context appContext;
	
	/**
	 * Skin n lives in the package named by this prefix with n appended, so skin 3 resolves to
	 * "com.garvador.app.TimetableWidget.Skin3".
	 */
	private String packageString = "com.garvador.app.TimetableWidget.Skin";
	/**
	 * Preferences key under which selectSkin stores the chosen skin number.
	 */
	private String skinSelect = "skin_select";
	
	/**
	 * Upper bound for package probing: initSkindataList tries skins 1 to skinCount - 1, so with 10
	 * it tries the packages ending in 1 through 9.
	 */
	private int skinCount = 10;
	/**
	 * Name and icon lists grow together, one entry per skin found, with index 0 always the
	 * built-in skin; a missing package is skipped, so a list index equals the skin number only
	 * while no lower-numbered package is missing.
	 */
	private ArrayList<String> skinNameList = new ArrayList<String>();
	private ArrayList<Drawable> skinIconList = new ArrayList<Drawable>();
	private ArrayList<LSkinHelper> skinHelpers = new ArrayList<LSkinHelper>();
	
	/**
	 * Both stay -1 unless assigned from outside this class, and the screen checks below compare
	 * against them.
	 */
	public static int screenWidth = -1;
	public static int screenHeight = -1;
	
	public Drawable icon_week_normal;
	public Drawable icon_week_show;
	public Drawable icon_week_mark;
	public Drawable drawable_color_white;
	public Drawable drawable_color_dark_green;
	public Drawable drawable_color_red;
	public Drawable drawable_color_yellow;
	public Drawable drawable_color_blue;
	public Drawable drawable_color_transparent;
	public Drawable drawable_color_light_green;
	
	public Drawable drawable_list_driver;
	
	public Drawable icon_list_selected = null; 
	public Drawable icon_list_noneselected = null; 
	public Drawable icon_list_itembkg = null; 
	public Drawable drawable_transparent = null; 
	public Drawable drawable_spinner_bkg = null; 
	public Drawable icon_spinner_right = null; 
	public Drawable drawable_edit_bkg = null;
	
	
	private Drawable drawable_dialog_bkg = null;
	
	/**
	 * ARGB values with alpha in the top byte, so 0xa0202020 is a partly transparent dark grey and
	 * 0xffffffff is opaque white.
	 */
	public int color_list_driver = 0xa0202020;
	public int color_transparent = 0;
	public int color_red = 0xa0ff0000;
	public int color_textcolor = 0xffffffff;
	public int color_titlecolor = 0xffffffff;
	public int color_dialogbutton = 0xff000000;
	public int color_theme_light = 0xffffffff;
	public int color_theme_dark = 0xff000000;
	/**
	 * Public flags that this class neither reads nor writes.
	 */
	public boolean skinChanged = false;
	public boolean itemChanged = false;
	public boolean gridViewChanged = false;
	/**
	 * Lazily filled caches: each getter loads its drawable only while the field is still null and
	 * returns the same instance afterwards.
	 */
	private Drawable miniIconAlert = null;
	private Drawable miniIconCourseNow = null;
	private Drawable miniIconCoursePassed = null;
	private Drawable miniIconAlert_grid = null;
	private Drawable miniIconCourseNow_grid = null;
	private Drawable miniIconCoursePassed_grid = null;
	
	public Typeface typeface_En;
	
	public Drawable drawable_button_time;
	
	public Drawable icon_course_add;
	public Drawable icon_course_delete;
	public Drawable icon_course_edit;
	public Drawable icon_profile_setting;
	public Drawable icon_alert_setting;
	public Drawable icon_profile_auto;
	
	public Drawable icon_profile_normal;
	public Drawable icon_profile_alert;
	public Drawable icon_profile_vibration;
	public Drawable icon_profile_silent;
	
	public Drawable icon_profile_normal_grid;
	public Drawable icon_profile_alert_grid;
	public Drawable icon_profile_vibration_grid;
	public Drawable icon_profile_silent_grid;
	
	public LCourseHelper lCourseHelper = null;
	
	/**
	 * Cached on first request, with bounds already set by setDrawableBounds.
	 */
	private Drawable selectDrawable ;
	private Drawable selectDrawableTransparent;
	/**
	 * Static, so it is shared by all holders and replaced every time initResources runs.
	 */
	public static AnimationControl animationControl;
	/**
	 * Skin 0 means the built-in resources; any other number loads that skin package, and if it is
	 * not installed the app context is used so loading still proceeds with the default look.
	 */
	public void initResources(Context context){
		this.appContext = context;
		if(Common.configure_skin_select == 0){
			this.context = context; 
		}else {
			try {
				this.context = context.createPackageContext(packageString + Common.configure_skin_select, Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				this.context = context;
				e.printStackTrace();
			}
		}
		// Created after the context is chosen so it sees the selected skin.
		animationControl = new AnimationControl(this.context);
		icon_week_normal = this.context.getResources().getDrawable(R.drawable.icon_week_normal);
		icon_week_show = this.context.getResources().getDrawable(R.drawable.icon_week_show);
		icon_week_mark = this.context.getResources().getDrawable(R.drawable.icon_week_mark);
		drawable_color_white = this.context.getResources().getDrawable(R.drawable.color_white);
		drawable_color_dark_green = this.context.getResources().getDrawable(R.drawable.color_drak_green);
		drawable_color_red = this.context.getResources().getDrawable(R.drawable.color_red);
		drawable_color_yellow = this.context.getResources().getDrawable(R.drawable.color_yellow);
		drawable_color_blue = this.context.getResources().getDrawable(R.drawable.color_blue);
		drawable_color_transparent = this.context.getResources().getDrawable(R.drawable.color_transparent);
		drawable_color_light_green = this.context.getResources().getDrawable(R.drawable.color_light_green);
		
		drawable_list_driver = this.context.getResources().getDrawable(R.drawable.color_list_driver);
		icon_list_noneselected = this.context.getResources().getDrawable(R.drawable.drawable_unselect);
		icon_list_selected = this.context.getResources().getDrawable((R.drawable.drawable_select));
		// Bounds are set on some drawables here so they are ready for APIs that need explicit
		// bounds, such as TextView.setCompoundDrawables; the others keep no bounds.
		icon_list_selected.setBounds(0, 0, icon_list_selected.getMinimumWidth(), icon_list_selected.getMinimumHeight());
		icon_list_itembkg = this.context.getResources().getDrawable(R.drawable.color_transparent);
		icon_spinner_right = this.context.getResources().getDrawable(R.drawable.icon_spinner_right_statu);
		setDrawableBounds(icon_spinner_right);
		drawable_edit_bkg = this.context.getResources().getDrawable(R.drawable.item_background);
		drawable_transparent = this.context.getResources().getDrawable(R.drawable.transparent);
		icon_course_add = this.context.getResources().getDrawable(R.drawable.icon_course_add);
		icon_course_add.setBounds(0, 0, icon_course_add.getMinimumWidth(), icon_course_add.getMinimumHeight());
		icon_course_delete = this.context.getResources().getDrawable(R.drawable.icon_course_delete);
		icon_course_delete.setBounds(0, 0, icon_course_delete.getMinimumWidth(), icon_course_delete.getMinimumHeight());
		icon_course_edit = this.context.getResources().getDrawable(R.drawable.icon_course_edit);
		icon_course_edit.setBounds(0, 0, icon_course_edit.getMinimumWidth(), icon_course_edit.getMinimumHeight());
		
		icon_profile_setting = this.context.getResources().getDrawable(R.drawable.icon_profile_setting);
		setDrawableBounds(icon_profile_setting);
		icon_alert_setting = this.context.getResources().getDrawable(R.drawable.icon_alert_setting);
		setDrawableBounds(icon_alert_setting);

		
		// The font file is read from the assets of the current context, so a skin package must
		// contain the asset path in Common.flag_font_icon.
		typeface_En = Typeface.createFromAsset(this.context.getAssets(),
				Common.flag_font_icon);
	}
	
	/**
	 * Takes effect only before initResources has run; once appContext is set, calls are ignored.
	 */
	public void setContext(Context context){
		if(appContext == null){
			this.context = context;
		}
	}
	/**
	 * True only for a 640 by 960 screen, width and height both matching; with the default -1
	 * values it is false.
	 */
	public boolean isMeizuM9(){
		if(screenHeight == 960 && screenWidth == 640)
			return true;
		else 
			return false;
	}
	
	/**
	 * Only the width is tested, so any height with width 240 returns true.
	 */
	public boolean isWildFire(){
		if(screenWidth == 240)
			return true;
		else 
			return false;
	}
	

	/**
	 * Builds a new Drawable on every call, without bounds.
	 */
	public Drawable getMiniIconAdd(){
		return  context.getResources().getDrawable(R.drawable.icon_course_add);
	}
	
	public Drawable getMiniIconDelete(){
		return context.getResources().getDrawable(R.drawable.icon_course_delete);
	}
	
	/**
	 * The plain and Grid getters load the same resource but cache separate instances, so bounds or
	 * state set on one do not change the other.
	 */
	public Drawable getMiniIconSilent(){
		if(icon_profile_silent == null){
			icon_profile_silent = context.getResources().getDrawable(R.drawable.icon_profile_silent);
		}
		return icon_profile_silent;
	}
	
	public Drawable getMiniIconSilentGrid(){
		if(icon_profile_silent_grid == null){
			icon_profile_silent_grid = context.getResources().getDrawable(R.drawable.icon_profile_silent);
		}
		return icon_profile_silent_grid;
	}
	
	public Drawable getMiniIconAuto(){
		return context.getResources().getDrawable(R.drawable.icon_profile_auto);
	}
	
	public Drawable getMiniIconAlert(){
		if(miniIconAlert == null){
			miniIconAlert = context.getResources().getDrawable(R.drawable.icon_profile_alert);
		}
		return miniIconAlert;
	}
	
	public Drawable getMiniIconAlertGrid(){
		if(miniIconAlert_grid == null){
			miniIconAlert_grid = context.getResources().getDrawable(R.drawable.icon_profile_alert);
		}
		return miniIconAlert_grid;
	}
	
	public Drawable getMiniIconVibration(){
		if(icon_profile_vibration == null){
			icon_profile_vibration = context.getResources().getDrawable(R.drawable.icon_profile_vibration);
		}
		return icon_profile_vibration;
	}
	
	public Drawable getMiniIconVibrationGrid(){
		if(icon_profile_vibration_grid == null){
			icon_profile_vibration_grid = context.getResources().getDrawable(R.drawable.icon_profile_vibration);
		}
		return icon_profile_vibration_grid;
	}
	
	public Drawable getMiniIconNormal(){
		if(icon_profile_normal == null){
			icon_profile_normal = context.getResources().getDrawable(R.drawable.icon_profile_normal);
		}
		return icon_profile_normal;
	}
	
	public Drawable getMiniIconNormalGrid(){
		if(icon_profile_normal_grid == null){
			icon_profile_normal_grid = context.getResources().getDrawable(R.drawable.icon_profile_normal);
		}
		return icon_profile_normal_grid;
	}
	
	public Drawable getMiniIconEdit(){
		return context.getResources().getDrawable(R.drawable.icon_course_edit);
	}
	
	public Drawable getMiniIconNote(){
		return context.getResources().getDrawable(R.drawable.icon_note);
	}
	
	public Drawable getMiniIconCourseNow(){
		if(miniIconCourseNow == null){
			miniIconCourseNow = context.getResources().getDrawable(R.drawable.icon_course_now);
		}
		return miniIconCourseNow;
	}
	
	public Drawable getMiniIconCourseNowGrid(){
		if(miniIconCourseNow_grid == null){
			miniIconCourseNow_grid = context.getResources().getDrawable(R.drawable.icon_course_now);
		}
		return miniIconCourseNow_grid;
	}
	
	public Drawable getMiniIconCoursePassed(){
		if(miniIconCoursePassed == null){
			miniIconCoursePassed = context.getResources().getDrawable(R.drawable.icon_course_passed);
		}
		return miniIconCoursePassed;
	}
	public Drawable getMiniIconCoursePassedGrid(){
		if(miniIconCoursePassed_grid == null){
			miniIconCoursePassed_grid = context.getResources().getDrawable(R.drawable.icon_course_passed);
		}
		return miniIconCoursePassed_grid;
	}
	/**
	 * New instance per call, sized to its minimum dimensions.
	 */
	public Drawable getMiniIconInfo(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.icon_info);
		setDrawableBounds(drawable);
		return drawable;
	}
	/**
	 * Returns the same resource as getButtonTimeDrawable, as a separate instance.
	 */
	public Drawable getMenuIconDrawable(){
		return context.getResources().getDrawable(R.drawable.button_time_statu);
	}
	
	public Drawable getButtonTimeDrawable(){
		return context.getResources().getDrawable(R.drawable.button_time_statu);
	}
	
	public Drawable getItemBackgroundDrawable(){
		return context.getResources().getDrawable(R.drawable.drawable_listitem_statu);
	}
	
	public Drawable getEditBkg(){
		return context.getResources().getDrawable(R.drawable.a);
	}
	
	public Drawable getSpinnerBkg(){
		return context.getResources().getDrawable(R.drawable.drawable_spinner_background);
	}

	public Drawable getSpinnerRightIcon(){
		Drawable drawable =	context.getResources().getDrawable(R.drawable.icon_spinner_right_statu);
		setDrawableBounds(drawable);
		return drawable;
	}
	
	public Drawable getGridViewItemBkg(){
		return context.getResources().getDrawable(R.drawable.color_light_green);
	}
	
	public Drawable getListViewItemBkg(){
		return context.getResources().getDrawable(R.drawable.color_white);
	}
	
	
	/**
	 * Categories cycle every 6, so category 7 gives 7 % 6 = 1 and the category_2 drawable; a
	 * negative category gives a negative remainder in Java, which no case matches, so it takes the
	 * default shape.
	 */
	public Drawable getCategory(int category){
		Drawable drawable;
		switch (category % 6) {
		case 0:
			drawable = context.getResources().getDrawable(R.drawable.drawable_category_1);
			break;
		case 1:
			drawable = context.getResources().getDrawable(R.drawable.drawable_category_2);
			break;
		case 2:
			drawable = context.getResources().getDrawable(R.drawable.drawable_category_3);
			break;
		case 3:
			drawable = context.getResources().getDrawable(R.drawable.shape_course_4_list);
			break;
		case 4:
			drawable = context.getResources().getDrawable(R.drawable.drawable_category_5);
			break;
		case 5:
			drawable = context.getResources().getDrawable(R.drawable.drawable_category_6);
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.shape_category_default_list);
			break;
		}
		return drawable;
	}
	
	/**
	 * Returns only a resource ID, so it needs no context and can be static. A remainder of -1
	 * (category -1 or -7) selects the default shape, while other negatives such as -2 reach the
	 * default branch and get the category background.
	 */
	public static int getCategoryResource(int category){
		int drawable;
		switch (category % 6) {
		case -1:
			drawable = R.drawable.shape_category_default;
			break;
		case 0:
			drawable = R.drawable.drawable_category_1;
			break;
		case 1:
			drawable = R.drawable.drawable_category_2;
			break;
		case 2:
			drawable = R.drawable.drawable_category_3;
			break;
		case 3:
			drawable = R.drawable.drawable_category_4;
			break;
		case 4:
			drawable = R.drawable.drawable_category_5;
			break;
		case 5:
			drawable = R.drawable.drawable_category_6;
			break;
		default:
			drawable = R.drawable.drawable_category_bkg;
			break;
		}
		return drawable;
	}
	
	/**
	 * Same 6-way cycle as getCategory but with the grid shapes; negative categories take the
	 * default shape.
	 */
	public Drawable getGridCategory(int category){
		Drawable drawable;
		switch (category % 6) {
		case 0:
			drawable = context.getResources().getDrawable(R.drawable.shape_course_1);
			break;
		case 1:
			drawable = context.getResources().getDrawable(R.drawable.shape_course_2);
			break;
		case 2:
			drawable = context.getResources().getDrawable(R.drawable.shape_course_3);
			break;
		case 3:
			drawable = context.getResources().getDrawable(R.drawable.shape_course_4);
			break;
		case 4:
			drawable = context.getResources().getDrawable(R.drawable.shape_course_5);
			break;
		case 5:
			drawable = context.getResources().getDrawable(R.drawable.shape_course_6);
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.shape_category_default);
			break;
		}
		return drawable;
	}
	
	
	
	
	
	/**
	 * Each button getter builds a fresh Drawable and sets its bounds, so callers may attach it
	 * directly as a compound drawable.
	 */
	public Drawable getButtonOkDrawable(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.button_ok_statu);
		setDrawableBounds(drawable);
		return drawable;
	}
	
	public Drawable getButtonAddDrawable(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.button_add_statu);
		setDrawableBounds(drawable);
		return drawable;
	}
	
	public Drawable getButtonDeleteDrawable(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.button_delete_statu);
		setDrawableBounds(drawable);
		return drawable;
	}
	
	public Drawable getButtonDeleteMiniDrawable(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.button_delete_inclass_statu);
		setDrawableBounds(drawable);
		return drawable;
	}
	
	public Drawable getUnselectDrawable(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.drawable_unselect);
		setDrawableBounds(drawable);
		return drawable;
	}


	public Drawable getButtonDeleteTranparent(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.delete_inclass_transparent);
		setDrawableBounds(drawable);
		return drawable;
	}
	
	public Drawable getButtonEditDrawable(){
		Drawable  drawable = context.getResources().getDrawable(R.drawable.button_edit_statu);
		setDrawableBounds(drawable);
		return drawable;
	}
	
	public Drawable getButtonCancleDrawable(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.icon_button_cancel);
		setDrawableBounds(drawable);
		return drawable;
	}

	public Drawable getButtonBackDrawable(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.button_back_statu);
		setDrawableBounds(drawable);
		return drawable;
	}
	
	/**
	 * Returned without bounds, unlike the button icons above.
	 */
	public Drawable getButtonBackground(){
		return context.getResources().getDrawable(R.drawable.drawable_button_background);
	}
	
	public Drawable getButtonInviewDrawable(){
		return context.getResources().getDrawable(R.drawable.button_inview_statu);
	}
	
	public Drawable getButtonModifyDrawable(){
		return context.getResources().getDrawable(R.drawable.button_modify_statu);
	}
	
	/**
	 * Picks one of three backgrounds by id % 3, so id 4 gives 1 and the second style; a negative
	 * id gives a negative remainder, matches no case and returns null.
	 */
	public Drawable getMoreButtonBkgDrawable(int id){
		Drawable drawable = null;
		switch (id % 3) {
		case 0:
			drawable = context.getResources().getDrawable(R.drawable.button_more_statu_1);
			break;
		case 1:
			drawable = context.getResources().getDrawable(R.drawable.button_more_statu_2);
			break;
		case 2:
			drawable = context.getResources().getDrawable(R.drawable.button_more_statu_3);
			break;
		default:
			break;
		}
		return drawable;
	}
	
	/**
	 * These rect getters return new instances without bounds on each call.
	 */
	public Drawable getRectLTDrawable(){
		return context.getResources().getDrawable(R.drawable.rect_lt_9);
	}
	
	public Drawable getRectBRDrawable(){
		return context.getResources().getDrawable(R.drawable.rect_br_9);
	}
	
	public Drawable getRectCDrawable(){
		return context.getResources().getDrawable(R.drawable.rect_c_9);
	}
	
	
	public Drawable getRectUDrawable(){
		return context.getResources().getDrawable(R.drawable.rect_u_9);
	}
	
	public Drawable getRectODrawable(){
		return context.getResources().getDrawable(R.drawable.rect_o_9);
	}
	
	public Drawable getRectLDrawable(){
		return context.getResources().getDrawable(R.drawable.rect_l_9);
	}
	
	/**
	 * The setting is read through appContext, not the skin context, and is taken as on when the
	 * key is absent.
	 */
	public Drawable getAlertDrawable(){
		SharedPreferences sharedPreferences = appContext
				.getSharedPreferences("Configure",
						Context.MODE_PRIVATE);
		boolean flag = sharedPreferences.getBoolean(Common.configure_alert, true);
		if(flag)
			return context.getResources().getDrawable(R.drawable.icon_alert_on);
		else 
			return context.getResources().getDrawable(R.drawable.icon_alert_off);
	}
	
	/**
	 * Same pattern as getAlertDrawable, keyed by Common.configure_profile and also defaulting to
	 * on.
	 */
	public Drawable getProfileDrawable(){
		
		SharedPreferences sharedPreferences = appContext
				.getSharedPreferences("Configure",
						Context.MODE_PRIVATE);
		boolean flag = sharedPreferences.getBoolean(Common.configure_profile, true);
		if(flag)
			return context.getResources().getDrawable(R.drawable.icon_profile_on);
		else 
			return context.getResources().getDrawable(R.drawable.icon_profile_off);
	}
	
	/**
	 * Each toolbar entry has a plain and a show variant, each loaded fresh from the current
	 * context.
	 */
	public Drawable getToolbarListDrawable(){
		return context.getResources().getDrawable(R.drawable.icon_list);
	}
	
	public Drawable getToolbarListShowDrawable(){
		return context.getResources().getDrawable(R.drawable.icon_list_show);
	}
	
	public Drawable getToolbarGridDrawable(){
		return context.getResources().getDrawable(R.drawable.icon_grid);
	}
	
	public Drawable getToolbarGridShowDrawable(){
		return context.getResources().getDrawable(R.drawable.icon_grid_show);
	}
	
	public Drawable getToolbarUserDrawable(){
		return context.getResources().getDrawable(R.drawable.icon_user);
	}
	
	public Drawable getToolbarUserShowDrawable(){
		return context.getResources().getDrawable(R.drawable.icon_user_show);
	}
	
	public Drawable getToolbarCopyrightDrawable(){
		return context.getResources().getDrawable(R.drawable.icon_copyright);
	}
	
	public Drawable getToolbarCopyrightShowDrawable(){
		return context.getResources().getDrawable(R.drawable.icon_copyright_show);
	}
	
	public Drawable getToolbarMoreDrawable(){
		return context.getResources().getDrawable(R.drawable.icon_more);
	}
	
	public Drawable getToolbarMoreShowDrawable(){
		return context.getResources().getDrawable(R.drawable.icon_more_show);
	}
	

	public Drawable getQuickActionBkg(){
		return context.getResources().getDrawable(R.drawable.qabkg_9);
	}
	
	public Drawable getQuickActionItemBkg(){
		return context.getResources().getDrawable(R.drawable.quickaction_item_statu);
	}
	
	/**
	 * Quick action item icons get bounds; the two background getters above do not.
	 */
	public Drawable getQuickActionItemAlert(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.qa_item_alert_statu);
		setDrawableBounds(drawable);
		return drawable;
	}
	
	public Drawable getQuickActionItemProfile(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.qa_item_profile_statu);
		setDrawableBounds(drawable);
		return drawable;
	}
	
	public Drawable getQuickActionItemAdd(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.qa_item_add_statu);
		setDrawableBounds(drawable);
		return drawable;
	}
	
	public Drawable getQuickActionItemDelete(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.qa_item_delete_statu);
		setDrawableBounds(drawable);
		return drawable;
	}
	
	public Drawable getQuickActionItemEdit(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.qa_item_edit_statu);
		setDrawableBounds(drawable);
		return drawable;
	}

	public Drawable getArrow(){
		return context.getResources().getDrawable(R.drawable.arrow);
	}


	public Drawable getScheduleRightDrawable(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.icon_schedule_right_statu);
		setDrawableBounds(drawable);
		return drawable;
	}

	/**
	 * Same resource as getButtonDeleteMiniDrawable, also with bounds set.
	 */
	public Drawable getDeleteInclassStatu(){
		Drawable drawable = 
				context.getResources().getDrawable(R.drawable.button_delete_inclass_statu);
		setDrawableBounds(drawable);
		return drawable;
	}
	
	public Drawable getAddInclassStatu(){
		return context.getResources().getDrawable(R.drawable.button_add_inclass_statu);
	}

	public Drawable getTransparentInclassDrawable(){
		return context.getResources().getDrawable(R.drawable.delete_inclass_transparent);
	}

	public Drawable getFrameUpStatu(){
		return context.getResources().getDrawable(R.drawable.drawable_frame_up_statu);
	}

	public Drawable getFrameCenterStatu(){
		return context.getResources().getDrawable(R.drawable.drawable_frame_center_statu);
	}
	public Drawable getFrameDownStatu(){
		return context.getResources().getDrawable(R.drawable.drawable_frame_down_statu);
	}
	public Drawable getFrameSingleStatu(){
		return context.getResources().getDrawable(R.drawable.drawable_frame_single_statu);
	}
	/**
	 * Dialog getters return fresh instances; only getDialogIcon sets bounds.
	 */
	public Drawable getDialogButtonStatu(){
		return context.getResources().getDrawable(R.drawable.shape_dialog_button_statu_2);
	}
	public Drawable getDialogFrameUp(){
		return context.getResources().getDrawable(R.drawable.drawable_dialog_o_9);
	}
	public Drawable getDialogFrameDown(){
		return context.getResources().getDrawable(R.drawable.drawable_dialog_u_9);
	}
	public Drawable getDialogIcon(){
		Drawable drawable = context.getResources().getDrawable(R.drawable.dialog_icon);
		setDrawableBounds(drawable);
		return drawable;
	}
	public Drawable getDialogButtonBkg(){
		return context.getResources().getDrawable(R.drawable.dialog_button_bkg);
	}
	
	
	public Drawable getButtonHelpStatu(){
		return context.getResources().getDrawable(R.drawable.action_help_statu);
	}
	public Drawable getRadioHelpStatu(){
		return context.getResources().getDrawable(R.drawable.radio_help_statu);
	}
	public Drawable getRadioHelpCloseStatu(){
		return context.getResources().getDrawable(R.drawable.radio_help_close_statu);
	}
	
	
	
	
	/**
	 * Reloads on every call and overwrites the field, so the field holds only the most recent
	 * instance.
	 */
	public Drawable getDialogBkgDrawable(){
		drawable_dialog_bkg = context.getResources().getDrawable(R.drawable.dialog_bkg_3_9);
		return drawable_dialog_bkg;
	}
	
	public Drawable getSelectDrawable(){
		if(selectDrawable == null){
			selectDrawable = context.getResources().getDrawable(R.drawable.select);
			setDrawableBounds(selectDrawable);
		}
		return selectDrawable;
	}
	

	public Drawable getSelectDrawableTransparent(){
		if(selectDrawableTransparent == null){
			selectDrawableTransparent = context.getResources().getDrawable(R.drawable.select_transparent);
			setDrawableBounds(selectDrawableTransparent);
		}
		return selectDrawableTransparent;
	}

	/**
	 * initResources already fills this field from a different resource, so the fallback here runs
	 * only while the field is still null, for example before initResources.
	 */
	public Drawable getListDriverDrawable(){
		if(drawable_list_driver == null){
			drawable_list_driver = context.getResources().getDrawable(R.drawable.shape_list_line);
		}
		return drawable_list_driver;
	}
	
	/**
	 * Places the drawable at the origin at its minimum size: a drawable with minimum size 32 by 24
	 * gets bounds (0, 0, 32, 24).
	 */
	private void setDrawableBounds(Drawable drawable ){
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	}
	
	
	
	
	/**
	 * Helpers are told in registration order, after the context has already changed, so each one
	 * reads the new skin.
	 */
	private void updateSkin(){
		for(int i = 0;i < skinHelpers.size();i++){
			skinHelpers.get(i).updateSkin();
		}
	}

	/**
	 * Steps are ordered so a missing package throws before anything changes: context,
	 * Common.configure_skin_select and the stored preference are all left as they were. On success
	 * the number is saved with commit, which writes at once, and only then are helpers notified.
	 */
	public void selectSkin(int skin){
		try {
			Context c = skin == 0 ? appContext : context.createPackageContext(packageString + skin, Context.CONTEXT_IGNORE_SECURITY);
			this.context = c;
			Common.configure_skin_select = skin;
			SharedPreferences sharedPreferences = appContext
					.getSharedPreferences("Configure",
							Context.MODE_PRIVATE);
			sharedPreferences.edit().putInt(skinSelect, skin).commit();
			updateSkin();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Helpers are kept for the life of this object and never removed here; one added twice is
	 * notified twice.
	 */
	public void addLSkinHelper(LSkinHelper skinHelper){
		this.skinHelpers.add(skinHelper);
	}
	/**
	 * Builds the lists on first use and returns the live list, not a copy.
	 */
	public ArrayList<String> getSkinName(){
		initSkindataList();
		return skinNameList;
	}
	/**
	 * Shares the same lazy build as getSkinName, so either call fills both lists.
	 */
	public ArrayList<Drawable> getSkinIcon(){
		initSkindataList();
		return skinIconList;
	}
	
	/**
	 * A non-empty icon list means the data was already built, so probing runs at most once per
	 * instance, and skins installed later are not picked up.
	 */
	private void initSkindataList(){
		if(skinIconList.size() != 0){
			return;
		}else {
			// Entry 0 always comes from the app's own resources, with its bounds set.
			Drawable iconDrawable = appContext.getResources().getDrawable(R.drawable.drawable_skin_thumbnail);
			setDrawableBounds(iconDrawable);
			skinIconList.add(iconDrawable);
			String name = appContext.getResources().getString(R.string.string_skin_name);
			skinNameList.add(name);
			
			// Each installed package adds an icon and a name in the same pass; a package that is
			// not found is skipped after its stack trace is printed.
			for(int i = 1; i < skinCount;i++){
				try {
					Context c = appContext.createPackageContext(packageString + i, Context.CONTEXT_IGNORE_SECURITY);
					iconDrawable = c.getResources().getDrawable(R.drawable.drawable_skin_thumbnail);
					skinIconList.add(iconDrawable);
					
					name = c.getResources().getString(R.string.string_skin_name);
					skinNameList.add(name);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
