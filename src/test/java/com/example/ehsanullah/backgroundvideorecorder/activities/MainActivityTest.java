/*
 * Robolectric tests that drive MainActivity, the RecorderService started from its start button,
 * the PIN check at launch, the rating dialog shown on back and the privacy-policy screen, and
 * verify results through shadows. Settings come from the SettingsModel row with id 1, which exists
 * once a MainActivity setup has run; tests edit and save that row before starting a recording. The
 * record helper grants permissions, can register fake cameras and a profile, clicks start, and
 * then builds the service from the captured intent, because Robolectric does not run started
 * services by itself. Recording state is read from the IS_RECORDING preference.
 */
package com.example.ehsanullah.backgroundvideorecorder.activities;

import static android.Manifest.permission.*;
import static android.media.CamcorderProfile.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.amirarcane.lockscreen.activity.EnterPinActivity;
import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.dialogs.AskForRatingDialog;
import com.example.ehsanullah.backgroundvideorecorder.models.SettingsModel;
import com.example.ehsanullah.backgroundvideorecorder.services.RecorderService;
import com.example.ehsanullah.backgroundvideorecorder.utils.ApplicationData;
import com.example.ehsanullah.backgroundvideorecorder.utils.SharedPreferenceUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One shared application instance, so permissions granted and services started or stopped can
     * all be observed on its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Category that every start and stop intent for RecorderService must carry; both record and
     * the stop-action test check it.
     */
    private final String cat = ApplicationData.getInstance().getServiceCategory();

    /**
     * setup() runs create, start and resume, so startup work has already happened on return, such
     * as storing the settings row or starting the PIN screen.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the single settings row by id 1; the tests rely on an earlier MainActivity setup
     * having stored it.
     */
    private static SettingsModel row() {
        return SettingsModel.findById(SettingsModel.class, 1L);
    }

    /**
     * Each click is expected to start one activity, and this returns the next intent from the
     * shadow's queue of started activities.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Falls back to false when the preference has never been written.
     */
    private boolean recording() {
        return SharedPreferenceUtility.getPreference(app, "IS_RECORDING", false);
    }

    /**
     * With cameras false, no camera info is registered, so the service finds no camera; the
     * refused-permissions test relies on this. In the loop, facing equals the id, so id 0 is
     * back-facing and id 1 front-facing, which is why back maps to camera 0 and front to camera 1
     * in the tests.
     */
    private ServiceController<RecorderService> record(MainActivity m, boolean cameras) {
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        for (int id = 0; cameras && id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
            ShadowCamcorderProfile.addProfile(id, QUALITY_HIGH,
                    ShadowCamcorderProfile.createProfile(30, QUALITY_HIGH, 2, 2, 9, 30, 640, 480, 3, 9, 8000, 1));
        }
        // The click only queues the start intent; the service is then created by hand with that
        // same intent and startCommand(0, 1), so it sees the category and extras the activity set.
        m.findViewById(R.id.btn_start_stop_recording).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasCategory(cat));
        return Robolectric.buildService(RecorderService.class, started).create().startCommand(0, 1);
    }

    /**
     * Reads the private field mediaRecorder by reflection, so renaming that field in
     * RecorderService breaks every test that inspects the recorder.
     */
    private static ShadowMediaRecorder recorder(RecorderService svc) {
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(svc, "mediaRecorder"));
    }

    @Test
    public void firstStartCreatesSettingsAndButtonsOpenScreens() {
        MainActivity m = main();
        SettingsModel s = row();
        assertTrue(new File(s.getStoragePath()).isAbsolute());
        assertEquals("back", s.getCameraSide());
        assertTrue(Arrays.asList(QUALITY_LOW, QUALITY_HIGH, QUALITY_QVGA, QUALITY_480P, QUALITY_720P, QUALITY_1080P).contains(s.getVideoQuality()));
        assertTrue(s.getMaxFileSizeLimit() >= 5 && s.getMaxFileSizeLimit() <= 9000 && s.getRecordingTimeLimit() >= 1);
        assertEquals(GalleryActivity.class.getName(), click(m, R.id.btn_gallery).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), click(m, R.id.btn_settings).getComponent().getClassName());
        assertEquals(PrivacyPolicyActivity.class.getName(), click(m, R.id.btn_privacy_policy).getComponent().getClassName());
    }

    @Test
    public void startRecordsFromSettingsAndStopActionEndsIt() throws Exception {
        // The controller is kept so the activity can be paused and resumed later, which refreshes
        // the button label.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        Button btn = mc.get().findViewById(R.id.btn_start_stop_recording);
        SettingsModel s = row();
        // Both limits are switched on without setting values, so the recorder gets the stored
        // defaults: 10 minutes becomes 10 × 60000 = 600000 ms, and 500 MB becomes 500 << 20 =
        // 524288000 bytes.
        s.setLimitRecordingTime(true);
        s.setMaxFileSize(true);
        s.save();
        ServiceController<RecorderService> c = record(mc.get(), true);
        assertEquals("Stop recording", btn.getText().toString());
        ShadowMediaRecorder r = recorder(c.get());
        File out = new File(r.getOutputPath());
        assertEquals(new File(s.getStoragePath(), s.getStorageFolderName()), out.getParentFile());
        assertTrue(out.getParentFile().isDirectory());
        // Expected name: a four-digit year, two two-digit date fields, an underscore, three
        // two-digit time fields separated by dashes, then .mp4.
        assertTrue(out.getName().matches("\\d{4}(-\\d\\d){2}_\\d\\d(-\\d\\d){2}\\.mp4"));
        assertEquals(10 * 60000, r.getMaxDuration());
        assertEquals(500L << 20, r.getMaxFileSize());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, r.getAudioSource());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, r.getState());
        assertTrue(recording());

        // Firing the first action of the foreground notification sends the stop request; idling
        // the main looper runs the work it posts.
        shadowOf(c.get()).getLastForegroundNotification().actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(RecorderService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(stopped.hasCategory(cat));
        // A stop request is only recorded by the shadow, so destroy is called by hand to reach the
        // code that releases the recorder, clears the flag and scans the file.
        c.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, r.getState());
        assertFalse(recording());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
        // The label is only refreshed when the activity resumes, so the pause and resume are
        // needed before the text reads Start recording again.
        mc.pause().resume();
        assertEquals("Start recording", btn.getText().toString());
    }

    /** Muted, front camera, no limits */
    @Test
    public void mutedFrontRecordingHasNoAudioNorLimits() {
        MainActivity m = main();
        SettingsModel s = row();
        s.setAudioMuted(true);
        s.setCameraSide("front");
        s.save();
        ShadowMediaRecorder r = recorder(record(m, true).get());
        // Camera 1 is the front-facing one registered by record.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, r.getState());
        assertEquals(0, r.getAudioSource());
        assertEquals(0, r.getMaxDuration());
        assertEquals(0, r.getMaxFileSize());
        assertEquals(640, r.getVideoWidth());
    }

    /** Recording errors: permissions refused, no camera */
    @Test
    public void refusedPermissionsOrNoCameraDoNotRecord() {
        MainActivity m = main();
        // No permissions have been granted yet, so the click asks for them instead of starting the
        // service. The reply denies the second of the three (-1 is PERMISSION_DENIED), and that
        // single denial is enough to block recording.
        m.findViewById(R.id.btn_start_stop_recording).performClick();
        ShadowActivity.PermissionsRequest req = shadowOf(m).getLastRequestedPermission();
        m.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{0, -1, 0});
        assertEquals(m.getString(R.string.permissions_required_to_record), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        // This time permissions are granted but no camera is registered, so the service shows a
        // toast and stops itself.
        ServiceController<RecorderService> c = record(m, false);
        assertEquals(m.getString(R.string.camera_not_available), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        assertFalse(recording());
    }

    @Test
    public void verifyUserAsksPinAndOnlyOkKeepsApp() {
        // The first launch stores the settings row so that it can be edited. The PIN goes into the
        // lock-screen preferences, where EnterPinActivity compares it with what is typed.
        main();
        SettingsModel s = row();
        s.setVerifyUser(true);
        s.save();
        app.getSharedPreferences("com.amirarcane.lockscreen", 0).edit().putString("pin", "1234").commit();
        MainActivity m = main();
        Intent pin = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(EnterPinActivity.class.getName(), pin.getComponent().getClassName());
        EnterPinActivity p = Robolectric.buildActivity(EnterPinActivity.class, pin).setup().get();
        // The PIN screen's views are reached by position, the text field at child 1 and the
        // confirm button at child 2, so a change to that layout breaks this test.
        ViewGroup root = (ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText("1234");
        root.getChildAt(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        shadowOf(m).receiveResult(pin, Activity.RESULT_OK, null);
        assertFalse(m.isFinishing());
        // Both result code 1 and RESULT_CANCELED make the activity finish; only RESULT_OK keeps it
        // open.
        for (int code : new int[]{1, Activity.RESULT_CANCELED}) {
            m = main();
            shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, code, null);
            assertTrue(m.isFinishing());
        }
    }

    @Test
    public void backShowsRatingDialogWhoseButtonsStoreChoiceAndFinish() {
        int[] ids = {R.id.tv_rate_now, R.id.tv_ask_me_later, R.id.tv_no_thanks};
        String[] values = {"ALREADY_RATED", "ASK_ME_LATER", "NO_THANKS"};
        for (int i = 0; i < 3; i++) {
            // Clearing the stored choice makes the dialog appear again in each round.
            SharedPreferenceUtility.setPreference(app, "RATING_DIALOG_ALREADY_SHOWN", "");
            MainActivity m = main();
            m.onBackPressed();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof AskForRatingDialog && d.isShowing());
            d.findViewById(ids[i]).performClick();
            // Idling lets the button's posted work run, both the preference write and finish().
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(values[i], SharedPreferenceUtility.getPreference(app, "RATING_DIALOG_ALREADY_SHOWN", ""));
            assertTrue(m.isFinishing());
            // Only Rate now opens an intent with the market scheme.
            if (i == 0)
                assertEquals("market", shadowOf(app).getNextStartedActivity().getScheme());
        }
        // The last round stored NO_THANKS, so a new activity finishes on back without showing a
        // new dialog, and the latest dialog is still the one from before.
        Dialog last = ShadowDialog.getLatestDialog();
        MainActivity m = main();
        m.onBackPressed();
        assertTrue(m.isFinishing());
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyPolicyShowsHtmlAndHomeFinishes() {
        // The policy is loaded as HTML data through loadDataWithBaseURL, which is why the text is
        // read from the shadow's last call.
        PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class, click(main(), R.id.btn_privacy_policy)).setup().get();
        String html = shadowOf((WebView) p.findViewById(R.id.wv_privacy_policy)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<html") && html.contains("does not upload your videos"));
        assertEquals("Privacy Policy", p.getTitle().toString());
        p.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(p.isFinishing());
    }
}
