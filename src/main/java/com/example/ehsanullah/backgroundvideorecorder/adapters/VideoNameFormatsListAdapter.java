/*
 * Binds a list of video name format strings to radio-button rows and checks the row whose text
 * equals the currently chosen format. Click handling is left to the view holder, which receives
 * the listener given to the constructor.
 */
package com.example.ehsanullah.backgroundvideorecorder.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.interfaces.CustomOnClickListener;
import com.example.ehsanullah.backgroundvideorecorder.viewholders.VideoNameFormatsListViewHolder;

import java.util.ArrayList;

public class VideoNameFormatsListAdapter extends RecyclerView.Adapter<VideoNameFormatsListViewHolder> {

    private ArrayList<String> videoNameFormatsList;
    private CustomOnClickListener customOnClickListener;
    private String format;

    public VideoNameFormatsListAdapter() {
    }

    public VideoNameFormatsListAdapter(String format, ArrayList<String> videoNameFormatsList, CustomOnClickListener customOnClickListener) {
        this.videoNameFormatsList = videoNameFormatsList;
        this.customOnClickListener = customOnClickListener;
        this.format = format;
    }

    @Override
    public VideoNameFormatsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_video_name_format_item, parent, false);
        // Every holder gets the same listener, so row clicks are handled through the holder, not
        // in this adapter.
        return new VideoNameFormatsListViewHolder(view, customOnClickListener);
    }

    @Override
    public void onBindViewHolder(VideoNameFormatsListViewHolder holder, int position) {
        holder.rbVideoNameFormat.setText(videoNameFormatsList.get(position));
        // Both branches set the checked state because a recycled holder keeps the previous row's
        // state; String.equals returns false for a null format, so then every row is unchecked.
        if (videoNameFormatsList.get(position).equals(format)) {
            holder.rbVideoNameFormat.setChecked(true);
        } else {
            holder.rbVideoNameFormat.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return videoNameFormatsList.size();
    }

}
