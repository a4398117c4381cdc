/*
 * Robolectric tests drive UnionPayActivity, started with a payUrl extra, by calling its WebView
 * client's callbacks directly. Each test gets a fresh activity from start(), feeds it URLs, then
 * checks either the WebView's last loaded URL or the result the activity set before finishing.
 * Shop URLs that carry an order index come back as a RESULT_OK result with a returnUrl extra,
 * while other URLs leave the activity in the payment flow.
 */
package com.example.bbwxsoft.wsmy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionPayActivityTest {
    /**
     * Has no scheme so tests can prefix http or https; with nothing after orderIndex= the URL is
     * loaded, not returned.
     */
    static final String SHOP = "://www.shoppay.example/app/index.jsp?orderIndex=";
    UnionPayActivity activity;
    WebView webView;
    WebViewClient client;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(UnionPayActivity.class,
                new Intent().putExtra("payUrl", "https://pay.example/")).setup().get();
        webView = activity.findViewById(R.id.wv);
        // Taken from the shadow so tests can invoke shouldOverrideUrlLoading and onPageStarted as
        // the WebView would.
        client = shadowOf(webView).getWebViewClient();
    }

    void assertLoaded(String url) {
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    void assertReturned(String url) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(url, shadowOf(activity).getResultIntent().getStringExtra("returnUrl"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsThePaymentPage() {
        assertLoaded("https://pay.example/");
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertNotNull(activity.getSupportActionBar());
    }

    @Test
    public void handsTheShopAddressBack() {
        client.shouldOverrideUrlLoading(webView, "http" + SHOP + "42");
        assertReturned("http" + SHOP + "42");
    }

    @Test
    public void staysInThePaymentFlow() {
        // The bbjs:close URL is consumed, returning true, and the last loaded URL stays at the
        // payUrl.
        assertTrue(client.shouldOverrideUrlLoading(webView, "bbjs:close"));
        assertLoaded("https://pay.example/");
        client.shouldOverrideUrlLoading(webView, "http" + SHOP);
        assertLoaded("http" + SHOP);
        client.shouldOverrideUrlLoading(webView, "https://bank.example/2");
        assertLoaded("https://bank.example/2");
    }

    @Test
    public void handsTheShopAddressBackOnBothRoutesAndSchemes() {
        client.onPageStarted(webView, "http" + SHOP + "7", null);
        assertReturned("http" + SHOP + "7");
        // Rebuilds the activity and client, because the first activity is already finishing with a
        // result set.
        start();
        client.shouldOverrideUrlLoading(webView, "https" + SHOP + "7");
        assertReturned("https" + SHOP + "7");
    }
}
