/*
 * Application subclass that starts Sugar ORM through its parent's onCreate and publishes itself in
 * a static field, so code without a Context can reach it; it also carries two process-wide values.
 */
package com.example.ehsanullah.backgroundvideorecorder.utils;

import com.orm.SugarApp;

public class GlobalUpdateVitals extends SugarApp {
    private static GlobalUpdateVitals instance;
    private static String bpSystolic;
    private static boolean vitalsSaved;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static GlobalUpdateVitals getInstanceOfApplication() {
        return instance;
    }

    public String getBpSystolic() {
        return bpSystolic;
    }

    public void setBpSystolic(String bpSystolic) {
        this.bpSystolic = bpSystolic;
    }

    public boolean isVitalsSaved() {
        return vitalsSaved;
    }

    public void setVitalsSaved(boolean vitalsSaved) {
        this.vitalsSaved = vitalsSaved;
    }
}
