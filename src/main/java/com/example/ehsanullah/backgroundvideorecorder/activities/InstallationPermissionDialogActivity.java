/*
 * A two-button dialog screen in which both buttons share one click handler. That handler starts
 * the installation progress screen only for the ok button, then closes this screen in either case.
 */
package com.example.ehsanullah.backgroundvideorecorder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.ehsanullah.backgroundvideorecorder.R;

/**
 * Asks whether to download and install the trimming feature. Yes opens the installation progress
 * and closes; no closes.
 */
public class InstallationPermissionDialogActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installation_permission_dialog);
        // Clears the window title so no title text shows above the question.
        setTitle("");

        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            startActivity(new Intent(this, InstallationProgressDialogActivity.class));
        }
        // Reached for both buttons, so the question never stays open underneath the progress
        // screen.
        finish();
    }
}
