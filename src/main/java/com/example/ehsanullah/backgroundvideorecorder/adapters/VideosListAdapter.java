/*
 * Feeds a RecyclerView with recorded videos mixed with native ad slots, where a null entry in
 * videosList marks an ad. getItemViewType maps null to AD_ITEM and anything else to VIDEO_ITEM,
 * and onCreateViewHolder inflates a list or grid layout for each, depending on whether layoutType
 * is "List". Video rows show the name, a shortened h:m:s duration, the size in MB, a Glide
 * thumbnail and a selection colour. Ad rows are filled asynchronously by loadNativeAd, which asks
 * StartApp for three native ads and shows one picked at random.
 */
package com.example.ehsanullah.backgroundvideorecorder.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.interfaces.CustomOnClickListener;
import com.example.ehsanullah.backgroundvideorecorder.models.Video;
import com.example.ehsanullah.backgroundvideorecorder.viewholders.AdViewHolder;
import com.example.ehsanullah.backgroundvideorecorder.viewholders.VideosListViewHolder;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class VideosListAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int VIDEO_ITEM = 1;
    private final int AD_ITEM = 2;
    private AppCompatActivity appCompatActivity;
    private ArrayList<Video> videosList;
    private CustomOnClickListener customOnClickListener;
    /**
     * Only the exact string "List" selects list layouts; any other value gets the grid layouts.
     */
    private String layoutType;

    public VideosListAdapter() {
    }

    public VideosListAdapter(AppCompatActivity appCompatActivity, String layoutType, ArrayList<Video> videosList, CustomOnClickListener customOnClickListener) {
        this.appCompatActivity = appCompatActivity;
        this.layoutType = layoutType;
        this.videosList = videosList;
        this.customOnClickListener = customOnClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the placeholder for an ad, so the list must hold null at each position
        // where an ad should appear.
        return videosList.get(position) == null ? AD_ITEM : VIDEO_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_ITEM) {
            if (layoutType.equals("List")) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_ad_list_item, parent, false);
                return new AdViewHolder(view, appCompatActivity);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_ad_grid_item, parent, false);
                return new AdViewHolder(view, appCompatActivity);
            }
        } else {
            if (layoutType.equals("List")) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_videos_list_item, parent, false);
                return new VideosListViewHolder(view, appCompatActivity, videosList, customOnClickListener);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_video_grid_item, parent, false);
                return new VideosListViewHolder(view, appCompatActivity, videosList, customOnClickListener);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            // In grid mode there is no visibility check, so every bind requests a fresh ad with
            // image size 3.
            case AD_ITEM:
                // for conditional native ads
                if (layoutType.equals("List")) {
                    // In list mode a loaded ad leaves llStartAppNative VISIBLE, so rebinding the
                    // holder skips a new request; while it is GONE (no ad shown yet or the last
                    // load failed) the ad is hidden and requested again with image size 2.
                    if (((AdViewHolder) holder).llStartAppNative.getVisibility() == View.GONE) {
                        ((AdViewHolder) holder).setVisibility(false);
                        // load native ad
                        loadNativeAd((AdViewHolder) holder, 2);
                    }
                } else {
                    // load native ad
                    loadNativeAd((AdViewHolder) holder, 3);
                }
                break;
            // Size is the stored byte count divided by 1,048,576 and formatted with at most two
            // decimals, e.g. 1,572,864 shows "1.5 MB" and 5,242,880 shows "5 MB".
            case VIDEO_ITEM:
                ((VideosListViewHolder) holder).tvVideoTitle.setText(videosList.get(position).getVideoName());
                ((VideosListViewHolder) holder).tvVideoDuration.setText(millisecondsToDurationFormatConverter(videosList.get(position).getVideoDuration()));
                ((VideosListViewHolder) holder).tvVideoSize.setText(new DecimalFormat("##.##").format((Float.valueOf(videosList.get(position).getVideoSize())) / (1024 * 1024)) + " MB");

                // Glide loads the video's URL into the thumbnail view, with the request tied to
                // the activity.
                Glide.with(appCompatActivity).load(videosList.get(position).getVideoUrl()).into(((VideosListViewHolder) holder).ivVideoImage);
                // The colour is set on every bind, not only for selected rows, so a recycled view
                // never keeps a previous row's highlight.
                holder.itemView.setBackgroundColor(videosList.get(position).isSelected() ? appCompatActivity.getResources().getColor(R.color.colorAccent) : appCompatActivity.getResources().getColor(R.color.black_transparent_20));
                break;
        }
    }

    /**
     * Worked example: 3,725,000 ms gives 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s, so "01:02:05";
     * 125,000 ms gives "00:02:05", and since the hours field is "00" the first three characters
     * are cut, leaving "02:05".
     */
    private String millisecondsToDurationFormatConverter(Long millis) {
        String hms = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));

        // Only the hours field is tested, so "00:00:07" is cut to "00:07" and no further.
        if (hms.startsWith("00")) {
            hms = hms.substring(3);
        }

        return hms;
    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }

    /*- Renders Ad via StartApp -*/
    private void loadNativeAd(AdViewHolder holder, int adImageSize) {
        // A new StartAppNativeAd is created on each call, so each bind makes its own load.
        StartAppNativeAd startAppNativeAd = new StartAppNativeAd(appCompatActivity);
        // Asks for three ads with bitmaps downloaded automatically; adImageSize serves both as the
        // primary image size and, below, as the marker for list mode (2).
        startAppNativeAd.loadAd(new NativeAdPreferences().setAdsNumber(3).setAutoBitmapDownload(true).setPrimaryImageSize(adImageSize), new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // Picks index 0, 1 or 2 to vary which of the three requested ads is shown.
                int randomInt = new Random().nextInt(3);

                ArrayList<NativeAdDetails> nativeAds = startAppNativeAd.getNativeAds();
                // If at least randomInt+1 ads arrived, the random one is used, but only when it is
                // non-null; with fewer, e.g. two ads and randomInt 2, the first ad is used instead
                // when present.
                if (nativeAds != null && nativeAds.size() - 1 >= randomInt) {
                    // successful retrieval

                    if (nativeAds.get(randomInt) != null) {
                        holder.tvAdTitle.setText(nativeAds.get(randomInt).getTitle());
                        holder.tvAdDescription.setText(nativeAds.get(randomInt).getDescription());
                        holder.ivAdImage.setImageBitmap(nativeAds.get(randomInt).getImageBitmap());
                        nativeAds.get(randomInt).registerViewForInteraction(holder.llStartAppNative);
                    }
                } else if (nativeAds != null && !nativeAds.isEmpty() && nativeAds.get(0) != null) {
                    holder.tvAdTitle.setText(nativeAds.get(0).getTitle());
                    holder.tvAdDescription.setText(nativeAds.get(0).getDescription());
                    holder.ivAdImage.setImageBitmap(nativeAds.get(0).getImageBitmap());
                    nativeAds.get(0).registerViewForInteraction(holder.llStartAppNative);
                }
                // Only list mode reveals the container here; grid bindings never change its
                // visibility in this adapter.
                if (adImageSize == 2) {
                    holder.llStartAppNative.setVisibility(View.VISIBLE);
                    holder.setVisibility(true);
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // A failure is only logged, so in list mode the container stays GONE and the next
                // bind of that holder requests again.
                Log.e("MyApplication", "Error while loading Ad");
            }
        });
    }
}
