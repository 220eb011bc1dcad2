package mx.talrolor.retasfutbol.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mx.talrolor.retasfutbol.R;
import mx.talrolor.retasfutbol.activities.news.NewsDetailsActivity;
import mx.talrolor.retasfutbol.utils.webview.WKClient;

public class NewsFragment extends SectionFragment {

    RelativeLayout view;

    TextView txtHeader1;

    WebView webView1;
    WebView webView2;

    /**
     * Parallel to titles: index i of both describes the same feed, so the two arrays must keep the
     * same length and order.
     */
    String[] urls = new String[] {
            "http://sportsite.example/noticias/?keywords=futbol,la+liga",
            "http://sportsite.example/noticias/?keywords=futbol,liga+mx",
            "http://sportsite.example/noticias/?keywords=futbol,champions+league",
            "http://sportsite.example/noticias/?keywords=futbol,major+league+soccer",
    };
    String[] titles = new String[] {
            "La Liga",
            "Liga MX",
            "Champions League",
            "Major League Soccer"
    };

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_news, container, false);

        txtHeader1 = (TextView) view.findViewById(R.id.txt_header_1);

        webView1 = (WebView) view.findViewById(R.id.web_view_1);
        webView2 = (WebView) view.findViewById(R.id.web_view_2);

        webView1.getSettings().setJavaScriptEnabled(true);
        webView2.getSettings().setJavaScriptEnabled(true);

        // Overview mode with a wide viewport fits the page width to the view, and built-in zoom
        // controls are turned off; the same settings are applied to webView2 below.
        webView1.getSettings().setLoadWithOverviewMode(true);
        webView1.getSettings().setUseWideViewPort(true);
        webView1.getSettings().setBuiltInZoomControls(false);
        webView1.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView1.getSettings().setDomStorageEnabled(true);

        webView2.getSettings().setLoadWithOverviewMode(true);
        webView2.getSettings().setUseWideViewPort(true);
        webView2.getSettings().setBuiltInZoomControls(false);
        webView2.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView2.getSettings().setDomStorageEnabled(true);

        // The second view is loaded only here; no button changes it.
        webView2.loadUrl("http://sportsite.example/noticias/?keywords=futbol,rusia+2018");

        // Shows the first feed by default, matching bt_news_1.
        update(0);

        // The four buttons map to indices 0 to 3 in urls and titles.
        view.findViewById(R.id.bt_news_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(0);
            }
        });
        view.findViewById(R.id.bt_news_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(1);
            }
        });
        view.findViewById(R.id.bt_news_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(2);
            }
        });
        view.findViewById(R.id.bt_news_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(3);
            }
        });

        // Returning true stops the WebView from navigating on its own, so no link tap changes the
        // page; redirect decides whether anything happens.
        webView1.setWebViewClient(new WKClient(getActivity()) {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                redirect(url);
                return true;
            }
        });
        webView2.setWebViewClient(new WKClient(getActivity()) {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                redirect(url);
                return true;
            }
        });

        return view;
    }

    /**
     * i must be 0 to 3, the valid indices of both arrays.
     */
    protected void update(final int i) {

        txtHeader1.setText(titles[i]);
        webView1.loadUrl(urls[i]);

    }

    protected void redirect(final String url) {
        if (url.contains("redirect://")) {
            final String newUrl = Uri.parse(url).getQueryParameter("url");

            Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("url", newUrl);

            // The intent carries FLAG_ACTIVITY_NO_ANIMATION, so the activity opens without a
            // transition; it is started with request code 1.
            startActivityForResult(intent, 1);
        }
    }

}
