package mx.talrolor.retasfutbol.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import mx.talrolor.retasfutbol.R;
import mx.talrolor.retasfutbol.utils.webview.WKClient;

public class StatsFragment extends SectionFragment {

    RelativeLayout view;
    WebView webView;

    OnStatsListener listener;

    public static StatsFragment newInstance(OnStatsListener listener) {
        StatsFragment fragment = new StatsFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Recreated by the system, it has no listener from newInstance: the parent HomeFragment listens.
        if (listener == null) {
            listener = (OnStatsListener) getParentFragment();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_stats, container, false);

        webView = (WebView) view.findViewById(R.id.web_view);

        webView.loadUrl("http://sportsite.example/estadisticas/");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WKClient(getActivity()) {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if (url.contains("redirect://")) {
                    final String matchId = Uri.parse(url).getQueryParameter("match_id");
                    listener.OnStatsListenerDetails(matchId);
                }
                return true;
            }
        });

        view.findViewById(R.id.bt_get_tickets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tickets request; HomeFragment answers by opening its wallet drawer.
                listener.OnStatsListenerTickets();
            }
        });

        return view;
    }

    /**
     * When the fragment is recreated, the parent must implement this, because onAttach casts
     * getParentFragment to it.
     */
    public interface OnStatsListener {

        void OnStatsListenerTickets();

        void OnStatsListenerDetails(String matchId);

    }

}
