package com.alsavel.flashlight.ui;

import android.content.Context;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.bootstrap.MarketLauncher;
import com.alsavel.flashlight.module.home.TorchStats;

/**
 * Asks the user to rate the app and shows as soon as it is built. Rating opens this app's store
 * page and is remembered, so the home screen does not offer the dialog again.
 */
public class RatingDialog {

    public RatingDialog(final Context context) {
        final CommonDialog dialog = new CommonDialog(context, -1);
        dialog.setContent(R.string.home_rating_content);
        dialog.setNegativeText(R.string.home_rating_later);
        dialog.setPositiveText(R.string.home_rating_rate);
        dialog.setOnCancelListener(v -> dialog.getDialog().dismiss());
        dialog.setOnOKListener(v -> {
            MarketLauncher.openStore(context, context.getPackageName(), "");
            TorchStats.setHasRatedApp(true);
            dialog.getDialog().dismiss();
        });
    }
}
