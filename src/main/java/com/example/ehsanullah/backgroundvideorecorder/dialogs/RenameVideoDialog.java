/*
 * Asks for a new video file name and hands it back through the static GalleryActivity.newName
 * field rather than a callback. onCreate fills the field with the old name minus its extension and
 * clears newName. Rename stores the typed text plus ".mp4" and dismisses, while cancel leaves
 * newName empty, so the caller reads an empty string as no rename.
 */
package com.example.ehsanullah.backgroundvideorecorder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.activities.GalleryActivity;

public class RenameVideoDialog extends Dialog implements View.OnClickListener {
    private EditText etNewName;
    private String oldName;

    public RenameVideoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_rename_video);

        etNewName = (EditText) findViewById(R.id.et_new_name);
        TextView tvRename = (TextView) findViewById(R.id.tv_rename);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);

        tvRename.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Everything from the last dot on is dropped, so "clip.v2.mp4" appears in the field as
        // "clip.v2".
        etNewName.setText(oldName.substring(0, oldName.lastIndexOf(".")));
        // This is cleared each time the dialog is shown, so a value left from an earlier rename is
        // not read as this one's result.
        GalleryActivity.newName = "";
    }

    public RenameVideoDialog(Context context, String oldName) {
        super(context);
        this.oldName = oldName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_rename: {
                // ".mp4" is always appended. A name with "/" keeps the dialog open with a toast,
                // and newName stays empty.
                String name = etNewName.getText().toString() + ".mp4";
                if (name.contains("/")) {
                    Toast.makeText(getContext(), R.string.file_name_cannot_contain_, Toast.LENGTH_SHORT).show();
                }else {
                    GalleryActivity.newName = name;
                    dismiss();
                }
                break;
            }
            case R.id.tv_cancel: {
                GalleryActivity.newName = "";
                dismiss();
                break;
            }
        }
    }
}
