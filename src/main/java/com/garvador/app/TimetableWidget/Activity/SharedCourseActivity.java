/*
 * Lets a signed-in user publish a share record of their course table to classmates through
 * OTSHandlerDelegate, reporting each outcome with a Toast. onClickOK builds an
 * OTSSharedInfo.SharedInfo from the static user settings in Common, marks it as original or
 * secondary for the current term, and submits it. The list listener set up by setListviewListener
 * offers the same classmate share at position 1 and a one-user share through LSharedCourse at
 * position 0, then closes the activity. onCreate runs the WidgetFrameInterface init steps;
 * initDatas must run first because it creates the handler that both share paths call.
 */
package com.garvador.app.TimetableWidget.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.garvador.app.TimetableWidget.Common;
import com.garvador.app.TimetableWidget.CommonConfigure;
import com.garvador.app.TimetableWidget.LSharedCourse;
import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.WidgetFrameInterface;
import com.garvador.client.OTSHandlerDelegate;
import com.garvador.java.OTSCourseTable.OTSSharedInfo;

@SuppressLint("ParserError")
public class SharedCourseActivity extends SherlockActivity implements WidgetFrameInterface {

	/**
	 * Created in initDatas; onClickOK and the list listener call it, so it is null until onCreate
	 * has run.
	 */
	private OTSHandlerDelegate otsHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sharedcourse);
		
		// Data comes before widgets so later init steps and click handlers can rely on otsHandler
		// being set.
		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();

	}

	@Override
	public void initDatas() {
		otsHandler = new OTSHandlerDelegate();
	}

	@Override
	public void initWidgets() {

	}

	@Override
	public void initWidgetsData() {

	}

	@Override
	public void initWidgetsListener() {

	}

	/**
	 * Reached from the layout's OK button; without a sign-in it only shows the "need login or sign
	 * up" Toast and sends nothing.
	 */
	public void onClickOK(View view) {
		
		if (Common.isSignOrLogin()) {
			OTSSharedInfo.SharedInfo share = new OTSSharedInfo.SharedInfo();
			
			share.inSchool = Common.configure_user_inschool;
			share.termID = Common.getTermID();
			share.userDepartment = Common.configure_user_department;
			share.userID = Common.configure_user_id;
			share.userSchool = Common.configure_user_school;
			share.userName = Common.configure_user_name;
			share.userStudyField = Common.configure_study_filed;
			// A newly published record starts with zero likes and zero downloads.
			share.userLike = 0;
			share.userDownload = 0;
			
			// The share type is stored as the enum's ordinal: TYPE_ORIGINAL when Common.isOriginal
			// reports that this term's table is the user's own, otherwise TYPE_SECONDARY.
			if (Common.isOriginal(getApplicationContext(), share.termID)) {
				share.sharedType = OTSSharedInfo.Shared_Info.SHARED_TYPE.TYPE_ORIGINAL.ordinal();
			} else {
				share.sharedType = OTSSharedInfo.Shared_Info.SHARED_TYPE.TYPE_SECONDARY.ordinal();
			}
			
			// addNewSharedInfo's boolean result alone picks the success or failure Toast.
			if (otsHandler.addNewSharedInfo(share)) {
				
				Toast.makeText(SharedCourseActivity.this, R.string.string_sharedcourse_toast_shared_to_classmates_sucess, Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(SharedCourseActivity.this, R.string.string_sharedcourse_toast_shared_to_classmates_faild, Toast.LENGTH_SHORT).show();
			}
		}
		else {
			Toast.makeText(SharedCourseActivity.this, R.string.string_sharedcourse_toast_shared_to_classmates_need_loginorsignup, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onClickCancle(View view) {
		
	}
	
	/**
	 * Row position decides the action: 0 shares to one user for the default term ID (first element
	 * of the CommonConfigure array), 1 repeats the onClickOK classmate share.
	 */
	private void setListviewListener(ListView listview) {
		AdapterView.OnItemClickListener l = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int po,
					long id) {
				
				// The Toast appears only when the second sharedUser call returns true; a false
				// result gives no message.
				if (po == 0) {
					LSharedCourse shareCourse = new LSharedCourse();
					shareCourse.sharedUser(SharedCourseActivity.this, CommonConfigure.getDefaultUsertermID(getApplicationContext())[0]);
					boolean sharedStatu = shareCourse.sharedUser(SharedCourseActivity.this, CommonConfigure.getDefaultUsertermID(getApplicationContext())[0]);
					if (sharedStatu) {
						
						Toast.makeText(SharedCourseActivity.this, R.string.string_sharedcourse_toast_shared_to_one, Toast.LENGTH_LONG).show();
					}
					
				}
				
				// Builds the same record as onClickOK, so a change to one share path should be
				// made to the other.
				if (po == 1) {
					
					if (Common.isSignOrLogin()) {
						OTSSharedInfo.SharedInfo share = new OTSSharedInfo.SharedInfo();
						
						share.inSchool = Common.configure_user_inschool;
						share.termID = Common.getTermID();
						share.userDepartment = Common.configure_user_department;
						share.userID = Common.configure_user_id;
						share.userSchool = Common.configure_user_school;
						share.userName = Common.configure_user_name;
						share.userStudyField = Common.configure_study_filed;
						share.userLike = 0;
						share.userDownload = 0;
						
						if (Common.isOriginal(getApplicationContext(), share.termID)) {
							share.sharedType = OTSSharedInfo.Shared_Info.SHARED_TYPE.TYPE_ORIGINAL.ordinal();
						} else {
							share.sharedType = OTSSharedInfo.Shared_Info.SHARED_TYPE.TYPE_SECONDARY.ordinal();
						}
						
						
						if (otsHandler.addNewSharedInfo(share)) {
							Toast.makeText(SharedCourseActivity.this, R.string.string_sharedcourse_toast_shared_to_classmates_sucess, Toast.LENGTH_SHORT).show();
						}
						else {
							Toast.makeText(SharedCourseActivity.this, R.string.string_sharedcourse_toast_shared_to_classmates_faild, Toast.LENGTH_SHORT).show();
						}
					}
					else {
						Toast.makeText(SharedCourseActivity.this, R.string.string_sharedcourse_toast_shared_to_classmates_need_loginorsignup, Toast.LENGTH_SHORT).show();
					}
				}
				
				// Runs after any row click, including positions other than 0 and 1, so the screen
				// always closes.
				finish();
			}

		};

		listview.setOnItemClickListener(l);
	}
	
}
