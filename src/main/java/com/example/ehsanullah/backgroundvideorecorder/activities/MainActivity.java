/*
 * Ties the launcher screen to the recorder service through the IS_RECORDING shared preference: the
 * service writes it, and this screen reads it to label its single start/stop button and to decide
 * what a tap means. Starting first checks the camera, audio and storage permissions, asks for them
 * when any is missing, and carries on from the permission result. Stopping is a broadcast to
 * StopServiceBroadcast rather than a direct call on the service. On a fresh start a PIN check runs
 * when it is enabled, and back shows a rating prompt until it has been answered for good.
 */
package com.example.ehsanullah.backgroundvideorecorder.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.amirarcane.lockscreen.activity.EnterPinActivity;
import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.broadcast_receivers.StopServiceBroadcast;
import com.example.ehsanullah.backgroundvideorecorder.dialogs.AskForRatingDialog;
import com.example.ehsanullah.backgroundvideorecorder.models.SettingsModel;
import com.example.ehsanullah.backgroundvideorecorder.services.RecorderService;
import com.example.ehsanullah.backgroundvideorecorder.utils.ApplicationData;
import com.example.ehsanullah.backgroundvideorecorder.utils.SharedPreferenceUtility;

/**
 * Launcher screen. Creates the settings row with id 1 on first run, starts and stops
 * RecorderService, and opens the gallery, settings and privacy policy screens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes only tell apart the results that come back to onRequestPermissionsResult and
     * onActivityResult, so their values just need to differ from each other.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 4321;
    private static final int PIN_CODE_ACTIVITY_REQUEST_CODE = 1234;
    /**
     * All three are requested together even when only one is missing, and every one must be
     * granted before the service starts.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Its label is the only recording state shown here: onResume sets it from IS_RECORDING, and
     * start and stop switch it directly.
     */
    private Button btnStartStopRecording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        // Runs before anything can touch the button, since updateRecordingButton in onResume
        // expects this field to be set.
        initializations();
        // Called on every creation, including recreation, so the settings row exists before
        // verifyUser or the service reads it.
        SettingsModel settingsModel = getSettingsFromSqlite();
        // Asked only on a fresh start, not when the activity is recreated after a rotation.
        if (savedInstanceState == null)
            verifyUser(settingsModel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag may have changed while away, e.g. through the notification's Stop action.
        updateRecordingButton(SharedPreferenceUtility.getPreference(this, "IS_RECORDING", false));
    }

    private void initializations() {
        btnStartStopRecording = (Button) findViewById(R.id.btn_start_stop_recording);
        btnStartStopRecording.setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
        findViewById(R.id.btn_privacy_policy).setOnClickListener(this);
    }

    /**
     * On first run the row with id 1 is created with defaults inside the ranges the settings
     * screens accept. The notification flags are on so the Stop action exists; other flags are off.
     */
    private SettingsModel getSettingsFromSqlite() {
        // RecorderService and this screen both look up id 1, so this single row is the one every
        // setting is read from.
        SettingsModel settingsModel = SettingsModel.findById(SettingsModel.class, 1L);
        if (settingsModel == null) {
            settingsModel = new SettingsModel();
            settingsModel.setStoragePath(Environment.getExternalStorageDirectory().getAbsolutePath());
            settingsModel.setStorageFolderName("BackgroundVideoRecorder");
            settingsModel.setCameraSide("back");
            settingsModel.setCameraOrientation("auto");
            settingsModel.setFileNameFormat("yyyy-MM-dd_HH-mm-ss");
            // Handed to CamcorderProfile.get in RecorderService together with the chosen camera
            // id.
            settingsModel.setVideoQuality(CamcorderProfile.QUALITY_HIGH);
            settingsModel.setZoomInValue(1);
            // Units as RecorderService reads them: 10 minutes and 500 megabytes. These apply only
            // once their limit flags are turned on, and both flags stay off by default.
            settingsModel.setRecordingTimeLimit(10);
            settingsModel.setMaxFileSizeLimit(500);
            settingsModel.setShowNotificationOnRecStarts(true);
            settingsModel.setShowNotificationOnRecStops(true);
            settingsModel.save();
        }
        return settingsModel;
    }

    /**
     * Opens the PIN screen when verification is on and a PIN is stored. The PIN is read the same
     * way as in SettingsActivity.
     */
    private void verifyUser(SettingsModel settingsModel) {
        // An empty default stands for no stored PIN, so with verification on but no PIN set, the
        // screen opens without asking.
        String pinCode = getSharedPreferences("com.amirarcane.lockscreen", Context.MODE_PRIVATE).getString("pin", "");
        if (settingsModel.isVerifyUser() && !pinCode.equals(""))
            startActivityForResult(EnterPinActivity.getIntent(this, false), PIN_CODE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Takes the state as a parameter, so callers pass either the stored flag or the state they
     * have just requested.
     */
    private void updateRecordingButton(boolean isRecording) {
        btnStartStopRecording.setText(isRecording ? R.string.stop_recording : R.string.start_recording);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_stop_recording:
                // The stored flag decides, not the label. A tap after the service stopped on its
                // own at a time or size limit therefore starts a new recording instead of sending
                // another stop.
                if (SharedPreferenceUtility.getPreference(this, "IS_RECORDING", false))
                    stopRecording();
                else
                    startRecording();
                break;
            case R.id.btn_gallery:
                startActivity(new Intent(this, GalleryActivity.class));
                break;
            case R.id.btn_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.btn_privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
        }
    }

    /**
     * Asks for all three permissions when any is missing; onRequestPermissionsResult then starts
     * the service.
     */
    private void startRecording() {
        // One missing permission is enough to ask for the whole set. For example, with camera
        // granted and audio denied, the loop returns at audio and the service starts later only
        // from onRequestPermissionsResult.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_REQUEST_CODE);
                return;
            }
        }
        startRecorderService();
    }

    /**
     * The service sets IS_RECORDING itself once it runs, which happens after this returns, so the
     * label is switched here directly. onResume corrects it if the recording failed.
     */
    private void startRecorderService() {
        Intent intent = new Intent(this, RecorderService.class);
        intent.addCategory(ApplicationData.getInstance().getServiceCategory());
        // Read again here, since the settings screen may have changed the flag.
        if (SettingsModel.findById(SettingsModel.class, 1L).isShowNotificationOnRecStarts())
            ContextCompat.startForegroundService(this, intent);
        else
            startService(intent);
        updateRecordingButton(true);
    }

    /**
     * The receiver stops the service and clears IS_RECORDING after this returns, so the label is
     * switched here directly.
     */
    private void stopRecording() {
        // An explicit intent to the receiver class, so only StopServiceBroadcast receives it; the
        // recording notification's Stop action targets the same receiver.
        sendBroadcast(new Intent(this, StopServiceBroadcast.class));
        updateRecordingButton(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // An interrupted request returns no results, which counts as refused.
                boolean isGranted = grantResults.length > 0;
                // For example, results {GRANTED, DENIED, GRANTED} leave isGranted false and show
                // the toast; the service starts only when every entry is GRANTED.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        isGranted = false;
                }
                if (isGranted)
                    startRecorderService();
                else
                    Toast.makeText(this, R.string.permissions_required_to_record, Toast.LENGTH_SHORT).show();
                break;
            default:
                // Codes this screen did not issue are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first so the superclass still sees every result; after that, a PIN screen
        // closed with any result other than OK, such as back, ends this screen.
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but a verified PIN closes the app.
        if (requestCode == PIN_CODE_ACTIVITY_REQUEST_CODE && resultCode != RESULT_OK)
            finish();
    }

    /**
     * Shows the rating prompt unless the user already rated or declined, and closes once it is
     * dismissed, whichever button was used.
     */
    @Override
    public void onBackPressed() {
        // The empty default means no answer has been stored yet, and the prompt shows. Any stored
        // value other than the two checked also shows it again.
        String ratingDialogShown = SharedPreferenceUtility.getPreference(this, "RATING_DIALOG_ALREADY_SHOWN", "");
        if (ratingDialogShown.equals("ALREADY_RATED") || ratingDialogShown.equals("NO_THANKS")) {
            super.onBackPressed();
            return;
        }
        // super.onBackPressed is not called on this path, so without the dismiss listener below
        // the screen would stay open after the prompt.
        AskForRatingDialog askForRatingDialog = new AskForRatingDialog(this);
        askForRatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        askForRatingDialog.show();
    }
}
