/*
 * Eagerly created singleton: the static field is set when the class loads, so getInstance needs no
 * locking and always returns that one object. It holds no mutable state.
 */
package com.example.ehsanullah.backgroundvideorecorder.utils;

/**
 * Single process-wide instance holding values shared across the app.
 */
public class ApplicationData {
    private static final ApplicationData instance = new ApplicationData();

    private ApplicationData() {
    }

    public static ApplicationData getInstance() {
        return instance;
    }

    /**
     * The category put on the intents that start and stop RecorderService, so both name the same
     * service.
     */
    public String getServiceCategory() {
        return "com.example.ehsanullah.backgroundvideorecorder.RECORDER_SERVICE";
    }
}
