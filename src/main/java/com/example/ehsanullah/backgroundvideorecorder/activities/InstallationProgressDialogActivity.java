/*
 * Shows a dialog that cannot be dismissed with Back while it downloads and installs the video
 * trimming dynamic feature module through Play Core's SplitInstallManager, reporting each stage in
 * tvStatus. onCreate builds the manager and views, then installFeature picks the module by CPU
 * ABI, registers the shared listener and starts the install. The session id returned by the
 * success callback is stored in mySessionId, and the listener acts only on updates carrying that
 * id. Large downloads hand off to a Play confirmation dialog whose answer returns through
 * onActivityResult under LARGE_DOWNLOAD_REQUEST_CODE. A successful install is recorded as a
 * boolean preference.
 */
package com.example.ehsanullah.backgroundvideorecorder.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.utils.SharedPreferenceUtility;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Activity to show installation progress
 */
public class InstallationProgressDialogActivity extends AppCompatActivity {

    private TextView tvStatus, tvStatusDescriptions;
    /**
     * Session of the install started here; it stays 0 until startInstall's success callback sets
     * it, and both the listener's filter and cancelInstall read it.
     */
    private int mySessionId = 0;
    private SplitInstallManager installManager;
    /**
     * Request code that ties the large-download confirmation dialog to its result in
     * onActivityResult.
     */
    private final int LARGE_DOWNLOAD_REQUEST_CODE = 121;

    /**
     * Back is swallowed, so the dialog closes only through the cancel/OK button, a failed install
     * or a declined confirmation.
     */
    @Override
    public void onBackPressed() {
        //nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installation_progress_dialog);
        // Views and installManager must exist before installFeature, which uses the manager and
        // whose listener writes to tvStatus.
        initializations();
        installFeature();
    }

    private void initializations() {
        setTitle("");
        installManager = SplitInstallManagerFactory.create(this);
        tvStatus = findViewById(R.id.tv_status);
        tvStatusDescriptions = findViewById(R.id.tv_status_description);

        // One handler serves both as Cancel and, after installation, as the OK button: it cancels
        // the tracked session when a manager exists and always closes the activity.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (installManager != null) {
                    installManager.cancelInstall(mySessionId);
                }
                finish();
            }
        });
    }

    /**
     * Receives updates for every split install session of the app, so it compares each state's
     * session id with mySessionId and ignores the rest.
     */
    SplitInstallStateUpdatedListener listener = new SplitInstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(SplitInstallSessionState state) {
            if (state.sessionId() == mySessionId) {
                switch (state.status()) {
                    case SplitInstallSessionStatus.DOWNLOADING: {
                        // Integer division truncates to whole MB, e.g. 5,500,000 bytes gives
                        // 5,500,000/1024 = 5371, then 5371/1024 = 5, so anything under 1 MB shows
                        // as 0.
                        long totalBytes = state.totalBytesToDownload();
                        long progress = state.bytesDownloaded();
                        // Show downloaded and total size in MB.
                        tvStatus.setText(String.format(Locale.getDefault(), "%d of %d MBs " + getResources().getString(R.string.download),
                                (progress/1024/1024), (totalBytes/1024/1024)));
                        break;
                    }
                    case SplitInstallSessionStatus.INSTALLED: {
                        // Records completion under TRIM_FEATURE_INSTALLED so it can be read later,
                        // then hides the progress bar and relabels the cancel button as
                        // confirmation.
                        SharedPreferenceUtility.setPreference(InstallationProgressDialogActivity.this, "TRIM_FEATURE_INSTALLED", true);
                        tvStatus.setText(getResources().getString(R.string.installed_feature_is_ready));
                        findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        ((TextView)findViewById(R.id.tv_cancel)).setText(getResources().getString(R.string.ok_use_it));
                        break;
                    }
                    case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION: {
                        // Ask the user to confirm a large download.
                        try {
                            // Play shows its own confirmation dialog; the user's answer arrives in
                            // onActivityResult with this request code.
                            installManager.startConfirmationDialogForResult(state, InstallationProgressDialogActivity.this, LARGE_DOWNLOAD_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            Toast.makeText(InstallationProgressDialogActivity.this, getResources().getString(R.string.confirmation_request_failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case SplitInstallSessionStatus.INSTALLING: {
                        tvStatus.setText(getResources().getString(R.string.installing_feature_));
                        break;
                    }
                    case SplitInstallSessionStatus.CANCELED: {
                        tvStatus.setText(getResources().getString(R.string.installation_cancelled));
                        break;
                    }
                    case SplitInstallSessionStatus.DOWNLOADED: {
                        tvStatus.setText(getResources().getString(R.string.download_complete_));
                        break;
                    }
                    case SplitInstallSessionStatus.FAILED: {
                        // The session's numeric error code is appended to the message, and the
                        // dialog closes.
                        Toast.makeText(InstallationProgressDialogActivity.this, getResources().getString(R.string.installation_failed_error_code_) + state.errorCode(), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    case SplitInstallSessionStatus.PENDING: {
                        tvStatus.setText(getResources().getString(R.string.installation_pending_));
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the listener registered in installFeature so this activity stops receiving
        // session updates once destroyed.
        installManager.unregisterListener(listener);
        super.onDestroy();
    }

    public void installFeature() {
        SplitInstallRequest request = null;
        // Build.CPU_ABI picks the module: arm64-v8a gets VideoTrimmingDynamicFeature and every
        // other ABI gets VideoTrimmingFeature_v7a; deleteFeature makes the same choice.
        if (Build.CPU_ABI.equals("arm64-v8a"))
            request = SplitInstallRequest.newBuilder().addModule("VideoTrimmingDynamicFeature").build();
        else
            request = SplitInstallRequest.newBuilder().addModule("VideoTrimmingFeature_v7a").build();

        // Listens to state updates.
        installManager.registerListener(listener);

        // The listener is registered before the request starts, so updates arriving before
        // onSuccess stores the id are compared with mySessionId while it still holds 0.
        installManager.startInstall(request)
                .addOnSuccessListener(new OnSuccessListener<Integer>() {
                    @Override
                    public void onSuccess(Integer sessionId) {
                        mySessionId = sessionId;
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failing to start the request only shows a toast with the exception text;
                        // the dialog stays open.
                        Toast.makeText(InstallationProgressDialogActivity.this, getResources().getString(R.string.module_installation_failed) + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void deleteFeature() {
        // Lists the module installFeature requests for this ABI; removal is deferred by Play
        // rather than done at once.
        List<String> mModules = Arrays.asList(Build.CPU_ABI.equals("arm64-v8a") ? "VideoTrimmingDynamicFeature" : "VideoTrimmingFeature_v7a");
        installManager.deferredUninstall(mModules);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
          Handles confirmation result for large downloads.
         */
        if (requestCode == LARGE_DOWNLOAD_REQUEST_CODE) {
            // On OK the session keeps running and the listener goes on reporting; any other result
            // code shows a toast and closes the activity.
            if (resultCode == RESULT_OK) {
                // User confirmed download.
                tvStatus.setText(getString(R.string.begining_installation_));
            } else {
                Toast.makeText(InstallationProgressDialogActivity.this, getResources().getString(R.string.installation_declined), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
