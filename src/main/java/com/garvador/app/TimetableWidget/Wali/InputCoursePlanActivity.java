/*
 * Runs a screen that edits one course plan in an AddPlanPanel and returns it to the caller. A plan
 * passed under KEY_PLAN_INFO is loaded into the panel. When the panel reports a direct close, the
 * activity finishes with RESULT_CANCELED, or with RESULT_OK and the edited plan under the same
 * key, and slides out toward the bottom.
 */
package com.garvador.app.TimetableWidget.Wali;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garvador.app.TimetableWidget.R;

public class InputCoursePlanActivity extends Activity {

    public static String KEY_PLAN_INFO = "KEY_PLAN_INFO";

    private AddPlanPanel addPlanPanel;
    private PlanInfo planInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title-bar removal is requested only below API 11, and before any content is set, as the
        // platform requires.
        if(Build.VERSION.SDK_INT<11) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        addPlanPanel = (AddPlanPanel)View.inflate(this, R.layout.j_input_page_plan, null);
        addPlanPanel.calculateOriginalHeight();
        addPlanPanel.noAnimation=true;

        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕高度
        Window w  = this.getWindow();
        WindowManager.LayoutParams p = w.getAttributes();
        // The window attributes get the panel's measured height and a y offset of the screen
        // height minus it. An 800 px screen and a 300 px panel give y 500 and height 300.
        p.y = d.getHeight() -addPlanPanel.getMeasuredHeight();
        p.height = addPlanPanel.getMeasuredHeight();

        Bundle b=this.getIntent().getExtras();
        if(null!=b){
            // Without extras, planInfo stays null and initDatas skips setPlan.
            planInfo = (PlanInfo)b.getSerializable(KEY_PLAN_INFO);
        }

        setContentView(addPlanPanel);

        initDatas();
        initWidgets();
        initWidgetsDatas();
        initWidgetsListener();
    }

    private void initDatas(){
        if(null!=planInfo){
            addPlanPanel.setPlan(planInfo);
        }
    }

    private void initWidgets(){

    }

    private void initWidgetsListener(){
        setAddPlanListener();
    }

    private void initWidgetsDatas(){

    }

    private void setAddPlanListener(){
        Panel.OnPanelListener onPanelListener=new Panel.OnPanelListener() {
            @Override
            public void onPanelCloseFinish() {

            }

            @Override
            public void onPanelCloseFinish(boolean cancle) {
                if(cancle){
                    setResult(RESULT_CANCELED);
                    finish();
                    // The transition is set right after finish, so this activity leaves with
                    // exit_to_bottom instead of the default animation.
                    overridePendingTransition(R.anim.enter_stable, R.anim.exit_to_bottom);
                }else{
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable(KEY_PLAN_INFO, addPlanPanel.getPlan());
                    intent.putExtras(bundle);
                    InputCoursePlanActivity.this.setResult(RESULT_OK, intent);
                    InputCoursePlanActivity.this.finish();
                    overridePendingTransition(R.anim.enter_stable, R.anim.exit_to_bottom);
                }
            }
        };
        addPlanPanel.setOnPanelListener(onPanelListener);
    }
}
