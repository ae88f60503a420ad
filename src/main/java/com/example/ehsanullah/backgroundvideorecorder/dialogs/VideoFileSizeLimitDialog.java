/*
 * Edits the maximum recording file size and whether that limit is enabled. The constructor loads
 * settings record 1 and shows its current limit. OK validates the typed number and, if it is in
 * range, stores it and turns the limit on, while cancel turns the limit off. onStop saves the
 * record, so the change made by either button is persisted when the dialog closes.
 */
package com.example.ehsanullah.backgroundvideorecorder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.models.SettingsModel;

public class VideoFileSizeLimitDialog extends Dialog implements View.OnClickListener {
    private EditText etVideoFileSizeLimit;
    private SettingsModel settingsModel;

    public VideoFileSizeLimitDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_video_file_size_limit);
        initializations();
        getSettingsFromSqlite();
    }

    private void initializations() {
        etVideoFileSizeLimit = (EditText) findViewById(R.id.et_video_file_size_limit);

        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void getSettingsFromSqlite() {
        settingsModel = SettingsModel.findById(SettingsModel.class, 1L);

        etVideoFileSizeLimit.setText(String.valueOf(settingsModel.getMaxFileSizeLimit()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok: {
                // The accepted range is 5 to 9000 inclusive. Values outside it show an error and
                // keep the dialog open. An empty field counts as 0, and a number too long for an
                // int as above the range.
                int size;
                try {
                    size = Integer.valueOf(etVideoFileSizeLimit.getText().toString());
                } catch (NumberFormatException e) {
                    size = etVideoFileSizeLimit.length() == 0 ? 0 : Integer.MAX_VALUE;
                }
                if (size > 9000) {
                    etVideoFileSizeLimit.setError(getContext().getString(R.string.file_size_should_be_smaller_than_9000mb_));
                } else {
                    if (size < 5) {
                        etVideoFileSizeLimit.setError(getContext().getString(R.string.file_size_should_be_greater_that_5mb));
                    } else {
                        settingsModel.setMaxFileSizeLimit(size);
                        // Accepting a value also enables the limit, so a successful OK always
                        // leaves the limit on.
                        settingsModel.setMaxFileSize(true);
                        dismiss();
                    }
                }
                break;
            }
            case R.id.tv_cancel: {
                // Cancel disables the limit rather than leaving it as it was, while the stored
                // size is kept.
                settingsModel.setMaxFileSize(false);
                dismiss();
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saves on every dismiss, including one from cancel or from closing the dialog with back.
        settingsModel.save();
    }
}
