/*
 * Runs a whole recording inside a started service. onStartCommand loads settings row 1 and, unless
 * a recording is already running, may go foreground with a notification carrying a Stop action. It
 * then opens the chosen camera, applies flash and zoom, points the preview at an unseen texture,
 * and hands the camera to a MediaRecorder writing one mp4 file. Every way of stopping, whether
 * StopServiceBroadcast, a reached limit or a failed start, ends in onDestroy. There the file is
 * finalized, camera and recorder are released, and IS_RECORDING is cleared. The mediaRecorder
 * field and the settings copy are the state the start and stop halves share.
 */
package com.example.ehsanullah.backgroundvideorecorder.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.broadcast_receivers.StopServiceBroadcast;
import com.example.ehsanullah.backgroundvideorecorder.models.SettingsModel;
import com.example.ehsanullah.backgroundvideorecorder.utils.SharedPreferenceUtility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Records video without any window, following the settings row with id 1, from its start until it
 * is stopped (StopServiceBroadcast, or a time or size limit). IS_RECORDING is true while it
 * records.
 */
public class RecorderService extends Service {
    /**
     * One channel id serves both notifications; on Android 8 and later a notification only shows
     * on a channel that has been created.
     */
    private static final String CHANNEL_ID = "recorder";
    /**
     * Distinct ids, so posting the saved notice never replaces the ongoing recording notification,
     * nor the other way round.
     */
    private static final int RECORDING_NOTIFICATION_ID = 1;
    private static final int SAVED_NOTIFICATION_ID = 2;
    /**
     * Loaded once per recording in onStartCommand. onDestroy reads its stop flags from this same
     * copy, so settings changed during a recording take effect on the next one.
     */
    private SettingsModel settingsModel;
    private Camera camera;
    /**
     * Non-null only while recording, so onStartCommand and onDestroy use it to tell whether a
     * recording is running.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Set while the recorder is configured, and read again in onDestroy for the media scan and the
     * saved notice.
     */
    private String videoPath;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while already recording keeps the running recording.
        if (mediaRecorder == null) {
            settingsModel = SettingsModel.findById(SettingsModel.class, 1L);
            // Called before anything can fail, since a service started with
            // startForegroundService must call startForeground even when it stops at once.
            if (settingsModel.isShowNotificationOnRecStarts())
                startForeground(RECORDING_NOTIFICATION_ID, buildRecordingNotification());
            startRecording();
        }
        // START_NOT_STICKY: if the system kills the process, the service is not recreated, so no
        // recording resumes by itself.
        return START_NOT_STICKY;
    }

    private void startRecording() {
        try {
            // findCamera fills this object, and getOrientationHint later reads its facing and
            // orientation.
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraId = findCamera(cameraInfo);
            // Camera.open throws when the camera is busy or missing, and the catch below turns
            // that into a toast and a stop.
            camera = Camera.open(cameraId);
            setupCameraParameters();
            // The camera needs a preview target to record; the texture is never shown.
            camera.setPreviewTexture(new SurfaceTexture(10));
            // Follows the documented camera recording order: open, start the preview, then unlock
            // and hand the camera to the recorder.
            camera.startPreview();
            setupMediaRecorder(cameraId, cameraInfo);
            // prepare must follow every setter, and start must follow prepare; a failure in either
            // lands in the catch.
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Cleans up whatever was opened before the failure; the null checks inside let this
            // work whichever step threw.
            releaseRecorderAndCamera();
            Toast.makeText(this, R.string.camera_not_available, Toast.LENGTH_SHORT).show();
            // stopSelf leads to onDestroy with mediaRecorder already null. There only IS_RECORDING
            // is cleared: no file is scanned and no saved notice is shown.
            stopSelf();
            return;
        }
        // Written only after start succeeded, so the flag never reports recording for a failed
        // attempt.
        SharedPreferenceUtility.setPreference(this, "IS_RECORDING", true);
        vibrateAndRing(settingsModel.isVibrateOnRecStarts(), settingsModel.isRingsOnRecStarts());
    }

    /**
     * Returns the id of the first camera facing the stored side and fills cameraInfo with its
     * details. Any side other than "front" means the back camera.
     */
    private int findCamera(Camera.CameraInfo cameraInfo) {
        // For example, a stored "front" with camera 0 facing back and camera 1 facing front
        // returns 1. A null or misspelled side falls back to the back camera.
        int facing = "front".equals(settingsModel.getCameraSide())
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing)
                return i;
        }
        // Thrown inside startRecording's try, so a device without that side ends like any other
        // failed start.
        throw new RuntimeException("No camera on side " + settingsModel.getCameraSide());
    }

    private void setupCameraParameters() {
        // Parameters are read, changed and written back as one object, and they are applied before
        // camera.unlock hands the camera to the recorder.
        Camera.Parameters parameters = camera.getParameters();
        // getSupportedFlashModes returns null on a camera without flash.
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Torch is the only flash mode ever chosen, and only when the setting asks for it and the
        // camera lists it.
        if (settingsModel.isFlashlightWhileRec() && flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        // Zoom applies only when both the setting and the camera allow it; otherwise the camera
        // keeps its current zoom.
        if (settingsModel.isZoomEnabled() && parameters.isZoomSupported())
            parameters.setZoom(getZoomIndex(parameters));
        camera.setParameters(parameters);
    }

    /**
     * The zoom ratios are x100 (100 = 1.0x), one for each index 0..getMaxZoom(). Returns the first
     * index reaching the stored value, or the maximum when none does.
     */
    private int getZoomIndex(Camera.Parameters parameters) {
        // With ratios 100, 150, 200, 250 (getMaxZoom 3): a stored 2 returns index 2, and a stored
        // 1, the default, returns 0. A stored 3 finds no ratio reaching 300 among indexes 0 to 2
        // and returns 3.
        List<Integer> zoomRatios = parameters.getZoomRatios();
        for (int i = 0; i < parameters.getMaxZoom(); i++) {
            if (zoomRatios.get(i) >= settingsModel.getZoomInValue() * 100)
                return i;
        }
        return parameters.getMaxZoom();
    }

    /**
     * The setter order follows what MediaRecorder requires: sources, then format and encoders
     * (setProfile sets them all), then the rest before prepare.
     */
    private void setupMediaRecorder(int cameraId, Camera.CameraInfo cameraInfo) {
        mediaRecorder = new MediaRecorder();
        // unlock must come before setCamera so the recorder can take over the camera.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        // Sources come first, audio before video, ahead of any format or encoder setting.
        if (!settingsModel.isAudioMuted())
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Profile for the chosen camera at the stored quality level. It also supplies the muted
        // branch with its format, frame size, frame rate, bit rate and codec.
        CamcorderProfile profile = CamcorderProfile.get(cameraId, settingsModel.getVideoQuality());
        if (!settingsModel.isAudioMuted()) {
            mediaRecorder.setProfile(profile);
        } else {
            // setProfile would also set the audio encoder, which fails without an audio source.
            mediaRecorder.setOutputFormat(profile.fileFormat);
            mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
            mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            mediaRecorder.setVideoEncoder(profile.videoCodec);
        }
        // Stored in the file as rotation metadata; the frames themselves are not rotated.
        mediaRecorder.setOrientationHint(getOrientationHint(cameraInfo));

        // Limits are set only when enabled. For example, a 10 minute limit becomes 10 × 60 × 1000
        // = 600000 ms, and a 500 MB limit becomes 500 × 1024 × 1024 = 524288000 bytes.
        if (settingsModel.isLimitRecordingTime())
            mediaRecorder.setMaxDuration(settingsModel.getRecordingTimeLimit() * 60 * 1000);
        if (settingsModel.isMaxFileSize())
            mediaRecorder.setMaxFileSize(settingsModel.getMaxFileSizeLimit() * 1024 * 1024);
        // stopSelf from this listener leads to onDestroy, which stops and finalizes the file just
        // as a manual stop does.
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Either limit ends the recording the same way as the Stop action.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                        || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)
                    stopSelf();
            }
        });

        // Joined as path/folder; with the defaults this is the external storage root plus
        // BackgroundVideoRecorder.
        File folder = new File(settingsModel.getStoragePath(), settingsModel.getStorageFolderName());
        // Does nothing when the folder already exists.
        folder.mkdirs();
        // The current time formatted with the stored pattern, plus .mp4. The default pattern gives
        // names of the form year-month-day_hour-minute-second.mp4.
        videoPath = new File(folder, new SimpleDateFormat(settingsModel.getFileNameFormat(), Locale.getDefault()).format(new Date()) + ".mp4").getAbsolutePath();
        mediaRecorder.setOutputFile(videoPath);
    }

    /**
     * "portrait" records as the sensor is mounted, "landscape" a quarter turn from it, and any
     * other value ("auto") follows the display's current rotation. Front cameras are mirrored, so
     * their rotation adds where the back camera's subtracts.
     */
    private int getOrientationHint(Camera.CameraInfo cameraInfo) {
        boolean isFront = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        if ("portrait".equals(settingsModel.getCameraOrientation()))
            return cameraInfo.orientation;
        // Landscape example: a back camera at 90 gives (90 + 270) % 360 = 0, and a front camera at
        // 270 gives (270 + 90) % 360 = 0.
        if ("landscape".equals(settingsModel.getCameraOrientation()))
            return isFront ? (cameraInfo.orientation + 90) % 360 : (cameraInfo.orientation + 270) % 360;
        // Surface.ROTATION_0..ROTATION_270 are 0..3, so times 90 gives degrees.
        int degrees = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        // For example, a back camera mounted at 90 with the display at ROTATION_90 gives (90 - 90
        // + 360) % 360 = 0, and a front camera at 270 gives (270 + 90) % 360 = 0. Adding 360 keeps
        // the back result from going negative.
        return isFront ? (cameraInfo.orientation + degrees) % 360 : (cameraInfo.orientation - degrees + 360) % 360;
    }

    private void vibrateAndRing(boolean vibrate, boolean ring) {
        // A fixed 300 ms pulse.
        if (vibrate)
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
        if (ring) {
            Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // Null when no notification sound is available.
            if (ringtone != null)
                ringtone.play();
        }
    }

    /**
     * Both notifications share one channel, created here on Android 8 and later (creating an
     * existing channel again changes nothing).
     */
    private NotificationCompat.Builder getNotificationBuilder(int titleId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW shows these notifications without sound, so any sound comes only from
            // vibrateAndRing.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // NotificationCompat ignores the channel id below Android 8, so the same builder serves
        // every version.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle(getString(titleId));
    }

    private Notification buildRecordingNotification() {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across recordings, and
        // FLAG_IMMUTABLE stops others from altering its intent.
        PendingIntent stopIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, StopServiceBroadcast.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setOngoing keeps the notice from being swiped away while recording.
        return getNotificationBuilder(R.string.recording_in_progress)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(android.R.drawable.ic_media_pause, getString(R.string.stop), stopIntent))
                .build();
    }

    private void releaseRecorderAndCamera() {
        // The recorder is released before the camera it uses. Both fields are nulled, so a second
        // call does nothing and mediaRecorder == null reads as not recording.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        // Only a recording that actually started reaches this block, because a failed start has
        // already released and nulled the recorder.
        if (mediaRecorder != null) {
            try {
                // stop finishes writing the file, so it has to come before release.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop throws when no data was recorded; the resources are released anyway.
                e.printStackTrace();
            }
            releaseRecorderAndCamera();
            // Lets the gallery, which lists videos from the media store, find the new file.
            MediaScannerConnection.scanFile(this, new String[]{videoPath}, null, null);
            vibrateAndRing(settingsModel.isVibrateOnRecStops(), settingsModel.isRingsOnRecStops());
            if (settingsModel.isShowNotificationOnRecStops())
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(SAVED_NOTIFICATION_ID,
                        getNotificationBuilder(R.string.recording_saved)
                                .setContentText(new File(videoPath).getName())
                                .build());
        }
        // Cleared on every destroy, whether or not a recording ran, so MainActivity's button reads
        // start afterwards.
        SharedPreferenceUtility.setPreference(this, "IS_RECORDING", false);
        super.onDestroy();
    }
}
