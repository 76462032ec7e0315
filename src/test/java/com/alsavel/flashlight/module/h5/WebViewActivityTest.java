/*
 * Starts WebViewActivity with a page name in the intent extra and checks through ShadowWebView
 * which URL it loads. It also covers how the back key and other keys are handled, and that the
 * navigate icon closes the screen.
 */
package com.alsavel.flashlight.module.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.bootstrap.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The extra is read under the key intent_key_for_web_view. Passing null leaves it unset.
     */
    private static WebViewActivity start(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("intent_key_for_web_view", page);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static ShadowWebView webView(WebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view_container));
    }

    @Test
    public void loadsSitePageAndPrivacyPage() {
        // The page name gets .html and is appended to the site URL. With no page given, the bare
        // site URL is loaded.
        assertEquals(AppConfig.getWebsiteUrl() + "privacy.html", webView(start("privacy")).getLastLoadedUrl());
        assertEquals(AppConfig.getWebsiteUrl(), webView(start(null)).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInHistoryElseClosesAndOtherKeysStay() {
        WebViewActivity activity = start("privacy");
        // A volume key must leave the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history to go back to, back is consumed, calls goBack exactly once and does not
        // finish the activity.
        webView(activity).setCanGoBack(true);

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, webView(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Without history, back finishes the activity and the goBack count stays at 1.
        webView(activity).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, webView(activity).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIconCloses() {
        WebViewActivity activity = start("privacy");
        activity.findViewById(R.id.iv_navigate_icon).performClick();
        assertTrue(activity.isFinishing());
    }
}
