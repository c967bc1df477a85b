package com.qualavel.ytzk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView with JavaScript and DOM storage on, so pages and "javascript:" calls run.
 */
public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /**
     * Turns page geolocation on or off; when on, every origin's request is granted for this page.
     */
    public void setGeolocationEnabled(final boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, enabled, false);
            }
        });
    }
}
