/*
 * Holds every user-facing recording option in one Sugar ORM entity: extending SugarRecord makes
 * each non-static field a table column, so an instance can be saved and loaded as a row. The class
 * is a plain property bag. Each getter returns its field and each setter overwrites it with no
 * checks, so callers must keep the flags and their related values in step themselves. Boolean
 * getters keep the field name, while setters drop the leading "is".
 */
package com.example.ehsanullah.backgroundvideorecorder.models;

import com.orm.SugarRecord;

/**
 * The type argument names the entity itself, which Sugar ORM uses to map this class to its own
 * table; the id and the persistence calls come from the superclass.
 */
public class SettingsModel extends SugarRecord<SettingsModel> {

    /**
     * On/off options; a freshly constructed instance has every one of them false until a setter or
     * a loaded row changes it.
     */
    private boolean isShowNotificationOnRecStarts, isShowNotificationOnRecStops, isAudioMuted, isVibrateOnRecStarts,
            isVibrateOnRecStops, isRingsOnRecStarts, isRingsOnRecStops, isFlashlightWhileRec, isStopMicroPhoneWhileRec,
            isWhiteBalance, isZoomEnabled, isNightVision, isLimitRecordingTime, isRecordingScheduled,
            isMaxFileSize, isHideVideos, isVerifyUser;
    /**
     * Text options are null on a new instance until set, so callers reading storagePath,
     * cameraSide, fileNameFormat or the others must handle null. The password is kept as an
     * ordinary String column alongside the rest.
     */
    private String storagePath, cameraSide, cameraOrientation, fileNameFormat, password, storageFolderName;
    /**
     * Numeric options default to 0 and are stored exactly as passed; no setter checks a range, so
     * a negative quality or time limit is kept as is.
     */
    private int videoQuality, zoomInValue, recordingTimeLimit, scheduleRecordingTimeDuration;
    /**
     * 64-bit values default to 0 and, like the ints, are written through without validation.
     */
    private long maxFileSizeLimit, wakeUpTimeForTimer;

    public boolean isShowNotificationOnRecStarts() {
        return isShowNotificationOnRecStarts;
    }

    public void setShowNotificationOnRecStarts(boolean showNotificationOnRecStarts) {
        isShowNotificationOnRecStarts = showNotificationOnRecStarts;
    }

    public boolean isShowNotificationOnRecStops() {
        return isShowNotificationOnRecStops;
    }

    public void setShowNotificationOnRecStops(boolean showNotificationOnRecStops) {
        isShowNotificationOnRecStops = showNotificationOnRecStops;
    }

    public boolean isAudioMuted() {
        return isAudioMuted;
    }

    public void setAudioMuted(boolean audioMuted) {
        isAudioMuted = audioMuted;
    }

    public boolean isVibrateOnRecStarts() {
        return isVibrateOnRecStarts;
    }

    public void setVibrateOnRecStarts(boolean vibrateOnRecStarts) {
        isVibrateOnRecStarts = vibrateOnRecStarts;
    }

    public boolean isVibrateOnRecStops() {
        return isVibrateOnRecStops;
    }

    public void setVibrateOnRecStops(boolean vibrateOnRecStops) {
        isVibrateOnRecStops = vibrateOnRecStops;
    }

    public boolean isRingsOnRecStarts() {
        return isRingsOnRecStarts;
    }

    public void setRingsOnRecStarts(boolean ringsOnRecStarts) {
        isRingsOnRecStarts = ringsOnRecStarts;
    }

    public boolean isRingsOnRecStops() {
        return isRingsOnRecStops;
    }

    public void setRingsOnRecStops(boolean ringsOnRecStops) {
        isRingsOnRecStops = ringsOnRecStops;
    }

    public boolean isFlashlightWhileRec() {
        return isFlashlightWhileRec;
    }

    public void setFlashlightWhileRec(boolean flashlightWhileRec) {
        isFlashlightWhileRec = flashlightWhileRec;
    }

    public boolean isStopMicroPhoneWhileRec() {
        return isStopMicroPhoneWhileRec;
    }

    public void setStopMicroPhoneWhileRec(boolean stopMicroPhoneWhileRec) {
        isStopMicroPhoneWhileRec = stopMicroPhoneWhileRec;
    }

    public boolean isWhiteBalance() {
        return isWhiteBalance;
    }

    public void setWhiteBalance(boolean whiteBalance) {
        isWhiteBalance = whiteBalance;
    }

    public boolean isZoomEnabled() {
        return isZoomEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        isZoomEnabled = zoomEnabled;
    }

    public boolean isNightVision() {
        return isNightVision;
    }

    public void setNightVision(boolean nightVision) {
        isNightVision = nightVision;
    }

    /**
     * The flag and recordingTimeLimit are independent fields: turning the flag off leaves the
     * stored limit in place, and setting a limit does not turn the flag on.
     */
    public boolean isLimitRecordingTime() {
        return isLimitRecordingTime;
    }

    public void setLimitRecordingTime(boolean limitRecordingTime) {
        isLimitRecordingTime = limitRecordingTime;
    }

    public boolean isRecordingScheduled() {
        return isRecordingScheduled;
    }

    /**
     * Sets only the flag; scheduleRecordingTimeDuration must be set through its own setter.
     */
    public void setRecordingScheduled(boolean recordingScheduled) {
        isRecordingScheduled = recordingScheduled;
    }

    public int getScheduleRecordingTimeDuration() {
        return scheduleRecordingTimeDuration;
    }

    public void setScheduleRecordingTimeDuration(int scheduleRecordingTimeDuration) {
        this.scheduleRecordingTimeDuration = scheduleRecordingTimeDuration;
    }

    /**
     * This returns a flag, not a size; the size itself is read from getMaxFileSizeLimit, and the
     * two are set separately.
     */
    public boolean isMaxFileSize() {
        return isMaxFileSize;
    }

    public void setMaxFileSize(boolean maxFileSize) {
        isMaxFileSize = maxFileSize;
    }

    public boolean isHideVideos() {
        return isHideVideos;
    }

    public void setHideVideos(boolean hideVideos) {
        isHideVideos = hideVideos;
    }

    public boolean isVerifyUser() {
        return isVerifyUser;
    }

    /**
     * Only the flag changes; the stored password is left as it is.
     */
    public void setVerifyUser(boolean verifyUser) {
        isVerifyUser = verifyUser;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getCameraSide() {
        return cameraSide;
    }

    public void setCameraSide(String cameraSide) {
        this.cameraSide = cameraSide;
    }

    public String getFileNameFormat() {
        return fileNameFormat;
    }

    public void setFileNameFormat(String fileNameFormat) {
        this.fileNameFormat = fileNameFormat;
    }

    public String getCameraOrientation() {
        return cameraOrientation;
    }

    public void setCameraOrientation(String cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public int getZoomInValue() {
        return zoomInValue;
    }

    public void setZoomInValue(int zoomInValue) {
        this.zoomInValue = zoomInValue;
    }

    public int getRecordingTimeLimit() {
        return recordingTimeLimit;
    }

    public void setRecordingTimeLimit(int recordingTimeLimit) {
        this.recordingTimeLimit = recordingTimeLimit;
    }

    public long getMaxFileSizeLimit() {
        return maxFileSizeLimit;
    }

    public void setMaxFileSizeLimit(long maxFileSizeLimit) {
        this.maxFileSizeLimit = maxFileSizeLimit;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the string exactly as given, including null.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getStorageFolderName() {
        return storageFolderName;
    }

    public void setStorageFolderName(String storageFolderName) {
        this.storageFolderName = storageFolderName;
    }

    public long getWakeUpTimeForTimer() {
        return wakeUpTimeForTimer;
    }

    public void setWakeUpTimeForTimer(long wakeUpTimeForTimer) {
        this.wakeUpTimeForTimer = wakeUpTimeForTimer;
    }
}
