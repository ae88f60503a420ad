/*
 * Row holder for one file-name format choice: a tap anywhere on the row is forwarded to the shared
 * listener with the row's current adapter position.
 */
package com.example.ehsanullah.backgroundvideorecorder.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.interfaces.CustomOnClickListener;

public class VideoNameFormatsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public RadioButton rbVideoNameFormat;
    private CustomOnClickListener customOnClickListener;

    public VideoNameFormatsListViewHolder(View itemView, CustomOnClickListener customOnClickListener) {
        super(itemView);

        this.customOnClickListener = customOnClickListener;
        rbVideoNameFormat = (RadioButton) itemView.findViewById(R.id.rb_video_name_format);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time and can be RecyclerView.NO_POSITION (-1) while the
        // row is being removed; the listener must be non-null.
        customOnClickListener.onClick(view, getAdapterPosition());
    }
}
