/*
 * Lets the user pick the front or back camera and writes the choice to the settings record with id
 * 1. The constructor loads that record and checks the radio button for its camera side. Picking a
 * button sets the side on the in-memory model and dismisses. onStop saves the record, so every way
 * of closing, cancel included, persists whatever the model holds.
 */
package com.example.ehsanullah.backgroundvideorecorder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.models.SettingsModel;

public class CameraSideDialog extends Dialog implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private RadioButton rbBack, rbFront;
    private SettingsModel settingsModel;

    public CameraSideDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_camera_side);
        initializations();
        getSettingsFromSqlite();
    }

    /**
     * This must run before the settings are loaded, because that step checks the buttons found
     * here.
     */
    private void initializations() {
        RadioGroup rgCameraSide = (RadioGroup) findViewById(R.id.rg_camera_side);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        rbFront = (RadioButton) findViewById(R.id.rb_front);
        rbBack = (RadioButton) findViewById(R.id.rb_back);
        rgCameraSide.setOnCheckedChangeListener(this);
    }

    private void getSettingsFromSqlite() {
        settingsModel = SettingsModel.findById(SettingsModel.class, 1L);

        // Any stored value other than "back" is shown as front.
        if (settingsModel.getCameraSide().equals("back")) {
            rbBack.setChecked(true);
        } else {
            rbFront.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_back: {
                settingsModel.setCameraSide("back");
                dismiss();
                break;
            }
            case R.id.rb_front: {
                settingsModel.setCameraSide("front");
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel: {
                dismiss();
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The save happens here rather than in the click handlers, so a cancel saves the record
        // unchanged.
        settingsModel.save();
    }
}
