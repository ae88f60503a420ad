/*
 * Lists the recorded videos that the device media index holds under the configured folder, as a
 * list or a two-column grid, with null entries mixed in at random positions as ad slots. onCreate
 * reads the two settings rows, queries the media store into videosList and builds the adapter.
 * After that, taps either toggle selection or play a video, and long presses start a selection.
 * Selection state is kept in three places that must agree: each Video's selected flag,
 * videosToDeleteList and the selectedVideos counter. The menu changes with that state, and its
 * delete, rename, sort and view actions change the files, the media index, videosList and the
 * stored view-format row.
 */
package com.example.ehsanullah.backgroundvideorecorder.activities;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.adapters.VideosListAdapter;
import com.example.ehsanullah.backgroundvideorecorder.dialogs.RenameVideoDialog;
import com.example.ehsanullah.backgroundvideorecorder.dialogs.VideoDetailsDialog;
import com.example.ehsanullah.backgroundvideorecorder.interfaces.CustomOnClickListener;
import com.example.ehsanullah.backgroundvideorecorder.models.SettingsModel;
import com.example.ehsanullah.backgroundvideorecorder.models.Video;
import com.example.ehsanullah.backgroundvideorecorder.models.VideosListViewFormat;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Acts as the dismiss listener for the rename dialog, so closing that dialog is what starts a
 * rename.
 */
public class GalleryActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {

    private RecyclerView recyclerView;
    private ArrayList<Video> videosList = new ArrayList<>();
    /**
     * Holds the same Video objects as videosList, so remove(Object) in the click handlers finds
     * the entry that was added. Delete works from this list.
     */
    private ArrayList<Video> videosToDeleteList = new ArrayList<>();
    /**
     * The one selected video, set whenever exactly one is selected, and used by rename,
     * properties, trim and rename completion.
     */
    private int currentSelectedVideoPosition;
    /**
     * Read by onDismiss, where a non-empty value starts renameTheVideo with it as the new file
     * name. Being static, it is shared by every instance, and nothing in this class resets it.
     */
    public static String newName = "";
    /**
     * Null until onCreateOptionsMenu runs. showNothingSelectedMoodMenuItems checks for that; the
     * other menu helpers assume it is set.
     */
    private Menu menu = null;
    /**
     * Zero means a tap plays a video and back or home closes the activity; above zero, taps toggle
     * selection.
     */
    private int selectedVideos = 0;
    /**
     * Supplies the hide flag, the storage path and the folder name used by the query and by the
     * playback fallback.
     */
    private SettingsModel settingsModel;
    /**
     * Holds the view type ("List", with any other value meaning grid) and the sort ("Name",
     * "Oldest", or anything else to keep the query's newest-first order).
     */
    private VideosListViewFormat videosListViewFormat;
    private RecyclerView.Adapter videosListAdapter;

    /**
     * Used only to check whether the trimming feature module is installed.
     */
    private SplitInstallManager installManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Lets this activity reach code and resources from feature modules installed after the app
        // started.
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setupActionBar();
        loadAd();
        getSettingsFromSqlite();
        initializations();
        // Needs settingsModel and videosListViewFormat from getSettingsFromSqlite, and
        // recyclerView from initializations, so those two calls must come first.
        getAllVideosList();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Drops the refresh receiver when the activity comes back to the front;
        // LocalBroadcastManager ignores a receiver that is not registered, so this is harmless
        // after the receiver has already unregistered itself.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshGalleryReceiver);
    }

    /**
     * Refreshes the list once on "REFRESH_GALLERY_ACTION", clears the selection and then
     * unregisters itself.
     */
    private BroadcastReceiver refreshGalleryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The selection is reset before reloading because getAllMedia builds new Video
            // objects, which would leave the old selection list pointing at entries no longer
            // shown.
            selectedVideos = 0;
            videosToDeleteList.clear();
            showNothingSelectedMoodMenuItems();
            getAllVideosList();
            LocalBroadcastManager.getInstance(GalleryActivity.this).unregisterReceiver(refreshGalleryReceiver);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds videosList from the media store and sets a fresh adapter in the stored view type.
     * When the hide setting is on, it only shows a toast and leaves the list and adapter as they
     * were.
     */
    private void getAllVideosList() {
        if (!settingsModel.isHideVideos()) {
            getAllMedia();
            if (videosListViewFormat.getViewType().equals("List")) {
                setupAdapter("List");
            } else {
                setupAdapter("Grid");
            }
        } else {
            Toast.makeText(this, getString(R.string.video_are_hidden) + "\n" + getString(R.string.please_goto_settings_to_get_videos_), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupActionBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.gallery);
    }

    private void getSettingsFromSqlite() {
        // Both settings are single rows stored under id 1.
        settingsModel = SettingsModel.findById(SettingsModel.class, 1L);
        videosListViewFormat = VideosListViewFormat.findById(VideosListViewFormat.class, 1L);
        // On a first run there is no view-format row, so one with the defaults List and Recent is
        // created and saved.
        if (videosListViewFormat == null) {
            videosListViewFormat = new VideosListViewFormat();
            videosListViewFormat.setViewType("List");
            videosListViewFormat.setSortBy("Recent");
            videosListViewFormat.save();
        }
    }

    private void loadAd() {
        loadStartAppInterstitialAd();
    }

    private void loadStartAppInterstitialAd() {
        StartAppAd startAppAd = new StartAppAd(this);
        // The listener shows the interstitial as soon as it loads, so the ad appears over the
        // gallery when it opens.
        startAppAd.loadAd(new InterstitialAdListener(this, startAppAd));
    }


    /**
     * Sorts videosList by the stored sort, sets the layout manager from the stored view type and
     * replaces the adapter with one bound to the same list. viewAs goes only to the adapter, which
     * is why callers that switch views set the manager again themselves.
     */
    private void setupAdapter(final String viewAs) {

        checkDefaultSortingType();
        setLayoutManager();

        videosListAdapter = new VideosListAdapter(this, viewAs, videosList, new CustomOnClickListener() {
            @Override
            public void onClick(View view, int position) {
                // While anything is selected, a tap toggles selection instead of playing; this
                // branch mirrors onLongClick.
                if (selectedVideos > 0) {
                    if (videosList.get(position).isSelected()) {
                        selectedVideos--;
                        // The highlight is set straight on the tapped view as well as on the model
                        // flag, so the row changes without a redraw.
                        view.setBackgroundColor(getResources().getColor(R.color.black_transparent_20));
                        videosList.get(position).setSelected(false);
                        videosToDeleteList.remove(videosList.get(position));
                    } else {
                        selectedVideos++;
                        view.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        videosList.get(position).setSelected(true);
                        videosToDeleteList.add(videosList.get(position));
                    }

                    // Returning to zero restores the sort and view items. Otherwise the menu is
                    // recomputed, which also records the position of a single selected video.
                    if (selectedVideos == 0) {
                        showNothingSelectedMoodMenuItems();
                    } else {
                        showSelectedMoodMenuItems();
                    }
                } else {
                    //play the video
                    if (!TextUtils.isEmpty(videosList.get(position).getVideoUrl())) {
                        playVideo(position);
                    }
                }
            }

            // First tries the stored path itself as the URI, with type video/mp4. If starting that
            // throws, it rebuilds the file from the configured storage path, the folder name and
            // the last path segment, then opens it through the app's FileProvider with read and
            // write grants.
            private void playVideo(int position) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videosList.get(position).getVideoUrl()));
                    intent.setDataAndType(Uri.parse(videosList.get(position).getVideoUrl()),
                            "video/mp4");
                    startActivity(intent);
                } catch (Exception ex) {
                    // Fall back to a content URI from the FileProvider
                    String fileName = videosList.get(position).getVideoUrl().substring(videosList.get(position).getVideoUrl().lastIndexOf("/") + 1);
                    File videosFolder = new File(settingsModel.getStoragePath(), settingsModel.getStorageFolderName());
                    File file = new File(videosFolder, fileName);

                    Uri fileUri = FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName() + ".fileprovider",
                            file);
                    // The text/html type set through the builder is replaced by video/mp4 in
                    // setDataAndType, and the grant flags let the receiving player open the
                    // content URI.
                    Intent shareIntent = ShareCompat.IntentBuilder.from(GalleryActivity.this)
                            .setStream(fileUri)
                            .setType("text/html")
                            .getIntent()
                            .setAction(Intent.ACTION_VIEW)
                            .setDataAndType(fileUri, "video/mp4")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(shareIntent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                if (!videosList.get(position).isSelected()) {
                    selectedVideos++;
                    view.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    videosList.get(position).setSelected(true);
                    videosToDeleteList.add(videosList.get(position));
                } else {
                    selectedVideos--;
                    view.setBackgroundColor(getResources().getColor(R.color.black_transparent_20));
                    videosList.get(position).setSelected(false);
                    videosToDeleteList.remove(videosList.get(position));
                }

                if (selectedVideos == 0) {
                    showNothingSelectedMoodMenuItems();
                } else {
                    showSelectedMoodMenuItems();
                }

            }


        });

        videosListAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(videosListAdapter);
    }

    private void setLayoutManager() {
        if (videosListViewFormat.getViewType().equals("List")) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
        } else {
            // The grid uses two columns, scrolling vertically.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * A sort value other than Name or Oldest, such as Recent, leaves the newest-first order from
     * the query.
     */
    private void checkDefaultSortingType() {
        if (videosListViewFormat.getSortBy().equals("Name")) {
            sortVideosByName();
        } else if (videosListViewFormat.getSortBy().equals("Oldest")) {
            sortVideosByOldest();
        }
    }

    private void initializations() {
        recyclerView = (RecyclerView) findViewById(R.id.rvVideosList);
        installManager = SplitInstallManagerFactory.create(this);
    }


    /**
     * Replaces the contents of videosList with the media-store videos whose path contains the
     * storage folder name, newest first, then mixes in ad slots. The list object stays the same,
     * so an existing adapter shows the change after notifyDataSetChanged.
     */
    private void getAllMedia() {

        if (videosList != null) {
            videosList.clear();
        }

        // The image DATE_TAKEN constant is used for the video query; both media types use the same
        // column name.
        String DATE_TAKEN = MediaStore.Images.Media.DATE_TAKEN;
        String PATH = MediaStore.Video.Media.DATA;


        String selection = PATH + " like? ";
        // The % on both sides match the folder name anywhere in the path. A folder "Rec" therefore
        // also matches "/x/Records/y.mp4" or a file name that contains it.
        String[] selectionArgs = new String[]{"%" + settingsModel.getStorageFolderName() + "%"};


        String[] projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
        };

        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                DATE_TAKEN + " DESC");

        try {
            // On an empty or null cursor, the first read throws and is caught below, leaving the
            // list empty. A row with no duration gets 0.
            cursor.moveToFirst();
            do {
                // Columns are looked up by name, so the projection order does not matter. Size is
                // read as text.
                Video video = new Video(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
                        false
                );
                videosList.add(video);

            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }


        // Ad slots are added only when at least one video was found, so an empty result stays
        // empty.
        if (videosList.size() != 0) {
            addAdsInList();
        }

    }

    // Inserts null placeholders at random positions for ad slots
    private void addAdsInList() {
        Random random = new Random();

        // One slot is added for 1 to 5 videos, two for 6 to 10, and three from 11 up. nextInt(n +
        // 1) gives 0..n, and List.add accepts an index equal to the size, so with 3 videos the
        // slot may fall before, between or after all of them.
        switch (videosList.size()){
            case 1:
                videosList.add(random.nextInt(1 + 1), null);
                break;
            case 2:
                videosList.add(random.nextInt(2 + 1), null);
                break;
            case 3:
                videosList.add(random.nextInt(3 + 1), null);
                break;
            case 4:
            case 5:
                videosList.add(random.nextInt(4 + 1), null);
                break;
            case 6:
                videosList.add(random.nextInt(4 + 1), null);
                // The first insert has already grown the list to 7, so 5 plus 0..1 stays within
                // bounds.
                videosList.add(5 + random.nextInt(6 - 5 + 1), null);
                break;
            case 7:
                videosList.add(random.nextInt(4 + 1), null);
                videosList.add(5 + random.nextInt(7 - 5 + 1), null);
                break;
            case 8:
                videosList.add(random.nextInt(4 + 1), null);
                videosList.add(5 + random.nextInt(8 - 5 + 1), null);
                break;
            case 9:
            case 10:
                videosList.add(random.nextInt(4 + 1), null);
                videosList.add(5 + random.nextInt(9 - 5 + 1), null);
                break;
            default:
                // Example with 12 videos: slots drawn at 2, then 7, then 10 give a list of 15
                // entries, with the first slot somewhere in the first five positions.
                videosList.add(random.nextInt(4 + 1), null);
                videosList.add(5 + random.nextInt(8 - 5 + 1), null);
                videosList.add(9 + random.nextInt(11 - 9 + 1), null);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so the selection helpers can change item visibility later.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_activity_gallery, menu);
        // Starts in the nothing-selected state. Before this call the menu was null, so earlier
        // calls to the helper had no effect.
        showNothingSelectedMoodMenuItems();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Rename, properties and trim are only visible when exactly one video is selected, so
        // currentSelectedVideoPosition has been set by the time they run.
        switch (item.getItemId()) {
            case R.id.menu_select_all:
                selectAll();
                break;
            case R.id.menu_select_none:
                selectNone();
                break;
            case R.id.menu_delete:
                deleteVideo();
                break;
            case R.id.menu_rename:
                // Closing this dialog calls onDismiss in this activity, which renames the file if
                // newName is non-empty.
                RenameVideoDialog renameVideoDialog = new RenameVideoDialog(this, videosList.get(currentSelectedVideoPosition).getVideoName());
                renameVideoDialog.setOnDismissListener(this);
                renameVideoDialog.show();
                break;
            case R.id.menu_properties:
                new VideoDetailsDialog(this, videosList.get(currentSelectedVideoPosition)).show();
                break;
            case R.id.menu_sort_by_name:
                sortVideosByName();
                // Each sort choice is saved with the current view type, so setupAdapter applies it
                // the next time the list is built.
                updateDefaultVideoFormattingInSqlite(videosListViewFormat.getViewType(), "Name");
                break;
            case R.id.menu_sort_by_recent:
                // Recent needs a fresh query because sorting in place loses the query order. This
                // also places the ad slots at new random positions and builds new Video objects.
                getAllMedia();
                // With no adapter yet, for example when the hide setting stopped getAllVideosList,
                // one is built now.
                if (videosListAdapter != null) {
                    videosListAdapter.notifyDataSetChanged();
                } else {
                    if (videosListViewFormat.getViewType().equals("List")) {
                        setupAdapter("List");
                    } else {
                        setupAdapter("Grid");
                    }
                }
                updateDefaultVideoFormattingInSqlite(videosListViewFormat.getViewType(), "Recent");
                break;
            case R.id.menu_sort_by_oldest:
                // Oldest also re-queries and then reverses the newest-first result; the ad slots
                // are reversed along with it.
                sortVideosByOldest();
                updateDefaultVideoFormattingInSqlite(videosListViewFormat.getViewType(), "Oldest");
                break;
            case R.id.menu_view_as_list:
                // setupAdapter still sees the old stored view type, so the layout manager is set
                // again here before the new type is saved.
                setupAdapter("List");
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(layoutManager);
                updateDefaultVideoFormattingInSqlite("List", videosListViewFormat.getSortBy());
                break;
            case R.id.menu_view_as_grid:
                setupAdapter("Grid");
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                updateDefaultVideoFormattingInSqlite("Grid", videosListViewFormat.getSortBy());
                break;
            case android.R.id.home:
                // Home closes the activity only when nothing is selected; otherwise it clears the
                // selection, like onBackPressed.
                if (selectedVideos == 0) {
                    finish();
                } else {
                    selectNone();
                }
                break;
            case R.id.menu_trim:
                // The receiver is registered in both branches of openTrimmingActivity. The first
                // REFRESH_GALLERY_ACTION broadcast, or onRestart, unregisters it.
                openTrimmingActivity();
                LocalBroadcastManager.getInstance(this).registerReceiver(refreshGalleryReceiver, new IntentFilter("REFRESH_GALLERY_ACTION"));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns three random ints over the full int range, which may be negative.
     */
    public int[] generateRandomIntIntRange() {
        int result[] = new int[3];
        Random rn = new Random();
        for (int i = 0; i < result.length; i++) {
            result[i] = rn.nextInt();
        }
        return result;
    }

    /**
     * Starts the trimming activity by its action name, passing the selected video's path, only
     * when the feature module is installed. Otherwise it opens
     * InstallationPermissionDialogActivity.
     */
    private void openTrimmingActivity() {
        if (installManager.getInstalledModules().contains("VideoTrimmingDynamicFeature")) {
            Intent intent = new Intent("com.example.videotrimmingdynamicfeature.TrimmingActivity");
            intent.putExtra("video_path", videosList.get(currentSelectedVideoPosition).getVideoUrl());
            startActivity(intent);
        } else {
            startActivity(new Intent(this, InstallationPermissionDialogActivity.class));
        }
    }


    /**
     * Re-reads row 1, sets both fields and saves it. The re-read copy also becomes the in-memory
     * format that setupAdapter and later menu actions read.
     */
    private void updateDefaultVideoFormattingInSqlite(String viewAs, String sortBy) {
        videosListViewFormat = VideosListViewFormat.findById(VideosListViewFormat.class, 1L);
        videosListViewFormat.setViewType(viewAs);
        videosListViewFormat.setSortBy(sortBy);
        videosListViewFormat.save();
    }

    /**
     * Clears the flag on every video, skipping ad slots, then empties the selection list, zeroes
     * the counter and redraws so rows lose their highlight. Both the menu and the adapter must
     * already exist.
     */
    private void selectNone() {
        for (int i = 0; i < videosList.size(); i++) {
            if(videosList.get(i) != null){
                videosList.get(i).setSelected(false);
            }
        }
        videosToDeleteList.clear();
        selectedVideos = 0;
        showNothingSelectedMoodMenuItems();
        videosListAdapter.notifyDataSetChanged();
        menu.findItem(R.id.menu_select_none).setVisible(false);
    }

    /**
     * Marks every video as selected and rebuilds videosToDeleteList from them, so a following
     * delete removes all of them.
     */
    private void selectAll() {
        videosToDeleteList.clear();
        for (int i = 0; i < videosList.size(); i++) {
            if(videosList.get(i) != null) {
                videosList.get(i).setSelected(true);
                videosToDeleteList.add(videosList.get(i));
            }
        }
        // This counts the videos, not the null placeholders, as the all-selected check in
        // showSelectedMoodMenuItems does.
        selectedVideos = videosToDeleteList.size();
        showSelectedMoodMenuItems();
        videosListAdapter.notifyDataSetChanged();
        menu.findItem(R.id.menu_select_none).setVisible(true);
        menu.findItem(R.id.menu_select_all).setVisible(false);
    }

    /**
     * Renames the file of the single selected video to newName in the same directory, then passes
     * both paths to renameAndScanFile, which also updates the list entry.
     */
    private void renameTheVideo() {
        // The directory comes from splitting the URL on the file name: "/x/Rec/a.mp4" split on
        // "a.mp4" gives "/x/Rec/". The name is quoted, so split takes it literally.
        File from = new File(videosList.get(currentSelectedVideoPosition).getVideoUrl().split(Pattern.quote(videosList.get(currentSelectedVideoPosition).getVideoName()))[0], videosList.get(currentSelectedVideoPosition).getVideoName());
        File to = new File(videosList.get(currentSelectedVideoPosition).getVideoUrl().split(Pattern.quote(videosList.get(currentSelectedVideoPosition).getVideoName()))[0], newName);
        // The old path is scanned to drop its media entry, and the new path to register it. A name
        // in use or a failed rename changes nothing.
        if (!to.exists() && from.renameTo(to))
            renameAndScanFile(from.getAbsolutePath(), to.getAbsolutePath());
    }

    /**
     * Sorts in place with String.compareTo, which is case-sensitive, so "B.mp4" comes before
     * "a.mp4". Ad slots move to the end and lose their random positions.
     */
    private void sortVideosByName() {
        Collections.sort(videosList, new Comparator<Video>() {
            public int compare(Video obj1, Video obj2) {
                // ## Ascending order, ad slots (null) last
                if (obj1 != null && obj2 != null) {
                    return obj1.getVideoName().compareTo(obj2.getVideoName());
                }
                return obj1 == obj2 ? 0 : obj1 == null ? 1 : -1;
            }
        });
        if (videosListAdapter != null) {
            videosListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders videos by name; any pair that includes an ad slot compares as 0.
     */
    private void sortVideosByCategory() {
        Collections.sort(videosList, new Comparator<Video>() {
            public int compare(Video obj1, Video obj2) {
                // ## Ascending order
                if (obj1 != null && obj2 != null) {
                    return obj1.getVideoName().compareTo(obj2.getVideoName());
                } else {
                    return 0;
                }
            }
        });
        videosListAdapter.notifyDataSetChanged();
    }

    /**
     * The order comes from a fresh query, reversed to give oldest first by DATE_TAKEN, so any
     * earlier in-place sort is discarded.
     */
    private void sortVideosByOldest() {
        getAllMedia();
        Collections.reverse(videosList);
        if (videosListAdapter != null) {
            videosListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for confirmation. On yes, each selected video's file is deleted if it exists and the
     * video is removed from videosList and the media index, then the selection resets. On no, the
     * selection stays as it was.
     */
    private void deleteVideo() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.do_you_want_to_delete_)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        File file;
                        // The loop walks the selection list, not videosList, so removing entries
                        // from videosList inside deleteAndScanFile does not disturb it.
                        for (int j = 0; j < videosToDeleteList.size(); j++) {
                            file = new File(videosToDeleteList.get(j).getVideoUrl());
                            if (file.exists()) {
                                file.delete();
                            }
                            // Runs even when the file was already gone, so a stale entry still
                            // leaves the list and the media index.
                            deleteAndScanFile(videosToDeleteList.get(j));
                        }
                        videosToDeleteList.clear();
                        selectedVideos = 0;
                        showNothingSelectedMoodMenuItems();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();

    }

    /**
     * Removes the entry from the gallery at once, then scans the path of the now-deleted file. If
     * the scanner still reports a content URI for it, that row is deleted from the media store.
     */
    private void deleteAndScanFile(Video video) {

        // remove(Object) drops the first matching entry; null ad slots are left where they are.
        videosList.remove(video);
        videosListAdapter.notifyDataSetChanged();

        final File imageFile = new File(video.getVideoUrl());

        final String absolutePath = imageFile.getAbsolutePath();

        try {
            MediaScannerConnection.scanFile(
                    this,
                    new String[]{absolutePath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(
                                String path,
                                Uri uri) {
                            // A null URI means the scanner has no entry for the path, so there is
                            // nothing to delete.
                            if (uri != null) {
                                ContentResolver resolver = getContentResolver();
                                resolver.delete(uri, null, null);
                            }
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scans the old path, deleting its media row if one is returned, and scans the new path so it
     * gets indexed. The selected Video is then changed in place and the selection is reset. The
     * list changes at once, while the scan callbacks run later.
     */
    private void renameAndScanFile(String oldPath, String newPath) {
        try {
            MediaScannerConnection.scanFile(
                    this,
                    new String[]{oldPath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(
                                String path,
                                Uri uri) {
                            if (uri != null) {
                                ContentResolver resolver = getContentResolver();
                                resolver.delete(uri, null, null);
                            }
                        }
                    });

            MediaScannerConnection.scanFile(
                    this,
                    new String[]{newPath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(
                                String path,
                                Uri uri) {
                            if (uri != null) {
                                ContentResolver resolver = getContentResolver();
                                resolver.update(uri, null, null, null);
                            }
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The in-memory entry is edited directly instead of re-querying, so its position and the
        // ad slots stay where they are.
        videosList.get(currentSelectedVideoPosition).setVideoName(newName);
        videosList.get(currentSelectedVideoPosition).setVideoUrl(newPath);
        videosList.get(currentSelectedVideoPosition).setSelected(false);
        videosListAdapter.notifyDataSetChanged();
        showNothingSelectedMoodMenuItems();
        // The order of these resets does not matter, since showNothingSelectedMoodMenuItems does
        // not read the counter.
        selectedVideos = 0;
        videosToDeleteList.clear();
    }

    /**
     * Shows the actions for a non-empty selection and hides sort and view. With exactly one
     * selected, it records that video's index and adds rename, properties and, on some devices,
     * trim. When every video is selected, select-all gives way to select-none.
     */
    private void showSelectedMoodMenuItems() {
        menu.findItem(R.id.menu_delete).setVisible(true);
        menu.findItem(R.id.menu_select_all).setVisible(true);
        menu.findItem(R.id.menu_select_none).setVisible(false);
        menu.findItem(R.id.menu_trim).setVisible(false);
        menu.findItem(R.id.menu_rename).setVisible(false);
        menu.findItem(R.id.menu_properties).setVisible(false);
        menu.findItem(R.id.menu_sort_by).setVisible(false);
        menu.findItem(R.id.menu_view_as).setVisible(false);
        if (selectedVideos == 1) {
            // Scans the whole list and skips ad slots; with one video selected, only one index
            // matches.
            for (int i = 0; i < videosList.size(); i++) {
                if (videosList.get(i) != null && videosList.get(i).isSelected()) {
                    currentSelectedVideoPosition = i;
                }
            }
            // Trim is offered only when the device's primary ABI is arm64-v8a.
            if (Build.CPU_ABI.equals("arm64-v8a") ) {
                menu.findItem(R.id.menu_trim).setVisible(true);
            }
            menu.findItem(R.id.menu_rename).setVisible(true);
            menu.findItem(R.id.menu_properties).setVisible(true);
        }
        // Ad slots are subtracted from the size. With 12 videos and 3 slots the list has 15
        // entries, and all are selected when the count reaches 12.
        if (selectedVideos == videosList.size() - Collections.frequency(videosList, null)) {
            menu.findItem(R.id.menu_select_all).setVisible(false);
            menu.findItem(R.id.menu_select_none).setVisible(true);
        }

    }

    /**
     * The null check covers calls made before the menu exists, such as a refresh broadcast
     * arriving early.
     */
    private void showNothingSelectedMoodMenuItems() {
        if (menu != null) {
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_trim).setVisible(false);
            menu.findItem(R.id.menu_select_all).setVisible(false);
            menu.findItem(R.id.menu_select_none).setVisible(false);
            menu.findItem(R.id.menu_rename).setVisible(false);
            menu.findItem(R.id.menu_properties).setVisible(false);
            menu.findItem(R.id.menu_sort_by).setVisible(true);
            menu.findItem(R.id.menu_view_as).setVisible(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!newName.equals("")) {
            renameTheVideo();
        }
    }

    @Override
    public void onBackPressed() {
        if (selectedVideos == 0) {
            finish();
        } else {
            selectNone();
        }
    }

}
