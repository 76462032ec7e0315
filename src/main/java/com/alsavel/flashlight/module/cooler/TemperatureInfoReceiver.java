/*
 * Closes the activity when a system-dialog close broadcast gives the home key as its reason, and
 * three seconds later empties the shared UpdateTemperatureReceiver.entries collection. Other
 * actions and reasons are only logged or ignored.
 */
package com.alsavel.flashlight.module.cooler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alsavel.flashlight.common.log.Logger;

class TemperatureInfoReceiver extends BroadcastReceiver {
    final CoolerActivity activity;

    TemperatureInfoReceiver(CoolerActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("CoolerActivity", "action:" + action);
        if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
            String reason = null;
            // Failure to read the extra leaves reason null, so no action is taken.
            try {
                reason = intent.getStringExtra("reason");
            } catch (Exception exception) {
                ThrowableExtension.printStackTrace(exception);
            }

            if (TextUtils.equals(reason, "homekey")) {
                Logger.debug("CoolerActivity", "action:" + reason);
                // The clear is scheduled on the activity's handler for 3000 ms later and is not
                // tied to finish, which follows at once.
                activity.handler.postDelayed(() -> UpdateTemperatureReceiver.entries.clear(), 3000L);
                activity.finish();
            }
        }

    }
}
