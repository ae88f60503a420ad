/*
 * Row holder for one recorded video. It caches the title, duration, size and thumbnail views for
 * the adapter to fill, and forwards taps and long presses to a shared listener with the row's
 * adapter position.
 */
package com.example.ehsanullah.backgroundvideorecorder.viewholders;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.interfaces.CustomOnClickListener;
import com.example.ehsanullah.backgroundvideorecorder.models.Video;

import java.util.ArrayList;

public class VideosListViewHolder extends RecyclerView.ViewHolder {
    public TextView tvVideoTitle, tvVideoDuration, tvVideoSize;
    public ImageView ivVideoImage;
    private ArrayList<Video> videosList;
    private AppCompatActivity appCompatActivity;
    private CustomOnClickListener customOnClickListener;

    public VideosListViewHolder(View itemView, AppCompatActivity appCActivity, ArrayList<Video> videosList, CustomOnClickListener customOnClickListener) {
        super(itemView);

        appCompatActivity = appCActivity;
        this.videosList = videosList;
        this.customOnClickListener = customOnClickListener;
        tvVideoTitle = itemView.findViewById(R.id.tv_video_title);
        tvVideoDuration = itemView.findViewById(R.id.tv_video_duration);
        tvVideoSize = itemView.findViewById(R.id.tv_video_size);
        ivVideoImage = itemView.findViewById(R.id.iv_video_image);

        // Marks the title selected so a marquee-ellipsized title can scroll.
        tvVideoTitle.setSelected(true);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, so it reflects any inserts or
                // removals since binding; it may be NO_POSITION (-1) during a removal.
                setCustomOnClickListener(itemView, getAdapterPosition());
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                setCustomOnLongClickLIstener(view, getAdapterPosition());
                // Returning true consumes the long press, so the plain click handler does not also
                // fire for the same touch.
                return true;
            }
        });

    }

    /**
     * Both helpers just relay to customOnClickListener, which must not be null.
     */
    private void setCustomOnLongClickLIstener(View view, int adapterPosition) {
        customOnClickListener.onLongClick(view, adapterPosition);
    }

    private void setCustomOnClickListener(View v, int position) {
        customOnClickListener.onClick(v, position);
    }
}
