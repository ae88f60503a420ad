/*
 * Robolectric tests for SettingsActivity covering its switches, choice dialogs, seek bars,
 * directory chooser, hidden-folder toggle, PIN setup and ad slots. setUp runs MainActivity first
 * so that settings row 1 exists, then opens the settings screen. Switch and seek-bar values are
 * written when the activity pauses, so paused() pauses, reads the row and resumes the same
 * controller. Dialog choices are written at once and can be read with row() directly. The dialog
 * helpers click a settings row, drain the main looper and take the latest dialog from the shadow.
 */
package com.example.ehsanullah.backgroundvideorecorder.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amirarcane.lockscreen.activity.EnterPinActivity;
import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.models.SettingsModel;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Folder name under the storage path that the hide switch renames; the tests create it
     * themselves.
     */
    private static final String DIR = "BackgroundVideoRecorder";
    /**
     * Order matches the list of flags checked in switchesAreSavedOnPauseAndShownAgain; keep both
     * lists in the same order.
     */
    private static final int[] SWITCHES = {R.id.sw_show_notification_on_rec_start, R.id.sw_show_notification_on_rec_stop,
            R.id.sw_record_without_audio, R.id.sw_vibrate_on_rec_start, R.id.sw_vibrate_on_rec_stop, R.id.sw_ring_on_rec_start,
            R.id.sw_ring_on_rec_stop, R.id.sw_flashlight, R.id.sw_zoom, R.id.sw_limit_recording_time, R.id.sw_max_file_size,
            R.id.sw_hide_videos, R.id.sw_verify_user};
    private ActivityController<SettingsActivity> c;
    private SettingsActivity a;

    @Before
    public void setUp() {
        // Only run so that the settings row exists before SettingsActivity reads it.
        Robolectric.buildActivity(MainActivity.class).setup();
        open();
    }

    private void open() {
        c = Robolectric.buildActivity(SettingsActivity.class).setup();
        a = c.get();
    }

    /**
     * The return type is inferred from each call site, so asking for the wrong view type throws
     * ClassCastException at that call.
     */
    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private CompoundButton sw(int id) {
        return v(id);
    }

    private static SettingsModel row() {
        return SettingsModel.findById(SettingsModel.class, 1L);
    }

    /**
     * Resuming afterwards keeps the same activity usable for the next steps of a test.
     */
    private SettingsModel paused() {
        c.pause();
        SettingsModel m = row();
        c.resume();
        return m;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File folder(String name) {
        return new File(row().getStoragePath(), name);
    }

    private Dialog dialog(int rowId) {
        v(rowId).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Also checks that tapping the choice dismisses the dialog.
     */
    private Dialog pick(int rowId, int buttonId) {
        Dialog d = dialog(rowId);
        d.findViewById(buttonId).performClick();
        idle();
        assertFalse(d.isShowing());
        return d;
    }

    /**
     * Returns the field so the caller can read the error set by the OK handler.
     */
    private static EditText size(Dialog d, String value) {
        EditText et = d.findViewById(R.id.et_video_file_size_limit);
        et.setText(value);
        d.findViewById(R.id.tv_ok).performClick();
        idle();
        return et;
    }

    /**
     * First child of the content view, used for library screens whose child views are reached by
     * index.
     */
    private static ViewGroup root(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Fails the test early when the click started no activity.
     */
    private Intent started() {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    @Test
    public void switchesAreSavedOnPauseAndShownAgain() {
        // The hide-videos switch needs storage permission and an existing folder, or it turns
        // itself back off. Each switch is unchecked and then checked so its listener runs even if
        // it started out checked.
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        folder(DIR).mkdirs();
        for (int id : SWITCHES) {
            sw(id).setChecked(false);
            sw(id).setChecked(true);
        }
        SettingsModel m = paused();
        for (boolean flag : new boolean[]{m.isShowNotificationOnRecStarts(), m.isShowNotificationOnRecStops(), m.isAudioMuted(),
                m.isVibrateOnRecStarts(), m.isVibrateOnRecStops(), m.isRingsOnRecStarts(), m.isRingsOnRecStops(),
                m.isFlashlightWhileRec(), m.isZoomEnabled(), m.isLimitRecordingTime(), m.isMaxFileSize(), m.isHideVideos(),
                m.isVerifyUser()})
            assertTrue(flag);
        // A fresh activity shows that the switches are loaded from the stored row.
        open();
        for (int id : SWITCHES) assertTrue(sw(id).isChecked());
    }

    @Test
    public void storagePathComesFromDirectoryChooser() {
        v(R.id.ll_storage_path).performClick();
        Intent i = started();
        assertEquals(DirectoryChooserActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getSerializableExtra(DirectoryChooserActivity.EXTRA_CONFIG) instanceof DirectoryChooserConfig);
        Activity chooser = Robolectric.buildActivity(DirectoryChooserActivity.class, i).setup().get();
        // The chooser is driven by child index: the name goes into child 3, then children 2 and 1
        // are clicked. That creates Movies under the current storage path and returns it as the
        // result, which is passed on by hand.
        ViewGroup root = root(chooser);
        ((EditText) root.getChildAt(3)).setText("Movies");
        root.getChildAt(2).performClick();
        root.getChildAt(1).performClick();
        String dir = folder("Movies").getAbsolutePath();
        shadowOf(a).receiveResult(i, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(dir, text(R.id.tv_storage_path));
        assertEquals(dir, paused().getStoragePath());
    }

    /** A switch changed before a dialog stays changed */
    @Test
    public void radioDialogsSaveChoiceAndSettingsShowIt() {
        // The zoom switch is changed before the dialogs, and the row is read without a pause, to
        // show that saving a dialog choice does not drop the unsaved switch state.
        sw(R.id.sw_zoom).performClick();
        pick(R.id.ll_camera_side, R.id.rb_front);
        pick(R.id.ll_video_quality, R.id.rb_720p);
        pick(R.id.ll_camera_orientation, R.id.rb_landscape);
        assertEquals("front", text(R.id.tv_camera_side));
        assertEquals("720p", text(R.id.tv_video_quality));
        assertEquals("landscape", text(R.id.tv_camera_orientation));
        SettingsModel m = row();
        assertEquals("front", m.getCameraSide());
        assertEquals(CamcorderProfile.QUALITY_720P, m.getVideoQuality());
        assertEquals("landscape", m.getCameraOrientation());
        assertTrue(sw(R.id.sw_zoom).isChecked());
        assertTrue(paused().isZoomEnabled());
    }

    @Test
    public void nameFormatDialogSavesTappedPattern() {
        Dialog d = dialog(R.id.ll_video_name_format);
        RecyclerView rv = d.findViewById(R.id.rv_video_name_formats);
        // Without an explicit measure and layout the RecyclerView binds no view holders; 1000 ×
        // 4000 px is tall enough to bind positions 2 and 5. Position 5 is the current stored
        // format.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        View current = rv.findViewHolderForAdapterPosition(5).itemView;
        assertTrue(((CompoundButton) current.findViewById(R.id.rb_video_name_format)).isChecked());
        View item = rv.findViewHolderForAdapterPosition(2).itemView;
        String format = ((TextView) item.findViewById(R.id.rb_video_name_format)).getText().toString();
        item.performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(format, text(R.id.tv_file_name_format));
        assertEquals(format, row().getFileNameFormat());
    }

    @Test
    public void fileSizeDialogRefusesOutOfRangeAndSavesValidLimit() {
        Dialog d = dialog(R.id.ll_video_file_size_limit);
        // Empty input and 3 get the lower-bound error, while 99999999999 and 9001 get the
        // upper-bound one, and the dialog stays open. Only 100 closes it, saves the limit and
        // turns the switch on.
        assertEquals(a.getString(R.string.file_size_should_be_greater_that_5mb), size(d, "").getError().toString());
        assertEquals(a.getString(R.string.file_size_should_be_smaller_than_9000mb_), size(d, "99999999999").getError().toString());
        assertEquals(a.getString(R.string.file_size_should_be_greater_that_5mb), size(d, "3").getError().toString());
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.file_size_should_be_smaller_than_9000mb_), size(d, "9001").getError().toString());
        assertTrue(d.isShowing());
        size(d, "100");
        assertFalse(d.isShowing());
        SettingsModel m = row();
        assertEquals(100, m.getMaxFileSizeLimit());
        assertTrue(m.isMaxFileSize());
        assertTrue(sw(R.id.sw_max_file_size).isChecked());
        assertTrue(text(R.id.tv_max_file_size).contains("(100MB)"));
    }

    private void seek(int zoom, int limit) {
        ((SeekBar) v(R.id.sb_zoom_in_value)).setProgress(zoom);
        ((SeekBar) v(R.id.sb_recording_time_limit)).setProgress(limit);
    }

    @Test
    public void seekBarsShowAndSaveValues() {
        // Zoom progress 3 shows 3.0x, while progress 0 on both bars shows and stores 1, so neither
        // value goes below 1.
        seek(3, 15);
        assertTrue(text(R.id.tv_zoom_value).endsWith("(3.0x)"));
        assertTrue(text(R.id.tv_limit_recording_time).endsWith("(15 min)"));
        SettingsModel m = paused();
        assertEquals(3, m.getZoomInValue());
        assertEquals(15, m.getRecordingTimeLimit());
        seek(0, 0);
        assertTrue(text(R.id.tv_zoom_value).endsWith("(1.0x)"));
        assertTrue(text(R.id.tv_limit_recording_time).endsWith("(1 min)"));
        m = paused();
        assertEquals(1, m.getZoomInValue());
        assertEquals(1, m.getRecordingTimeLimit());
    }

    /** A failed folder rename keeps the stored name */
    @Test
    public void hideSwitchHidesAndUnhidesVideoFolder() {
        // Clicking before the folder exists only shows a toast and leaves the switch off. Once the
        // folder exists, hiding renames it to the dot-prefixed name with a .nomedia file inside,
        // and unhiding reverses both.
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        CompoundButton s = sw(R.id.sw_hide_videos);
        s.performClick();
        assertEquals(a.getString(R.string.no_video_exists_in_current_directory_), ShadowToast.getTextOfLatestToast());
        assertFalse(s.isChecked());
        File shown = folder(DIR), hidden = folder("." + DIR);
        shown.mkdirs();
        s.performClick();
        assertTrue(new File(hidden, ".nomedia").isFile());
        assertFalse(shown.exists());
        SettingsModel m = paused();
        assertEquals("." + DIR, m.getStorageFolderName());
        assertTrue(m.isHideVideos());
        s.performClick();
        assertTrue(shown.isDirectory());
        assertFalse(hidden.exists());
        assertFalse(new File(shown, ".nomedia").exists());
        m = paused();
        assertEquals(DIR, m.getStorageFolderName());
        assertFalse(m.isHideVideos());
        // Recreating the hidden folder with a child in it makes the next rename fail, because the
        // target already exists.
        new File(hidden, "taken").mkdirs();
        s.performClick();
        assertTrue(shown.isDirectory());
        assertEquals(DIR, paused().getStorageFolderName());
    }

    @Test
    public void verifySwitchAndRowOpenPinScreen() {
        // No PIN is set yet, so turning the switch on opens the PIN screen. A result of 1 instead
        // of RESULT_OK turns the switch back off and leaves the flag unsaved.
        CompoundButton s = sw(R.id.sw_verify_user);
        s.performClick();
        Intent i = started();
        assertEquals(EnterPinActivity.class.getName(), i.getComponent().getClassName());
        shadowOf(a).receiveResult(i, 1, null);
        assertFalse(s.isChecked());
        assertFalse(paused().isVerifyUser());
        v(R.id.ll_setup_password).performClick();
        i = started();
        assertEquals(EnterPinActivity.class.getName(), i.getComponent().getClassName());
        Activity pin = Robolectric.buildActivity(EnterPinActivity.class, i).setup().get();
        // The PIN is typed and confirmed twice, entry and confirmation, before the screen returns
        // RESULT_OK and stores it.
        for (int k = 0; k < 2; k++) {
            ((EditText) root(pin).getChildAt(1)).setText("2580");
            root(pin).getChildAt(2).performClick();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertEquals("2580", a.getSharedPreferences("com.amirarcane.lockscreen", 0).getString("pin", null));
        // With a PIN now stored, the switch turns on without opening the PIN screen.
        s.performClick();
        assertTrue(s.isChecked());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(paused().isVerifyUser());
    }

    @Test
    public void oneNativeAdSlotShowsPlaceholderAd() {
        // Exactly one of the three slots is visible, and its title reads Sample ad followed by its
        // 1-based slot number.
        int[] slots = {R.id.ll_startapp_native_1, R.id.ll_startapp_native_2, R.id.ll_startapp_native_3};
        int[] titles = {R.id.startapp_native_ad_title_1, R.id.startapp_native_ad_title_2, R.id.startapp_native_ad_title_3};
        int shown = 0;
        for (int n = 0; n < 3; n++) {
            if (v(slots[n]).getVisibility() == View.VISIBLE) {
                shown++;
                assertEquals("Sample ad " + (n + 1), text(titles[n]));
            }
        }
        assertEquals(1, shown);
    }

    /** Denied permission, cancelled chooser and cancelled size dialog undo nothing wrongly. */
    @Test
    public void deniedAndCancelledPathsKeepOrTurnOffSettings() {
        CompoundButton s = sw(R.id.sw_hide_videos);
        s.performClick();
        String[] perms = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, perms);
        // The denial is delivered by hand with request code 9788, and a single denied entry turns
        // the switch off and shows the toast.
        a.onRequestPermissionsResult(9788, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(s.isChecked());
        assertEquals(a.getString(R.string.storage_permission_required_), ShadowToast.getTextOfLatestToast());
        assertFalse(paused().isHideVideos());

        String path = text(R.id.tv_storage_path);
        v(R.id.ll_storage_path).performClick();
        // A cancelled chooser returns no data, and the path label stays as it was.
        shadowOf(a).receiveResult(started(), Activity.RESULT_CANCELED, null);
        assertEquals(path, text(R.id.tv_storage_path));

        sw(R.id.sw_max_file_size).performClick();
        assertTrue(paused().isMaxFileSize());
        // Cancelling the size dialog turns the switch off and clears the stored flag at once, with
        // no pause needed; the storage path is unchanged.
        dialog(R.id.ll_video_file_size_limit).findViewById(R.id.tv_cancel).performClick();
        idle();
        assertFalse(sw(R.id.sw_max_file_size).isChecked());
        assertFalse(row().isMaxFileSize());
        assertEquals(path, paused().getStoragePath());
    }
}
