/*
 * Hosts only the ChooseUserFragment dialog and closes itself once the fragment reports it has
 * finished; the interface setup methods are left empty.
 */
package com.garvador.app.TimetableWidget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garvador.app.TimetableWidget.Fragment.ChooseUserFragment;

public class ChangeUserActivty extends FragmentActivity implements WidgetFrameInterface, ChooseUserFragment.OnFinishListener{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the dialog under this tag, so only the
        // listener is reattached instead of showing a second copy; the tag must match the one used
        // in showDialog.
        ChooseUserFragment restored = (ChooseUserFragment) getSupportFragmentManager().findFragmentByTag("hhhh");
        if (restored == null) {
            showDialog();
        } else {
            restored.setOnFinishListener(this);
        }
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



    @Override
    public void initDatas() {

    }


    void showDialog() {
        // Create an instance of the dialog fragment and show it
        ChooseUserFragment newFragment = new ChooseUserFragment();
        newFragment.setOnFinishListener(this);
        newFragment.show(getSupportFragmentManager(), "hhhh");
    }

    @Override
    public void onFinish() {
        // Called by the fragment when it finishes; closes this activity.
        finish();
    }
}
