package com.sylevo.caibo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.cp365.network.ServerConfig;
import com.sylevo.cp365.ui.activity.BaseActivity;

/** An in-app browser for the page it is given. */
public class CustomWebActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";

    /**
     * The base of every intent below. onCreate loads EXTRA_URL.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, CustomWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    // ---- tabs ----
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SHARE_URL = "shareUrl";
    public static final String EXTRA_SHARE_TITLE = "shareTitle";
    public static final String EXTRA_SHARE_IMG = "shareImg";
    public static final String EXTRA_SHARE_DESC = "shareDesc";
    public static final String EXTRA_TYPE = "type";

    /** The page under a title. */
    public static Intent createIntent(Context context, String url, String title) {
        return createIntent(context, url).putExtra(EXTRA_TITLE, title);
    }

    /** The page under a title, with what sharing it sends. */
    public static Intent newShareIntent(Context context, String url, String shareUrl, String title, String shareTitle,
                                        String shareImg, String shareDesc) {
        return createIntent(context, url, title).putExtra(EXTRA_SHARE_URL, shareUrl).putExtra(EXTRA_SHARE_TITLE, shareTitle)
                .putExtra(EXTRA_SHARE_IMG, shareImg).putExtra(EXTRA_SHARE_DESC, shareDesc);
    }

    /** A page a tapped push opens, with the push's id. */
    public static Intent newIntentWithUrl(Context context, String url, String jmsId) {
        // The push id travels under "jms_id", not under one of the constants above.
        return createIntent(context, url).putExtra("jms_id", jmsId);
    }

    /** One of the app's own pages for the signed-in user, by type (0 the invite / earn page, 1 the one push type 7 opens); url is not a page. */
    public static Intent newIntentWithType(Context context, String url, int type) {
        // Any type other than 0 gives the notice page.
        String page = ServerConfig.BASE_URL + (type == 0 ? "page/invite" : "page/notice");
        // Needs a signed-in account. With none, getCurrentAccount() is null and this throws.
        return createIntent(context, page + "?userid=" + CaiboApp.getInstance().getCurrentAccount().userId).putExtra(EXTRA_TYPE, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain client keeps link taps inside this WebView instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Without a title extra the activity keeps its default label.
        if (getIntent().hasExtra(EXTRA_TITLE)) {
            setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        }
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
