/*
 * Lets the user choose auto, portrait or landscape recording orientation and keeps the choice in
 * settings record 1. The constructor loads the record and checks the matching radio button. A new
 * selection stores the matching string and dismisses, and cancel only dismisses. onStop saves the
 * record every time the dialog closes.
 */
package com.example.ehsanullah.backgroundvideorecorder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.models.SettingsModel;

public class VideoOrientationDialog extends Dialog implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private RadioButton rbAuto, rbPortrait, rbLandscape;
    private SettingsModel settingsModel;

    public VideoOrientationDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_video_orientation);

        // Order matters here: the buttons must be looked up before the stored value is used to
        // check one of them.
        initializations();
        getSettingsFromSqlite();
    }

    private void initializations() {
        RadioGroup rgVideoOrientation = (RadioGroup) findViewById(R.id.rg_video_orientation);
        rbAuto = (RadioButton) findViewById(R.id.rb_auto);
        rbPortrait = (RadioButton) findViewById(R.id.rb_portrait);
        rbLandscape = (RadioButton) findViewById(R.id.rb_landscape);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        rgVideoOrientation.setOnCheckedChangeListener(this);
    }

    private void getSettingsFromSqlite() {
        settingsModel = SettingsModel.findById(SettingsModel.class, 1L);

        // Only "auto" and "portrait" are matched; any other stored value, "landscape" included,
        // checks the landscape button.
        if (settingsModel.getCameraOrientation().equals("auto")) {
            rbAuto.setChecked(true);
        } else {
            if (settingsModel.getCameraOrientation().equals("portrait")) {
                rbPortrait.setChecked(true);
            } else {
                rbLandscape.setChecked(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_auto: {
                settingsModel.setCameraOrientation("auto");
                dismiss();
                break;
            }
            case R.id.rb_portrait: {
                settingsModel.setCameraOrientation("portrait");
                dismiss();
                break;
            }
            case R.id.rb_landscape: {
                // These three strings are the values read back when the dialog opens, so they must
                // match the checks in getSettingsFromSqlite.
                settingsModel.setCameraOrientation("landscape");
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

        // Persists the selection made in onCheckedChanged, which only updates the in-memory model.
        settingsModel.save();
    }
}
