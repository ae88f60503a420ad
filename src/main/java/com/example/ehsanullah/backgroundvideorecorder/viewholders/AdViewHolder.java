/*
 * RecyclerView row holder for a native ad. It looks up the ad's container, title, description and
 * image views once so the adapter can fill them, and it lets the adapter show or collapse the
 * whole row.
 */
package com.example.ehsanullah.backgroundvideorecorder.viewholders;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.interfaces.CustomOnClickListener;
import com.example.ehsanullah.backgroundvideorecorder.models.Video;

import java.util.ArrayList;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout llStartAppNative;
    public TextView tvAdTitle, tvAdDescription;
    public ImageView ivAdImage;

    private AppCompatActivity appCompatActivity;
    private ArrayList<Video> videosList;
    private CustomOnClickListener customOnClickListener;

    public AdViewHolder(View itemView, AppCompatActivity appActivity) {
        super(itemView);

        appCompatActivity = appActivity;
        llStartAppNative = itemView.findViewById(R.id.ll_startapp_native_1);
        tvAdTitle = itemView.findViewById(R.id.tv_ad_title);
        tvAdDescription = itemView.findViewById(R.id.tv_ad_description);
        ivAdImage = itemView.findViewById(R.id.iv_ad_image);

        // Selecting the text views is what lets a marquee-ellipsized TextView scroll long titles
        // and descriptions.
        tvAdTitle.setSelected(true);
        tvAdDescription.setSelected(true);
    }

    public void setVisibility(boolean isVisible) {
        RecyclerView.LayoutParams param =(RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isVisible) {
            param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            param.width = RecyclerView.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
        }
        // Reassigning the params requests a new layout, so the changed size takes effect.
        itemView.setLayoutParams(param);
    }
}
