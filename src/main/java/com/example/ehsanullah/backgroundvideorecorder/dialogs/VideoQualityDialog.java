/*
 * Lets the user choose a recording quality as one of six CamcorderProfile quality constants and
 * stores it in settings record 1. The constructor finds the buttons, loads the record and checks
 * the button whose constant matches. A new selection stores its constant and dismisses, and cancel
 * only dismisses. onStop saves the record every time the dialog closes. The stored value is the
 * profile constant itself, not a label.
 */
package com.example.ehsanullah.backgroundvideorecorder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.media.CamcorderProfile;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.models.SettingsModel;

public class VideoQualityDialog extends Dialog implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * There is one button per quality. onCheckedChanged maps each button to its constant and
     * getSettingsFromSqlite does the reverse, so the two must stay in step when a quality is added
     * or removed.
     */
    private RadioButton rbHighest, rb1080p, rb720p, rb480p, rbQVGA, rbLow;
    private SettingsModel settingsModel;

    public VideoQualityDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_video_quality);
        initializations();
        getSettingsFromSqlite();
    }

    private void initializations() {
        RadioGroup rgVideoQuality = (RadioGroup) findViewById(R.id.rg_video_quality);
        rbHighest = (RadioButton) findViewById(R.id.rb_highest);
        rb1080p = (RadioButton) findViewById(R.id.rb_1080p);
        rb720p = (RadioButton) findViewById(R.id.rb_720p);
        rb480p = (RadioButton) findViewById(R.id.rb_480p);
        rbQVGA = (RadioButton) findViewById(R.id.rb_QVGA);
        rbLow = (RadioButton) findViewById(R.id.rb_low);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        rgVideoQuality.setOnCheckedChangeListener(this);
    }

    private void getSettingsFromSqlite() {
        // Loads record 1 and then checks the button for its quality. A stored value that matches
        // none of the six constants leaves every button unchecked.
        settingsModel = SettingsModel.findById(SettingsModel.class, 1L);

        // QUALITY_HIGH is the device's highest available profile rather than a fixed resolution,
        // which is why it backs the "highest" button.
        if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_HIGH) {
            rbHighest.setChecked(true);
        } else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_1080P) {
            rb1080p.setChecked(true);
        } else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_720P) {
            rb720p.setChecked(true);
        } else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_480P) {
            rb480p.setChecked(true);
        } else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_QVGA) {
            rbQVGA.setChecked(true);
        } else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_LOW) {
            rbLow.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_highest: {
                settingsModel.setVideoQuality(CamcorderProfile.QUALITY_HIGH);
                dismiss();
                break;
            }
            case R.id.rb_1080p: {
                settingsModel.setVideoQuality(CamcorderProfile.QUALITY_1080P);
                dismiss();
                break;
            }
            case R.id.rb_720p: {
                settingsModel.setVideoQuality(CamcorderProfile.QUALITY_720P);
                dismiss();
                break;
            }
            case R.id.rb_480p: {
                settingsModel.setVideoQuality(CamcorderProfile.QUALITY_480P);
                dismiss();
                break;
            }
            case R.id.rb_low: {
                settingsModel.setVideoQuality(CamcorderProfile.QUALITY_LOW);
                dismiss();
                break;
            }
            // The cases are in a different order from the buttons, but each id maps to exactly one
            // constant, so the order has no effect.
            case R.id.rb_QVGA: {
                settingsModel.setVideoQuality(CamcorderProfile.QUALITY_QVGA);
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

        // Saves the quality set by a selection; after a cancel it saves the value loaded at open,
        // unchanged.
        settingsModel.save();
    }
}
