/*
 * Menu screen of extra tools. Each launcher button starts one of the light or compass activities
 * and logs a named analytics event. One button shows a random saying in a dimmed dialog, and the
 * navigation icon closes the screen. setupWindow runs right after the layout is set, before any
 * listener is attached, and showToastDialog takes the text it displays as its argument.
 */
package com.alsavel.flashlight.module.home.presenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.g.Analytics;
import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.common.mvp.BaseActivity;

import java.util.Random;

public class MoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setupWindow();

        // Each launcher builds an explicit Intent with this activity as the context, so the target
        // opens on top of this screen and Back returns here.
        findViewById(R.id.btn_screen_light).setOnClickListener(view -> {
            Intent intent = new Intent(MoreActivity.this, LedScreenActivity.class);
            MoreActivity.this.startActivity(intent);
            Analytics.logEvent(new String[]{"More_page_click_screen_light"});
        });

        findViewById(R.id.btn_warning_light).setOnClickListener(view -> {
            Intent intent = new Intent(MoreActivity.this, WarningLightActivity.class);
            MoreActivity.this.startActivity(intent);
            Analytics.logEvent(new String[]{"More_page_click_warning_light"});
        });


        findViewById(R.id.btn_police_light).setOnClickListener(view -> {
            Intent intent = new Intent(MoreActivity.this, PoliceLightActivity.class);
            MoreActivity.this.startActivity(intent);
            Analytics.logEvent(new String[]{"More_page_click_police_light"});
        });

        findViewById(R.id.btn_mirror).setOnClickListener(view -> {
            // This button has the btn_mirror id but opens CompassActivity and logs the compass
            // event, logging here before the start rather than after it.
            Analytics.logEvent(new String[]{"More_page_click_compass"});
            Intent intent = new Intent(MoreActivity.this, CompassActivity.class);
            MoreActivity.this.startActivity(intent);
        });

        //mystery button
        findViewById(R.id.btn_tobe_continue).setOnClickListener(view -> {
                    //random display description of how to live
                    String[] phrases = {"Do one thing at a time, and do well.",
                            "Keep on going never give up.",
                            "Believe in yourself.",
                            "Knowledge is power.",
                            "Life without a friend is death.",
                            "All things come to those who wait.",
                            "One thing I know,that is I know nothing.",
                            "Nothing is impossible!",
                            "Do what you say, say what you do!",
                            "I will greet this day with love in my heart.",
                            "That man is the richest whose pleasure are the cheapest.",
                            "The important thing in life is to have a great aim, and the determination to attain it.",
                            "Live a noble and honest life. Reviving past times in your old age will help you to enjoy your life again.",
                            "Never judge people by their appearance.",
                            "Don't try so hard, the best things come when you least expect them to.",
                            "Life is a chain of moments of enjoyment; not only about survival.",
                            "Be honest rather clever.",
                            "Towering genius disdains a beaten path. It seeks regions hitherto unexplored.",
                            "Do not pull all your eggs in one basket.",
                            "Never underestimate your power to change yourself!"};
                    // nextInt(length) returns 0..length-1, so any of the 20 phrases (index 0..19)
                    // can come up, drawn independently on each click from a new Random.
                    final String phrase = phrases[new Random().nextInt(phrases.length)];
                    showToastDialog(phrase);
                    Analytics.logEvent(new String[]{"More_page_click_mystery"});
                }
        );


        //set homeButton to finish screen
        findViewById(R.id.iv_navigate_icon).setOnClickListener(view -> {
            // Closes this screen so the one below it on the back stack shows again.
            MoreActivity.this.finish();
        });
    }


    public void showToastDialog(String content) {
        Logger.debug("MorePage", "---------------show contentDialog");
        // The dialog is shown first, and only then is its window restyled and given the custom
        // layout, which replaces the AlertDialog's standard content.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Tapping outside the dialog cancels it, in addition to Back.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        // When getWindow returns null, none of the dimming, centering or text below is applied.
        if (window != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            lp.gravity = Gravity.CENTER;
            // Dims the activity behind the dialog by 45% so the centered text stands out.
            lp.dimAmount = 0.45f;
            window.setAttributes(lp);
            window.setContentView(R.layout.layout_custom_toast);
            // The lookup goes through the dialog window because the toast layout was set on that
            // window, not on this activity.
            TextView toastText = (TextView) window.findViewById(R.id.toast_text);
            toastText.setText(content);
            dialog.setOnCancelListener(dialogInterface -> {
                dialog.cancel();
            });
        }

    }
}
