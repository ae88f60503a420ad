/*
 * Offers a fixed list of date-time patterns for naming recorded videos and stores the chosen one
 * in settings record 1. onCreate loads the record first, then builds the list and gives the
 * adapter both the current format and the list. A row click stores that row's pattern and
 * dismisses. onStop saves the record, and cancel only dismisses, so cancel saves the format
 * unchanged.
 */
package com.example.ehsanullah.backgroundvideorecorder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.adapters.VideoNameFormatsListAdapter;
import com.example.ehsanullah.backgroundvideorecorder.interfaces.CustomOnClickListener;
import com.example.ehsanullah.backgroundvideorecorder.models.SettingsModel;

import java.util.ArrayList;
import java.util.Arrays;

public class VideoNameFormatDialog extends Dialog implements View.OnClickListener {
    private ArrayList<String> videoNameFormatsList;
    private SettingsModel settingsModel;

    public VideoNameFormatDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_video_name_format);

        findViewById(R.id.tv_cancel).setOnClickListener(this);

        // This must run before the list setup, which reads the current format from the loaded
        // record.
        getSettingsFromSqlite();
        setupVideoNameFormatList();
    }

    private void setupVideoNameFormatList() {
        // The patterns are grouped by separator (dashes, none, then underscores), and within each
        // group month, day and year appear in different orders before the time.
        videoNameFormatsList = new ArrayList<>(Arrays.asList(
                "MM-dd-yyy_HH-mm-ss",
                "MM-dd-yy_HH-mm-ss",
                "dd-MM-yy_HH-mm-ss",
                "yyyy-dd-MM_HH-mm-ss",
                "yy-dd-MM_HH-mm-ss",
                "yyyy-MM-dd_HH-mm-ss",
                "yy-MM-dd_HH-mm-ss",

                "MMddyyyy_HHmmss",
                "MMddyy_HHmmss",
                "ddMMyyyy_HHmmss",
                "ddMMyy_HHmmss",
                "yyyyddMM_HHmmss",
                "yyddMM_HHmmss",
                "yyyyMMdd_HHmmss",
                "yyMMdd_HHmmss",

                "MM_dd_yyyy_HH_mm_ss",
                "MM_dd_yy_HH_mm_ss",
                "dd_MM_yyyy_HH_mm_ss",
                "dd_MM_yy_HH_mm_ss",
                "yyyy_dd_MM_HH_mm_ss",
                "yy_dd_MM_HH_mm_ss",
                "yyyy_dd_MM_HH_mm_ss",
                "yyyy_MM_dd_HH_mm_ss",
                "yy_MM_dd_HH_mm_ss"
        ));

        RecyclerView rvVideoNameFormats = (RecyclerView) findViewById(R.id.rv_video_name_formats);
        rvVideoNameFormats.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvVideoNameFormats.setAdapter(new VideoNameFormatsListAdapter(settingsModel.getFileNameFormat(), videoNameFormatsList, new CustomOnClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes this same list, so the adapter must show its rows in list
                // order.
                settingsModel.setFileNameFormat(videoNameFormatsList.get(position));
                dismiss();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    private void getSettingsFromSqlite() {
        settingsModel = SettingsModel.findById(SettingsModel.class, 1L);
    }

    @Override
    protected void onStop() {
        super.onStop();

        settingsModel.save();
    }

    /**
     * Only the cancel view is registered with this listener, so any click that reaches it
     * dismisses.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
