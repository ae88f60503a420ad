/*
 * Stops the recording service when a broadcast arrives and sets the IS_RECORDING shared preference
 * to false, so the stored flag shows that recording has ended.
 */
package com.example.ehsanullah.backgroundvideorecorder.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.ehsanullah.backgroundvideorecorder.services.RecorderService;
import com.example.ehsanullah.backgroundvideorecorder.utils.ApplicationData;
import com.example.ehsanullah.backgroundvideorecorder.utils.SharedPreferenceUtility;

public class StopServiceBroadcast extends BroadcastReceiver {
    public StopServiceBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent stopIntent = new Intent(context, RecorderService.class);
        stopIntent.addCategory(ApplicationData.getInstance().getServiceCategory());
        context.stopService(stopIntent);

        // The flag is cleared whether or not the stop request found a running service.
        SharedPreferenceUtility.setPreference(context, "IS_RECORDING", false);
    }
}
