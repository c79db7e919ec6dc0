/*
 * Single instance that writes a log line for each click on an SDK dialog, naming the clicked view
 * by its resource entry name and the dialog by its class's simple name.
 */
package com.lanrato.riversdk.core.monitor;

import android.app.Dialog;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Tracks what the user does on the SDK's screens, in the log.
 */
public class RiverDataMonitor {
    private static final String TAG = "RiverDataMonitor";
    private static final RiverDataMonitor INSTANCE = new RiverDataMonitor();

    public static RiverDataMonitor getInstance() {
        return INSTANCE;
    }

    public void trackViewClick(Dialog dialog, View view) {
        // A view without an id has nothing to look up, so it is logged as "no id". Example: "click
        // btn_ok on WelcomeDialog".
        String name = view.getId() == View.NO_ID ? "no id" : view.getResources().getResourceEntryName(view.getId());
        LogHelper.i(TAG, "click " + name + " on " + dialog.getClass().getSimpleName());
    }
}
