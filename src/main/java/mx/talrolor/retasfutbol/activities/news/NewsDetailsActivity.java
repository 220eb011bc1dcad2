/*
 * Fills the screen with a WebView built in code, with JavaScript and DOM storage turned on and
 * page handling given to WKClient, and opens the URL from the intent's "url" extra.
 */
package mx.talrolor.retasfutbol.activities.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import mx.talrolor.retasfutbol.utils.webview.WKClient;

/**
 * Shows the news page of the "url" extra that NewsFragment hands on.
 */
public class NewsDetailsActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WKClient(this));
        setContentView(webView);

        // Loaded in onCreate, so a recreated activity fetches the page again from the start.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
