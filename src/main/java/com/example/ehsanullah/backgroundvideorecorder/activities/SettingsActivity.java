/*
 * Shows and edits the recording settings held in row 1 of the settings table, and shows one native
 * ad. onCreate looks up the views and registers this activity as their listener, loads row 1 into
 * settingsModel, copies its values onto the views, then starts the ad load. Switch and seek bar
 * callbacks change only the in-memory model, which is written back in onPause and at the start of
 * each row click. The dialog rows reread the row when their dialog is dismissed and refresh their
 * label; the storage path and PIN rows instead return through onActivityResult. Hiding videos may
 * first ask for storage permission, then renames the storage folder with a leading dot, adds a
 * .nomedia file and rescans the old and new paths in the media store.
 */
package com.example.ehsanullah.backgroundvideorecorder.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.CamcorderProfile;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.amirarcane.lockscreen.activity.EnterPinActivity;
import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.dialogs.CameraSideDialog;
import com.example.ehsanullah.backgroundvideorecorder.dialogs.VideoFileSizeLimitDialog;
import com.example.ehsanullah.backgroundvideorecorder.dialogs.VideoNameFormatDialog;
import com.example.ehsanullah.backgroundvideorecorder.dialogs.VideoOrientationDialog;
import com.example.ehsanullah.backgroundvideorecorder.dialogs.VideoQualityDialog;
import com.example.ehsanullah.backgroundvideorecorder.models.SettingsModel;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

/**
 * One instance is the listener for every switch, seek bar and clickable row, so each callback
 * branches on the view id of its argument.
 */
public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Switch swShowNotificationOnRecStarts;
    private Switch swShowNotificationOnRecStops;
    private Switch swRecordWithoutAudio;
    private Switch swVibrateOnRecStarts;
    private Switch swVibrateOnRecStops;
    private Switch swRingsOnRecStarts;
    private Switch swRingsOnRecStops;
    private Switch swZoom;
    private Switch swLimitRecordingTime;
    private Switch swMaxFileSize;
    private Switch swHideVideos;
    private Switch swVerifyUser;
    private Switch swFlashlightWhileRec;
    /**
     * Set once in initializations to 0, 1 or 2. It picks which of the three ad slots has its views
     * looked up and which slot onReceiveAd fills, so both places must use the same numbering.
     */
    private int randomAdNum;
    /**
     * The only ad object created and loaded; onReceiveAd reads its ad list.
     */
    private StartAppNativeAd startAppNativeAd;
    private StartAppNativeAd startAppNativeAd2;
    private StartAppNativeAd startAppNativeAd3;
    private ImageView startAppNativeImage2;
    private ImageView startAppNativeImage1;
    private ImageView startAppNativeImage3;
    private TextView tvStoragePath;
    private TextView tvCameraSide;
    private TextView tvCameraOrientation;
    private TextView tvFileNameFormat;
    private TextView tvVideoQuality;
    private TextView tvMaxFileSize;
    private TextView tvZoomValue;
    /**
     * Matched in onActivityResult to take the directory chosen in the chooser.
     */
    private static final int REQUEST_DIRECTORY = 23432;
    private TextView tvLimitRecordingTime;
    private LinearLayout llStoragePath;
    private LinearLayout llCameraSide;
    private LinearLayout llFileNameFormat;
    private LinearLayout llCameraOrientation;
    private LinearLayout llVideoQuality;
    private LinearLayout llVideoFileSizeLimit;
    /**
     * In-memory copy of settings row 1. Switch and seek bar callbacks change only this object,
     * while each dialog dismiss listener replaces it with a fresh read of the row.
     */
    private SettingsModel settingsModel;
    private LinearLayout llSetupPassword;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results with any
     * other code go to the superclass.
     */
    private static final int EXTERNAL_STORAGE_PERMISSIONS_CODE = 9788;
    /**
     * Used by both launches of the PIN screen, from the password row and from turning verification
     * on, so onActivityResult handles their results the same way.
     */
    private final int PIN_CODE_ACTIVITY_REQUEST_CODE = 1234;
    private LinearLayout llStartAppNative1;
    private TextView startAppNativeAdTitle1;
    private TextView startappNativeAdDescription1;
    private LinearLayout llStartAppNative2;
    private LinearLayout llStartAppNative3;
    private TextView startAppNativeAdTitle2;
    private TextView startAppNativeAdTitle3;
    private TextView startappNativeAdDescription2;
    private TextView startappNativeAdDescription3;
    private SeekBar sbRecordingTimeLimit;
    private SeekBar sbZoomInValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupActionBar();
        // Listeners are attached here, before any values are set. The setChecked and setProgress
        // calls in settingValuesOnViews therefore run the same callbacks a user change would,
        // whenever they change a view's state.
        initializations();
        // Must come before settingValuesOnViews, which reads settingsModel.
        getSettingsFromSqlite();
        settingValuesOnViews();
        // Runs last, because the ad listener writes into the slot views that initializations
        // looked up for the chosen randomAdNum.
        loadNativeAd();
    }

    private void setupActionBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // The Up arrow this shows arrives in onOptionsItemSelected as android.R.id.home, which
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.settings));
    }

    private void settingValuesOnViews() {
        // Switches are only ever turned on here. A false value leaves a switch in whatever state
        // the layout gave it. Each setChecked that changes state fires onCheckedChanged, which
        // writes the same value back to the model; for hide videos and verify user it also runs
        // the folder or PIN logic.
        if (settingsModel.isShowNotificationOnRecStarts())
            swShowNotificationOnRecStarts.setChecked(true);
        if (settingsModel.isShowNotificationOnRecStops())
            swShowNotificationOnRecStops.setChecked(true);
        if (settingsModel.isAudioMuted())
            swRecordWithoutAudio.setChecked(true);
        if (settingsModel.isVibrateOnRecStarts())
            swVibrateOnRecStarts.setChecked(true);
        if (settingsModel.isVibrateOnRecStops())
            swVibrateOnRecStops.setChecked(true);
        if (settingsModel.isRingsOnRecStarts())
            swRingsOnRecStarts.setChecked(true);
        if (settingsModel.isRingsOnRecStops())
            swRingsOnRecStops.setChecked(true);
        if (settingsModel.isFlashlightWhileRec()) swFlashlightWhileRec.setChecked(true);
        if (settingsModel.isZoomEnabled()) swZoom.setChecked(true);
        if (settingsModel.isLimitRecordingTime())
            swLimitRecordingTime.setChecked(true);
        if (settingsModel.isMaxFileSize()) swMaxFileSize.setChecked(true);
        if (settingsModel.isHideVideos()) swHideVideos.setChecked(true);
        if (settingsModel.isVerifyUser()) swVerifyUser.setChecked(true);

        // Maps the stored CamcorderProfile constant to a label. A value outside these six leaves
        // the label unchanged. The quality dialog's dismiss listener repeats the same ladder, so
        // the two must change together.
        if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_HIGH)
            tvVideoQuality.setText("Highest");
        else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_1080P)
            tvVideoQuality.setText("1080p");
        else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_720P)
            tvVideoQuality.setText("720p");
        else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_480P)
            tvVideoQuality.setText("480p");
        else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_QVGA)
            tvVideoQuality.setText("QVGA");
        else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_LOW)
            tvVideoQuality.setText("Low");

        tvStoragePath.setText(settingsModel.getStoragePath());
        tvCameraSide.setText(settingsModel.getCameraSide());
        tvFileNameFormat.setText(settingsModel.getFileNameFormat());
        tvCameraOrientation.setText(settingsModel.getCameraOrientation());
        // onProgressChanged and the file size dialog's dismiss listener later rebuild these labels
        // with their own text.
        tvLimitRecordingTime.setText("Recording will stop automatically after (" + settingsModel.getRecordingTimeLimit() + " min)");
        tvMaxFileSize.setText("Recording will auto stop when file size will exceed (" + settingsModel.getMaxFileSizeLimit() + "MB)");
        // setProgress fires onProgressChanged only when the value differs from the bar's current
        // one. That callback is the only place tvZoomValue gets its text, and it stores 1 in place
        // of a progress of 0.
        sbZoomInValue.setProgress(settingsModel.getZoomInValue());
        sbRecordingTimeLimit.setProgress(settingsModel.getRecordingTimeLimit());
    }

    private void initializations() {
        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2. For example, 1 looks up only the second slot's views and
        // leaves the first and third slots' fields null.
        randomAdNum = random.nextInt(3);
        startAppNativeAd = new StartAppNativeAd(this);
        if (randomAdNum == 0) {
            llStartAppNative1 = (LinearLayout) findViewById(R.id.ll_startapp_native_1);
            startAppNativeImage1 = (ImageView) findViewById(R.id.startapp_native_image_1);
            startAppNativeAdTitle1 = (TextView) findViewById(R.id.startapp_native_ad_title_1);
            startappNativeAdDescription1 = (TextView) findViewById(R.id.startapp_native_ad_description_1);
        }
        if (randomAdNum == 1) {
            llStartAppNative2 = (LinearLayout) findViewById(R.id.ll_startapp_native_2);
            startAppNativeImage2 = (ImageView) findViewById(R.id.startapp_native_image_2);
            startAppNativeAdTitle2 = (TextView) findViewById(R.id.startapp_native_ad_title_2);
            startappNativeAdDescription2 = (TextView) findViewById(R.id.startapp_native_ad_description_2);
        }
        if (randomAdNum == 2) {
            llStartAppNative3 = (LinearLayout) findViewById(R.id.ll_startapp_native_3);
            startAppNativeImage3 = (ImageView) findViewById(R.id.startapp_native_image_3);
            startAppNativeAdTitle3 = (TextView) findViewById(R.id.startapp_native_ad_title_3);
            startappNativeAdDescription3 = (TextView) findViewById(R.id.startapp_native_ad_description_3);

        }
        // The settings views and all listeners are bound the same way, whichever ad slot was
        // chosen.
        llStoragePath = (LinearLayout) findViewById(R.id.ll_storage_path);
        llCameraSide = (LinearLayout) findViewById(R.id.ll_camera_side);
        llFileNameFormat = (LinearLayout) findViewById(R.id.ll_video_name_format);
        llCameraOrientation = (LinearLayout) findViewById(R.id.ll_camera_orientation);
        llVideoQuality = (LinearLayout) findViewById(R.id.ll_video_quality);
        llVideoFileSizeLimit = (LinearLayout) findViewById(R.id.ll_video_file_size_limit);
        llSetupPassword = (LinearLayout) findViewById(R.id.ll_setup_password);
        swShowNotificationOnRecStarts = (Switch) findViewById(R.id.sw_show_notification_on_rec_start);
        swShowNotificationOnRecStops = (Switch) findViewById(R.id.sw_show_notification_on_rec_stop);
        swRecordWithoutAudio = (Switch) findViewById(R.id.sw_record_without_audio);
        swVibrateOnRecStarts = (Switch) findViewById(R.id.sw_vibrate_on_rec_start);
        swVibrateOnRecStops = (Switch) findViewById(R.id.sw_vibrate_on_rec_stop);
        swRingsOnRecStarts = (Switch) findViewById(R.id.sw_ring_on_rec_start);
        swRingsOnRecStops = (Switch) findViewById(R.id.sw_ring_on_rec_stop);
        swFlashlightWhileRec = (Switch) findViewById(R.id.sw_flashlight);
        swZoom = (Switch) findViewById(R.id.sw_zoom);
        swLimitRecordingTime = (Switch) findViewById(R.id.sw_limit_recording_time);
        swMaxFileSize = (Switch) findViewById(R.id.sw_max_file_size);
        swHideVideos = (Switch) findViewById(R.id.sw_hide_videos);
        swVerifyUser = (Switch) findViewById(R.id.sw_verify_user);
        tvStoragePath = (TextView) findViewById(R.id.tv_storage_path);
        tvCameraSide = (TextView) findViewById(R.id.tv_camera_side);
        tvFileNameFormat = (TextView) findViewById(R.id.tv_file_name_format);
        tvCameraOrientation = (TextView) findViewById(R.id.tv_camera_orientation);
        tvZoomValue = (TextView) findViewById(R.id.tv_zoom_value);
        tvVideoQuality = (TextView) findViewById(R.id.tv_video_quality);
        tvLimitRecordingTime = (TextView) findViewById(R.id.tv_limit_recording_time);
        tvMaxFileSize = (TextView) findViewById(R.id.tv_max_file_size);
        sbRecordingTimeLimit = (SeekBar) findViewById(R.id.sb_recording_time_limit);
        sbZoomInValue = (SeekBar) findViewById(R.id.sb_zoom_in_value);
        llStoragePath.setOnClickListener(this);
        llCameraSide.setOnClickListener(this);
        llFileNameFormat.setOnClickListener(this);
        llCameraOrientation.setOnClickListener(this);
        llVideoQuality.setOnClickListener(this);
        llVideoFileSizeLimit.setOnClickListener(this);
        llSetupPassword.setOnClickListener(this);
        swShowNotificationOnRecStarts.setOnCheckedChangeListener(this);
        swShowNotificationOnRecStops.setOnCheckedChangeListener(this);
        swRecordWithoutAudio.setOnCheckedChangeListener(this);
        swVibrateOnRecStarts.setOnCheckedChangeListener(this);
        swVibrateOnRecStops.setOnCheckedChangeListener(this);
        swRingsOnRecStarts.setOnCheckedChangeListener(this);
        swRingsOnRecStops.setOnCheckedChangeListener(this);
        swFlashlightWhileRec.setOnCheckedChangeListener(this);
        swZoom.setOnCheckedChangeListener(this);
        swLimitRecordingTime.setOnCheckedChangeListener(this);
        swMaxFileSize.setOnCheckedChangeListener(this);
        swHideVideos.setOnCheckedChangeListener(this);
        swVerifyUser.setOnCheckedChangeListener(this);
        sbZoomInValue.setOnSeekBarChangeListener(this);
        sbRecordingTimeLimit.setOnSeekBarChangeListener(this);
    }

    private void getSettingsFromSqlite() {
        // Reads the row with id 1, the single row that the dialogs also read and save. Every later
        // save writes this object back to that row.
        settingsModel = SettingsModel.findById(SettingsModel.class, 1L);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is handled here. Every item, home included, still reaches the
        // superclass after finish is called.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case updates only the in-memory model. Nothing reaches the database until onClick
        // or onPause calls save.
        switch (buttonView.getId()) {
            case R.id.sw_show_notification_on_rec_start:
                settingsModel.setShowNotificationOnRecStarts(isChecked);
                break;

            case R.id.sw_show_notification_on_rec_stop:
                settingsModel.setShowNotificationOnRecStops(isChecked);
                break;

            case R.id.sw_record_without_audio:
                settingsModel.setAudioMuted(isChecked);
                break;

            case R.id.sw_vibrate_on_rec_start:
                settingsModel.setVibrateOnRecStarts(isChecked);
                break;

            case R.id.sw_vibrate_on_rec_stop:
                settingsModel.setVibrateOnRecStops(isChecked);
                break;

            case R.id.sw_ring_on_rec_start:
                settingsModel.setRingsOnRecStarts(isChecked);
                break;
            case R.id.sw_flashlight:
                settingsModel.setFlashlightWhileRec(isChecked);
                break;

            case R.id.sw_ring_on_rec_stop:
                settingsModel.setRingsOnRecStops(isChecked);
                break;
            case R.id.sw_hide_videos:
                // The model takes the new value first. The folder rename follows, possibly only
                // after a permission prompt, and may turn the switch back off, which runs this
                // case again with false.
                settingsModel.setHideVideos(isChecked);
                getExternalStoragePermissions(isChecked);
                break;

            case R.id.sw_zoom:
                settingsModel.setZoomEnabled(isChecked);
                break;

            case R.id.sw_verify_user:
                settingsModel.setVerifyUser(isChecked);
                // A missing PIN comes back as the empty default from
                // getPinCodeFromSharedPreferences. In that case, turning verification on opens the
                // PIN screen; turning it off never does.
                if (isChecked && (getPinCodeFromSharedPreferences() == null || getPinCodeFromSharedPreferences().equals("")))
                    startActivityForResult(EnterPinActivity.getIntent(this, true), PIN_CODE_ACTIVITY_REQUEST_CODE);
                break;

            case R.id.sw_limit_recording_time:
                settingsModel.setLimitRecordingTime(isChecked);
                break;

            case R.id.sw_max_file_size:
                settingsModel.setMaxFileSize(isChecked);
                break;
        }
    }

    private void getExternalStoragePermissions(boolean isChecked) {
        // Collects only permissions not yet granted. When storage permission is already held, the
        // list stays empty and control goes straight to hideOrUnhideVideos.
        List<String> reqPermissions = new ArrayList<>();
        if (permissionCheck("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
            reqPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        // A prompt appears only when hiding is turned on, the permission is missing and the API
        // level is 23 or later. In every other case the rename runs at once. After a prompt the
        // rename waits for onRequestPermissionsResult.
        if (reqPermissions.size() != 0 && isChecked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(reqPermissions.toArray(new String[reqPermissions.size()]), EXTERNAL_STORAGE_PERMISSIONS_CODE);
            else hideOrUnhideVideos(isChecked);
        } else hideOrUnhideVideos(isChecked);

    }

    private int permissionCheck(String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this activity's
        // context.
        return ContextCompat.checkSelfPermission(this, permission);
    }

    private void hideOrUnhideVideos(boolean isChecked) {
        // The hidden state is kept twice: as a dot at the start of the folder name and as a
        // .nomedia file inside the folder. This path is built from the current name, before any
        // rename. For example, path /sdcard and folder Videos give /sdcard/Videos/.nomedia.
        File file = new File(settingsModel.getStoragePath() + "/" + settingsModel.getStorageFolderName() + "/.nomedia");
        // Acts only when the requested state differs from the folder's current one. Hiding an
        // already dotted folder, or unhiding a plain one, does nothing.
        if (settingsModel.getStorageFolderName().startsWith(".") && !isChecked) {
            if (directoryExists()) {
                file.delete();
                // The marker is deleted first, while it is still at the known path. substring(1)
                // then drops the dot, so .Videos becomes Videos.
                renameTheFolder(settingsModel.getStorageFolderName(), settingsModel.getStorageFolderName().substring(1));
            } else
                Toast.makeText(SettingsActivity.this, R.string.no_video_exists_in_current_directory_, Toast.LENGTH_SHORT).show();
        } else if (!settingsModel.getStorageFolderName().startsWith(".") && isChecked) {
            if (directoryExists()) {
                try {
                    // A failure to create the marker is only logged, and the folder is still
                    // renamed.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                renameTheFolder(settingsModel.getStorageFolderName(), "." + settingsModel.getStorageFolderName());
            } else {
                // Reverts the switch when there is no folder to hide. This runs onCheckedChanged
                // again with false, which stores false and then finds nothing to unhide, because
                // the name has no leading dot.
                swHideVideos.setChecked(false);
                Toast.makeText(SettingsActivity.this, R.string.no_video_exists_in_current_directory_, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean directoryExists() {
        // Joins the storage path with the current folder name. Returns false when nothing exists
        // there or the path names a file.
        File file = new File(settingsModel.getStoragePath() + "/" + settingsModel.getStorageFolderName());
        return file.isDirectory();
    }

    @Override
    public void onClick(View view) {
        // Saved first, so that the dialogs, which read and save row 1 themselves, and the reload
        // in their dismiss listeners keep the edits made on this screen.
        settingsModel.save();
        // Each dialog row ends in a dismiss listener that rereads row 1 and refreshes only that
        // row's views.
        switch (view.getId()) {
            case R.id.ll_setup_password:
                // Uses the same request code as the launch from the verify switch, so
                // onActivityResult treats both results alike.
                startActivityForResult(EnterPinActivity.getIntent(this, true), PIN_CODE_ACTIVITY_REQUEST_CODE);
                break;

            case R.id.ll_storage_path:
                updateStoragePath();
                break;
            case R.id.ll_camera_side:
                final CameraSideDialog cameraSideDialog = new CameraSideDialog(SettingsActivity.this);
                cameraSideDialog.show();
                cameraSideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The row with id 1 is read again and its value shown. It holds the edits
                        // saved when the row was tapped.
                        settingsModel = SettingsModel.findById(SettingsModel.class, 1L);
                        tvCameraSide.setText(settingsModel.getCameraSide());
                    }
                });
                break;
            case R.id.ll_video_quality:
                final VideoQualityDialog videoQualityDialog = new VideoQualityDialog(SettingsActivity.this);
                videoQualityDialog.show();
                videoQualityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        settingsModel = SettingsModel.findById(SettingsModel.class, 1L);
                        // Same label ladder as in settingValuesOnViews, applied to the reloaded
                        // row.
                        if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_HIGH)
                            tvVideoQuality.setText("Highest");
                        else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_1080P)
                            tvVideoQuality.setText("1080p");
                        else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_720P)
                            tvVideoQuality.setText("720p");
                        else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_480P)
                            tvVideoQuality.setText("480p");
                        else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_QVGA)
                            tvVideoQuality.setText("QVGA");
                        else if (settingsModel.getVideoQuality() == CamcorderProfile.QUALITY_LOW)
                            tvVideoQuality.setText("Low");
                    }
                });
                break;
            case R.id.ll_camera_orientation:
                final VideoOrientationDialog videoOrientationDialog = new VideoOrientationDialog(SettingsActivity.this);
                videoOrientationDialog.show();
                videoOrientationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        settingsModel = SettingsModel.findById(SettingsModel.class, 1L);
                        tvCameraOrientation.setText(settingsModel.getCameraOrientation());
                    }
                });
                break;
            case R.id.ll_video_file_size_limit:
                final VideoFileSizeLimitDialog videoFileSizeLimitDialog = new VideoFileSizeLimitDialog(SettingsActivity.this);
                videoFileSizeLimitDialog.show();
                videoFileSizeLimitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        settingsModel = SettingsModel.findById(SettingsModel.class, 1L);
                        // The switch is synced both ways from the reloaded row. Each state change
                        // fires onCheckedChanged, which stores the same value in the fresh model.
                        if (settingsModel.isMaxFileSize()) swMaxFileSize.setChecked(true);
                        else swMaxFileSize.setChecked(false);
                        tvMaxFileSize.setText("Recording will auto stop when file size will exceed (" + settingsModel.getMaxFileSizeLimit() + "MB)");
                    }
                });
                break;
            case R.id.ll_video_name_format:
                final VideoNameFormatDialog videoNameFormatDialog = new VideoNameFormatDialog(SettingsActivity.this);
                videoNameFormatDialog.show();
                videoNameFormatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        settingsModel = SettingsModel.findById(SettingsModel.class, 1L);
                        tvFileNameFormat.setText(settingsModel.getFileNameFormat());
                    }
                });
                break;

        }
    }

    private void updateStoragePath() {
        final Intent chooserIntent = new Intent(SettingsActivity.this, DirectoryChooserActivity.class);
        // The chooser returns to onActivityResult under REQUEST_DIRECTORY. Only the storage path
        // changes there; the folder name is kept, so later hide checks look for the old folder
        // name under the new path.
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName("")
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();

        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
    }

    private String getPinCodeFromSharedPreferences() {
        // Reads the PIN that the lock screen library keeps under key pin in its own preferences
        // file. A missing key yields the empty default.
        SharedPreferences prefs = getSharedPreferences("com.amirarcane.lockscreen", Context.MODE_PRIVATE);
        return prefs.getString("pin", "");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for setProgress calls from settingValuesOnViews alike, since
        // fromUser is not checked. Both bars store 1 in place of a progress of 0. For example,
        // dragging zoom to 0 stores 1 and shows 1.0x, while dragging to 4 stores 4 and shows 4.0x.
        switch (seekBar.getId()) {
            case R.id.sb_zoom_in_value:
                if (progress > 0) {
                    settingsModel.setZoomInValue(progress);
                    tvZoomValue.setText(getString(R.string.zoom_in_value_while_recording_) + progress + ".0x)");
                } else {
                    settingsModel.setZoomInValue(1);
                    tvZoomValue.setText(getString(R.string.zoom_in_value_while_recording_) + "1.0x)");
                }
                break;
            case R.id.sb_recording_time_limit:
                // The value is in minutes. A drag to 0 stores and shows 1 min, so this path never
                // stores a limit of zero.
                if (progress > 0) {
                    tvLimitRecordingTime.setText(getString(R.string.recording_will_stop_automatically_after_) + progress + " min)");
                    settingsModel.setRecordingTimeLimit(progress);
                } else {
                    tvLimitRecordingTime.setText(getString(R.string.recording_will_stop_automatically_after_) + "1 min)");
                    settingsModel.setRecordingTimeLimit(1);
                }
                break;
        }
    }

    /**
     * Neither touch callback does anything; the value is taken on every progress change instead.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The stored folder name takes the new name only when renameTo succeeds.
     */
    private void renameTheFolder(String currentDirName, String newDirName) {
        // Both files sit directly under the storage path, so only the last path element changes.
        File current = new File(settingsModel.getStoragePath(), currentDirName);
        File destination = new File(settingsModel.getStoragePath(), newDirName);
        if (!current.renameTo(destination))
            return;
        settingsModel.setStorageFolderName(newDirName);
        // The media store is told about both paths only after a successful rename.
        renameAndScanFile(current.getAbsolutePath(), destination.getAbsolutePath());
    }

    private void renameAndScanFile(String oldFilePath, final String newFilePath) {
        try {
            // After the rename the old path no longer exists. Any content uri this scan returns is
            // deleted from the media store to drop the stale entry. Both scans finish
            // asynchronously, after this method returns.
            MediaScannerConnection.scanFile(this
                    , new String[]{oldFilePath}
                    , null
                    , new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null)
                                SettingsActivity.this.getContentResolver().delete(uri, null, null);
                        }
                    }
            );
            // Scans the new path so it can be indexed; a returned uri is passed to update with no
            // values.
            MediaScannerConnection.scanFile(this, new String[]{newFilePath},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null)
                                getContentResolver().update(uri, null, null, null);
                        }
                    });
        } catch (Exception e) {
            // An exception from starting the scans is only logged; the folder has already been
            // renamed and the model updated by then.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Switch, seek bar, storage path and folder name changes live only in settingsModel until
        // the activity pauses or a row is tapped.
        settingsModel.save();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_DIRECTORY:
                // The chosen directory comes in the selected_dir extra. Any other result code
                // leaves the path and label unchanged. The new path stays in memory until the next
                // save.
                if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                    settingsModel.setStoragePath(data.getStringExtra("selected_dir"));
                    tvStoragePath.setText(data.getStringExtra("selected_dir"));
                }
                break;
            case PIN_CODE_ACTIVITY_REQUEST_CODE:
                // Result code 1 from the PIN screen turns verification off. setChecked(false)
                // reaches onCheckedChanged only when the switch was on, so the model is also set
                // directly.
                if (resultCode == 1) {
                    swVerifyUser.setChecked(false);
                    settingsModel.setVerifyUser(false);
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_PERMISSIONS_CODE:
                // An interrupted request returns no results, which counts as refused.
                boolean isGranted = grantResults.length > 0;
                // A single denied entry marks the whole request as refused.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        isGranted = false;
                }
                if (isGranted)
                    hideOrUnhideVideos(true);
                else {
                    // Turning the switch off runs onCheckedChanged with false, which stores false;
                    // the folder keeps its current name.
                    swHideVideos.setChecked(false);
                    Toast.makeText(SettingsActivity.this, getString(R.string.storage_permission_required_), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void loadNativeAd() {
        // Asks for three ads so that each slot can show its own. Images are downloaded with the
        // ads, so setImageBitmap has a bitmap to show.
        NativeAdPreferences nativeAdPreferences = new NativeAdPreferences()
                .setAdsNumber(3)                // Load 3 Native Ads
                .setAutoBitmapDownload(true)    // Retrieve Images object
                .setPrimaryImageSize(3);

        AdEventListener nativeAdListener = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // Fills only the slot chosen in initializations, since the other slots' views were
                // never looked up. Slot n uses ad n when the list has at least n+1 entries and
                // falls back to ad 0 otherwise. For example, with two ads, slot 1 shows ad 1 and
                // slot 2 shows ad 0.
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                switch (randomAdNum) {
                    case 0:
                        if (ads != null && ads.get(0) != null) {
                            startAppNativeAdTitle1.setText(ads.get(0).getTitle());
                            startappNativeAdDescription1.setText(ads.get(0).getDescription());
                            startAppNativeImage1.setImageBitmap(ads.get(0).getImageBitmap());
                            llStartAppNative1.setVisibility(View.VISIBLE);
                            // The slot is made visible only once its text and image are set, then
                            // handed to the ad through registerViewForInteraction.
                            ads.get(0).registerViewForInteraction(llStartAppNative1);
                        }
                        break;

                    case 1:
                        if (ads != null && ads.size() - 1 >= 1) {
                            if (ads.get(1) != null) {
                                startAppNativeAdTitle2.setText(ads.get(1).getTitle());
                                startappNativeAdDescription2.setText(ads.get(1).getDescription());
                                startAppNativeImage2.setImageBitmap(ads.get(1).getImageBitmap());
                                llStartAppNative2.setVisibility(View.VISIBLE);
                                ads.get(1).registerViewForInteraction(llStartAppNative2);
                            }
                        } else if (ads != null && ads.get(0) != null) {
                            startAppNativeAdTitle2.setText(ads.get(0).getTitle());
                            startappNativeAdDescription2.setText(ads.get(0).getDescription());
                            startAppNativeImage2.setImageBitmap(ads.get(0).getImageBitmap());
                            llStartAppNative2.setVisibility(View.VISIBLE);
                            ads.get(0).registerViewForInteraction(llStartAppNative2);
                        }
                        break;

                    case 2:
                        if (ads != null && ads.size() - 1 >= 2) {
                            if (ads.get(2) != null) {
                                startAppNativeAdTitle3.setText(ads.get(2).getTitle());
                                startappNativeAdDescription3.setText(ads.get(2).getDescription());
                                startAppNativeImage3.setImageBitmap(ads.get(2).getImageBitmap());
                                llStartAppNative3.setVisibility(View.VISIBLE);
                                ads.get(2).registerViewForInteraction(llStartAppNative3);
                            }
                        } else if (ads != null && ads.get(0) != null) {
                            startAppNativeAdTitle3.setText(ads.get(0).getTitle());
                            startappNativeAdDescription3.setText(ads.get(0).getDescription());
                            startAppNativeImage3.setImageBitmap(ads.get(0).getImageBitmap());
                            llStartAppNative3.setVisibility(View.VISIBLE);
                            ads.get(0).registerViewForInteraction(llStartAppNative3);
                        }
                        break;
                }

            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // Native Ad failed to receive
                Log.e("MyApplication", "Error while loading Ad");
            }
        };

        // Loading runs in the background, and the outcome arrives in the listener above.
        startAppNativeAd.loadAd(nativeAdPreferences, nativeAdListener);
    }

}
