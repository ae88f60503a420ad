/*
 * Shows a read-only summary of one video: its name, its size in megabytes, its duration and its
 * path. onCreate looks up the views and fills them from the Video passed to the constructor. The
 * only action is cancel, which dismisses.
 */
package com.example.ehsanullah.backgroundvideorecorder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.models.Video;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class VideoDetailsDialog extends Dialog implements View.OnClickListener {
    private TextView tvVideoName, tvVideoSize, tvVideoDuration, tvVideoPath;
    private Video video;

    public VideoDetailsDialog(Context context, Video video) {
        super(context);

        // Kept for onCreate, which reads it when the dialog is first shown.
        this.video = video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialogue_video_details);

        initializations();
        setValuesOnViews();
    }

    private void initializations() {
        tvVideoName = (TextView) findViewById(R.id.tv_video_name);
        tvVideoSize = (TextView) findViewById(R.id.tv_video_size);
        tvVideoDuration = (TextView) findViewById(R.id.tv_video_duration);
        tvVideoPath = (TextView) findViewById(R.id.tv_video_path);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void setValuesOnViews() {
        tvVideoName.setText(getContext().getString(R.string.name_) + video.getVideoName());
        // The byte count is divided by 1048576 (1024 × 1024), and "##.##" keeps at most two
        // decimals, so 1572864 bytes shows as "1.5 MB".
        tvVideoSize.setText(getContext().getString(R.string.size_) + new DecimalFormat("##.##").format(Float.valueOf(video.getVideoSize()) / 1048576) + " MB");
        tvVideoDuration.setText(getContext().getString(R.string.duration_) + millisecondsToDurationFormatConverter(video.getVideoDuration()));
        tvVideoPath.setText(getContext().getString(R.string.path_) + video.getVideoUrl());
    }

    /**
     * Formats a duration given in milliseconds as HH:MM:SS. Minutes and seconds are taken modulo
     * 60, so each shows only the remainder below the next larger unit.
     */
    private String millisecondsToDurationFormatConverter(Long millis) {
        String time = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));

        /*
        The code below will only work with time format of HH:MM:SS
        It will return the time without hours if the hour is 00.
         */
        if (time.startsWith("00")) {
            // For example, 75000 ms gives "00:01:15", which becomes "01:15"; substring(3) skips
            // the two hour digits and their colon.
            time = time.substring(3);
        }

        return time;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel: {
                dismiss();
                break;
            }
        }
    }
}
