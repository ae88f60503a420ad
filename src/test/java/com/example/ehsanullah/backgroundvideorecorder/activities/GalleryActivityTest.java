/*
 * Robolectric tests for the gallery screen that run against a fake media store. The nested Media
 * provider is registered under the authority media and backed by an in-memory SQLite table with
 * the columns _data, _display_name, _size, duration and datetaken. setUp creates the settings row
 * by launching MainActivity, then adds three videos in the recording folder and one in another
 * folder, writing both an empty file and a store row for each. Helpers lay the list out, read its
 * rows and drive the menu and dialogs, then drain the main looper so posted work finishes before
 * assertions.
 */
package com.example.ehsanullah.backgroundvideorecorder.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.models.SettingsModel;
import com.example.ehsanullah.backgroundvideorecorder.models.VideosListViewFormat;
import com.example.ehsanullah.backgroundvideorecorder.viewholders.AdViewHolder;
import com.example.ehsanullah.backgroundvideorecorder.viewholders.VideosListViewHolder;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * ABI holds the real value so tearDown can restore it; FEATURE is the module name the install
     * checks look for.
     */
    private static final String ABI = Build.CPU_ABI, FEATURE = "VideoTrimmingDynamicFeature";
    /**
     * Replaced by every open(), so helpers always act on the most recently built screen.
     */
    private GalleryActivity a;
    /**
     * Its db field is written directly to add or clear rows, because insert through the provider
     * does nothing.
     */
    private Media media;
    private File dir;

    public static class Media extends ContentProvider {
        /**
         * create(null) gives an in-memory database, and each setUp builds a new provider, so every
         * test starts from an empty table.
         */
        SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            // The columns carry no types, so SQLite stores whatever each insert passes, null
            // durations included.
            db.execSQL("create table v(_data,_display_name,_size,duration,datetaken)");
            return true;
        }

        @Override public Cursor query(Uri u, String[] p, String s, String[] sa, String o) {
            // The Uri is ignored and groupBy/having stay null, so every query lands on the one
            // table with the caller's projection, selection, arguments and order.
            return db.query("v", p, s, sa, null, null, o);
        }

        @Override public int delete(Uri u, String s, String[] sa) {
            // Deletes reach the table and return the removed row count, so rows deleted through
            // the resolver disappear from later queries.
            return db.delete("v", s, sa);
        }

        @Override public String getType(Uri u) {
            return null;
        }

        /**
         * Inserts and updates through the resolver change nothing here; rows enter only through
         * add().
         */
        @Override public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override public int update(Uri u, ContentValues v, String s, String[] sa) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // MainActivity's onCreate creates settings row 1 when it is missing, and the next lines
        // read that row for the storage path and folder.
        Robolectric.buildActivity(MainActivity.class).setup();
        media = Robolectric.buildContentProvider(Media.class).create("media").get();
        SettingsModel s = SettingsModel.findById(SettingsModel.class, 1L);
        dir = new File(s.getStoragePath(), s.getStorageFolderName());
        // By date the list reads newest first as b (3000), c (2000), a (1000). Sizes are 1 MB, 5.5
        // MB and 1.5 MB (5767168 = 5.5 × 1048576), and durations are 3725000 ms = 1 h 2 min 5 s,
        // 125000 ms = 2 min 5 s and 5000 ms = 5 s.
        add(dir, "a.mp4", 1048576, 3725000L, 1000);
        add(dir, "b.mp4", 5767168, 125000L, 3000);
        add(dir, "c.mp4", 1572864, 5000L, 2000);
        // The newest video of all, but it sits in another folder and never appears in any asserted
        // list.
        add(new File(s.getStoragePath(), "Other"), "x.mp4", 1, 1L, 4000);
    }

    @After
    public void tearDown() {
        // Two tests overwrite this static field, and restoring it keeps later tests on the real
        // value.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", ABI);
    }

    private void add(File d, String name, long size, Long ms, long date) throws Exception {
        // The real file is created too, so deletes and renames can be checked with File.exists.
        d.mkdirs();
        File f = new File(d, name);
        f.createNewFile();
        // Bound arguments let a null ms be stored as a null duration.
        media.db.execSQL("insert into v values(?,?,?,?,?)", new Object[]{f.getPath(), name, size, ms, date});
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted work such as loading the list
        // finishes before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open() {
        // setup drives the activity through create, start and resume, and idle then lets the list
        // load.
        a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        idle();
    }

    private RecyclerView rv() {
        return a.findViewById(R.id.rvVideosList);
    }

    private List<RecyclerView.ViewHolder> holders() {
        RecyclerView rv = rv();
        // A 4000-pixel exact size is large enough for every row in these tests to be laid out;
        // findViewHolderForAdapterPosition returns null for rows that are not.
        int spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        rv.measure(spec, spec);
        rv.layout(0, 0, 4000, 4000);
        List<RecyclerView.ViewHolder> l = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            l.add(rv.findViewHolderForAdapterPosition(i));
        }
        return l;
    }

    private String names() {
        StringBuilder b = new StringBuilder();
        for (RecyclerView.ViewHolder h : holders()) {
            if (h instanceof VideosListViewHolder) {
                // Joined with spaces and trimmed, e.g. "b.mp4 c.mp4 a.mp4". Ad rows add nothing,
                // so the result is the order of the videos alone.
                b.append(((VideosListViewHolder) h).tvVideoTitle.getText()).append(' ');
            }
        }
        return b.toString().trim();
    }

    private VideosListViewHolder row(String name) {
        for (RecyclerView.ViewHolder h : holders()) {
            if (h instanceof VideosListViewHolder && text(h.itemView, R.id.tv_video_title).equals(name)) {
                return (VideosListViewHolder) h;
            }
        }
        // Failing with the name shows which video was expected when its row is missing.
        throw new AssertionError(name);
    }

    private int selected() {
        int n = 0;
        for (RecyclerView.ViewHolder h : holders()) {
            // A row counts as selected when its background is the accent colour; the cast expects
            // every video row's background to be a ColorDrawable.
            if (h instanceof VideosListViewHolder && ((ColorDrawable) h.itemView.getBackground()).getColor() == a.getResources().getColor(R.color.colorAccent)) {
                n++;
            }
        }
        return n;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void menu(int id) {
        // Calls the handler directly with a fake item, so even hidden menu items can be triggered.
        a.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    private void deleteSelection() {
        // Confirms with the positive button of the dialog just shown; deleteAsksFirst exercises
        // the negative one.
        menu(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void rename(String from, String to) {
        // The long press makes this row the only selection, which rename then acts on.
        row(from).itemView.performLongClick();
        menu(R.id.menu_rename);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_new_name)).setText(to);
        // tv_rename is the dialog's confirm control, and idle lets the rename finish before any
        // check.
        d.findViewById(R.id.tv_rename).performClick();
        idle();
    }

    private boolean visible(int id) {
        // Reads visibility from the toolbar's menu, which the activity updates as the selection
        // changes.
        return ((Toolbar) a.findViewById(R.id.my_toolbar)).getMenu().findItem(id).isVisible();
    }

    private static VideosListViewFormat format() {
        return VideosListViewFormat.findById(VideosListViewFormat.class, 1L);
    }

    /**
     * Checks whether the split install manager lists FEATURE among its installed modules.
     */
    private static boolean installed() {
        return SplitInstallManagerFactory.create(RuntimeEnvironment.getApplication()).getInstalledModules().contains(FEATURE);
    }

    /** The list shows the folder's videos newest first with sizes, durations and a visible ad; hidden videos give a toast and no adapter. */
    @Test
    public void listShowsVideosAndAdOrHidesThem() {
        open();
        // With no saved format, the order is newest first: b (3000), c (2000), a (1000).
        assertEquals("b.mp4 c.mp4 a.mp4", names());
        // 5767168 / 1048576 = 5.5, shown as "5.5 MB". In propertiesShowTheDetails an exact 1048576
        // shows as "1 MB", so whole numbers carry no decimal.
        assertEquals("5.5 MB", row("b.mp4").tvVideoSize.getText().toString());
        // 125000 ms is 2 min 5 s, shown as minutes:seconds below an hour; 3725000 ms is 1 h 2 min
        // 5 s and gains an hours field.
        assertEquals("02:05", row("b.mp4").tvVideoDuration.getText().toString());
        assertEquals("01:02:05", row("a.mp4").tvVideoDuration.getText().toString());
        List<RecyclerView.ViewHolder> all = holders();
        // Three videos plus one ad slot make four holders.
        assertEquals(4, all.size());
        for (RecyclerView.ViewHolder h : all) {
            if (h instanceof AdViewHolder) {
                assertTrue(text(h.itemView, R.id.tv_ad_title).startsWith("Sample ad"));
                assertEquals(View.VISIBLE, ((AdViewHolder) h).llStartAppNative.getVisibility());
                // A positive height shows the ad row was actually laid out, not only added to the
                // adapter.
                assertTrue(h.itemView.getHeight() > 0);
            }
        }
        SettingsModel s = SettingsModel.findById(SettingsModel.class, 1L);
        // Hiding is a settings flag read when the screen opens, which is why the screen is
        // reopened after saving it.
        s.setHideVideos(true);
        s.save();
        open();
        assertEquals(a.getString(R.string.video_are_hidden) + "\n" + a.getString(R.string.please_goto_settings_to_get_videos_), ShadowToast.getTextOfLatestToast());
        // No adapter is set at all here, whereas the empty folder in adSlotsFollowTheListSize gets
        // an adapter with zero items.
        assertNull(rv().getAdapter());
    }

    /** Sort by oldest, recent and name, each kept on reopen. */
    @Test
    public void sortsAndKeepsTheSortOnReopen() {
        open();
        menu(R.id.menu_sort_by_oldest);
        // Oldest first: a (1000), c (2000), b (3000).
        assertEquals("a.mp4 c.mp4 b.mp4", names());
        // Reopening keeps the order, so the choice is stored rather than held only by the
        // activity.
        open();
        assertEquals("a.mp4 c.mp4 b.mp4", names());
        menu(R.id.menu_sort_by_recent);
        open();
        assertEquals("b.mp4 c.mp4 a.mp4", names());
        menu(R.id.menu_sort_by_name);
        assertEquals("Name", format().getSortBy());
        // By name the order is a, b, c, whatever the dates.
        assertEquals("a.mp4 b.mp4 c.mp4", names());
        // Several reopens in a row must keep the name order each time, not only the first.
        for (int i = 0; i < 5; i++) {
            open();
            assertEquals("a.mp4 b.mp4 c.mp4", names());
        }
    }

    /** View as grid is saved and the reopened grid shows the videos. */
    @Test
    public void gridIsSavedAndKept() {
        open();
        menu(R.id.menu_view_as_grid);
        // The switch applies at once, before any reopen.
        assertTrue(rv().getLayoutManager() instanceof GridLayoutManager);
        assertEquals("Grid", format().getViewType());
        open();
        assertTrue(rv().getLayoutManager() instanceof GridLayoutManager);
        assertEquals("b.mp4 c.mp4 a.mp4", names());
        // 1572864 / 1048576 = 1.5, so grid cells show the same size text as list rows.
        assertEquals("1.5 MB", row("c.mp4").tvVideoSize.getText().toString());
    }

    /** A tap with nothing selected plays the video. */
    @Test
    public void tapPlaysTheVideo() {
        open();
        // With nothing selected, a tap plays the video rather than selecting it.
        row("b.mp4").itemView.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("video/mp4", i.getType());
        // The data is the stored _data path itself, with no scheme in front.
        assertEquals(new File(dir, "b.mp4").getPath(), i.getData().toString());
    }

    /** Long press, select all, select none and back clear or finish. */
    @Test
    public void selectionAndBack() {
        open();
        row("b.mp4").itemView.performLongClick();
        // A long press selects just that row and shows the delete item.
        assertEquals(1, selected());
        assertTrue(visible(R.id.menu_delete));
        menu(R.id.menu_select_all);
        // Select all counts only the three videos; the ad row is never selected.
        assertEquals(3, selected());
        assertTrue(visible(R.id.menu_select_none));
        menu(R.id.menu_select_none);
        assertEquals(0, selected());
        assertFalse(visible(R.id.menu_delete));
        row("a.mp4").itemView.performLongClick();
        // A first back with a selection only clears it, and the screen stays open.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(0, selected());
        assertFalse(visible(R.id.menu_delete));
        // A second back, with nothing selected, finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** "no" keeps the video, "yes" deletes the file and the row. */
    @Test
    public void deleteAsksFirst() {
        open();
        row("b.mp4").itemView.performLongClick();
        // Opens the confirmation; the negative button below must leave the file and the row in
        // place.
        menu(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new File(dir, "b.mp4").exists());
        assertEquals("b.mp4 c.mp4 a.mp4", names());
        // The selection survives the refused dialog, so this second delete still targets b.mp4.
        deleteSelection();
        assertFalse(new File(dir, "b.mp4").exists());
        // Deleting removes both the file and its store row, so the list drops b.mp4.
        assertEquals("c.mp4 a.mp4", names());
    }

    /** Rename refuses "/" and a name in use, renames the file and the row, also from a name with brackets; a renamed video is not in a later delete. */
    @Test
    public void renameRefusesSlashThenRenames() throws Exception {
        // datetaken 500 is older than every other video, so this one lists last in newest-first
        // order.
        add(dir, "d (1).mp4", 1, 1L, 500);
        open();
        row("a.mp4").itemView.performLongClick();
        menu(R.id.menu_rename);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = d.findViewById(R.id.et_new_name);
        // The field starts with the current name without its .mp4 extension.
        assertEquals("a", name.getText().toString());
        // A name with a slash is refused with a toast, and the dialog stays open for another try.
        name.setText("x/y");
        d.findViewById(R.id.tv_rename).performClick();
        idle();
        assertEquals(a.getString(R.string.file_name_cannot_contain_), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        name.setText("r");
        d.findViewById(R.id.tv_rename).performClick();
        idle();
        assertFalse(new File(dir, "a.mp4").exists());
        assertTrue(new File(dir, "r.mp4").exists());
        // r.mp4 keeps a.mp4's place in the list, since renaming leaves its date unchanged.
        assertEquals("b.mp4 c.mp4 r.mp4 d (1).mp4", names());
        // A name with spaces and brackets renames like any other.
        rename("d (1).mp4", "d");
        assertTrue(new File(dir, "d.mp4").exists());
        assertEquals("b.mp4 c.mp4 r.mp4 d.mp4", names());
        row("b.mp4").itemView.performLongClick();
        menu(R.id.menu_rename);
        // Cancelling the rename dialog leaves b.mp4 selected, so the following delete removes
        // b.mp4 and neither renamed video.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(new File(dir, "b.mp4").exists());
        deleteSelection();
        assertFalse(new File(dir, "b.mp4").exists());
        assertTrue(new File(dir, "r.mp4").exists());
        assertTrue(new File(dir, "d.mp4").exists());
        // r.mp4 already exists, so renaming c.mp4 to r is refused and c.mp4 stays both on disk and
        // in the list.
        rename("c.mp4", "r");
        assertTrue(new File(dir, "c.mp4").exists());
        assertEquals("c.mp4 r.mp4 d.mp4", names());
    }

    /** Taps while selecting toggle instead of playing; properties and rename act on the one video left selected; a refused name closed with back renames nothing. */
    @Test
    public void selectionRulesAndRefusedRename() {
        open();
        row("b.mp4").itemView.performLongClick();
        // While a selection exists, a tap toggles a row instead of playing it.
        row("c.mp4").itemView.performClick();
        assertEquals(2, selected());
        // No player intent was started by that tap.
        assertNull(shadowOf(a).getNextStartedActivity());
        // Properties is offered only while exactly one video is selected.
        assertFalse(visible(R.id.menu_properties));
        // Tapping a selected row deselects it, leaving c.mp4 as the only selection.
        row("b.mp4").itemView.performClick();
        assertEquals(1, selected());
        menu(R.id.menu_properties);
        assertEquals("Name: c.mp4", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_video_name));
        menu(R.id.menu_rename);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_new_name)).setText("x/y");
        d.findViewById(R.id.tv_rename).performClick();
        // The refused name left the dialog open; cancelling it now renames nothing, so the list is
        // unchanged.
        d.cancel();
        idle();
        assertEquals("b.mp4 c.mp4 a.mp4", names());
    }

    /** An empty folder gets no ad slot; eleven videos get three, one with no duration among them. */
    @Test
    public void adSlotsFollowTheListSize() throws Exception {
        for (int i = 0; i < 8; i++) {
            // Eight more videos make eleven; the one at i == 4 has a null duration and must still
            // be listed.
            add(dir, "v" + i + ".mp4", 1, i == 4 ? null : 1L, 10 + i);
        }
        open();
        // Eleven videos plus three ad slots make fourteen holders.
        assertEquals(14, holders().size());
        assertEquals(11, names().split(" ").length);
        // With the store table emptied, the reopened list gets an adapter with no items, not even
        // an ad slot.
        media.db.execSQL("delete from v");
        open();
        assertEquals(0, rv().getAdapter().getItemCount());
    }

    /** Properties show name, size, duration and path. */
    @Test
    public void propertiesShowTheDetails() {
        open();
        row("a.mp4").itemView.performLongClick();
        menu(R.id.menu_properties);
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Name: a.mp4", text(d, R.id.tv_video_name));
        // 1048576 bytes is exactly 1 MB and shows without a decimal.
        assertEquals("Size: 1 MB", text(d, R.id.tv_video_size));
        // 3725000 ms again reads 01:02:05.
        assertEquals("Duration: 01:02:05", text(d, R.id.tv_video_duration));
        // The path is the full _data value from the store.
        assertEquals("Path: " + new File(dir, "a.mp4").getPath(), text(d, R.id.tv_video_path));
    }

    /** Trim asks to install the feature, then opens the trimmer; its refresh broadcast reloads the list and ends the selection. */
    @Test
    public void trimInstallsOrOpensTrimmerAndRefreshes() throws Exception {
        // The device ABI is set to arm64-v8a before opening, and the trim item is then expected to
        // be visible; tearDown restores the real value.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        open();
        row("b.mp4").itemView.performLongClick();
        assertTrue(visible(R.id.menu_trim));
        menu(R.id.menu_trim);
        Intent i = shadowOf(a).getNextStartedActivity();
        // The feature is not installed yet, so trim opens the permission dialog rather than the
        // trimmer.
        assertEquals(InstallationPermissionDialogActivity.class.getName(), i.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(InstallationPermissionDialogActivity.class, i).setup().get();
        // The ok button leads on to the progress screen.
        p.findViewById(R.id.tv_ok).performClick();
        assertEquals(InstallationProgressDialogActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // Installs the module directly through the split install manager rather than through the
        // progress screen, and idle lets the install complete.
        SplitInstallManagerFactory.create(a).startInstall(SplitInstallRequest.newBuilder().addModule(FEATURE).build());
        idle();
        menu(R.id.menu_trim);
        i = shadowOf(a).getNextStartedActivity();
        // Once the module is installed, trim starts the trimmer by action string, passing the
        // selected video's path as the video_path extra.
        assertEquals("com.example.videotrimmingdynamicfeature.TrimmingActivity", i.getAction());
        assertEquals(new File(dir, "b.mp4").getPath(), i.getStringExtra("video_path"));
        // d.mp4 (datetaken 5000) is added without the screen's knowledge; only the refresh
        // broadcast makes it appear, first in newest-first order.
        add(dir, "d.mp4", 1, 1L, 5000);
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("REFRESH_GALLERY_ACTION"));
        idle();
        assertEquals("d.mp4 b.mp4 c.mp4 a.mp4", names());
        // b.mp4 was selected before the refresh. Deleting now removes only c.mp4, which shows the
        // refresh ended the earlier selection.
        row("c.mp4").itemView.performLongClick();
        deleteSelection();
        assertFalse(new File(dir, "c.mp4").exists());
        assertTrue(new File(dir, "b.mp4").exists());
    }

    /** Cancel while the install runs installs nothing; otherwise the feature gets installed and reported ready. */
    @Test
    public void progressCancelsOrInstalls() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        // Only create runs, then tasks are run one at a time until the status reads pending, so
        // cancel arrives while the install is still under way.
        Activity c = Robolectric.buildActivity(InstallationProgressDialogActivity.class).create().get();
        while (!text(c.getWindow().getDecorView(), R.id.tv_status).equals(c.getString(R.string.installation_pending_))) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        c.findViewById(R.id.tv_cancel).performClick();
        // Cancel closes the screen at once.
        assertTrue(c.isFinishing());
        idle();
        // Once the remaining tasks have run, the cancelled install has left the module
        // uninstalled.
        assertFalse(installed());
        // A fresh screen that is left to run completes the install.
        Activity p = Robolectric.buildActivity(InstallationProgressDialogActivity.class).setup().get();
        idle();
        View v = p.getWindow().getDecorView();
        // On success the status shows the ready text, the cancel button is relabelled, and
        // TRIM_FEATURE_INSTALLED is stored in the default shared preferences.
        assertEquals(p.getString(R.string.installed_feature_is_ready), text(v, R.id.tv_status));
        assertEquals(p.getString(R.string.ok_use_it), text(v, R.id.tv_cancel));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(p).getBoolean("TRIM_FEATURE_INSTALLED", false));
        assertTrue(installed());
    }
}
