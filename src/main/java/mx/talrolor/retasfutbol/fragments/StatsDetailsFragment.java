/*
 * Shows detail pages for one match in a web view with five tab buttons; each tab loads its base
 * URL with the match id appended. The match id travels in the arguments bundle. The listener is
 * set directly by newInstance, or taken from the parent in onAttach after recreation. The back
 * button asks that listener to restore the match list.
 */
package mx.talrolor.retasfutbol.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import mx.talrolor.retasfutbol.R;
import mx.talrolor.retasfutbol.utils.webview.WKClient;

public class StatsDetailsFragment extends SectionFragment {

    RelativeLayout view;
    WebView webView;

    OnStatsDetailsListener listener;

    String matchId = "";

    Button[] bts;

    /**
     * Indexed by each tab button's tag, which must parse to an integer from 0 to 4, and the match
     * id is appended to the chosen entry. For example, index 1 with id 42 loads
     * statistics.php?matchId=42.
     */
    String[] urls = new String[] {
            "http://sportsite.example/estadisticas/headToHead.php?matchId=",
            "http://sportsite.example/estadisticas/statistics.php?matchId=",
            "http://sportsite.example/estadisticas/odds.php?matchId=",
            "http://sportsite.example/estadisticas/commentary.php?matchId=",
            "http://sportsite.example/estadisticas/news.php?matchId=",
    };

    public static StatsDetailsFragment newInstance(String matchId, OnStatsDetailsListener listener) {
        StatsDetailsFragment fragment = new StatsDetailsFragment();
        Bundle args = new Bundle();
        // The match id is put in the arguments so it survives recreation; the listener field does
        // not, which is why onAttach restores it.
        args.putString("matchId", matchId);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Recreated by the system, it has no listener from newInstance: the parent HomeFragment listens.
        if (listener == null) {
            listener = (OnStatsDetailsListener) getParentFragment();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_stats_details, container, false);

        matchId = getArguments().getString("matchId");

        bts = new  Button[] {
                (Button) view.findViewById(R.id.bt_stats_wallet_1),
                (Button) view.findViewById(R.id.bt_stats_wallet_2),
                (Button) view.findViewById(R.id.bt_stats_wallet_3),
                (Button) view.findViewById(R.id.bt_stats_wallet_4),
                (Button) view.findViewById(R.id.bt_stats_wallet_5),
        };

        webView = (WebView) view.findViewById(R.id.web_view);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // A plain WKClient with no override, so links inside the detail pages are handled by that
        // client.
        webView.setWebViewClient(new WKClient(getActivity()));

        view.findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnStatsListenerBack();
            }
        });

        for (Button bt : bts) {
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update((Button) v);
                }
            });
        }
        // The first tab is selected at creation.
        update(bts[0]);

        return view;
    }

    protected void update(Button bt) {

        // Only the chosen button gets the rounded tab background; resource 0 removes the
        // background from the rest.
        for (Button b : bts) {
            if (bt == b) {
                b.setBackgroundResource(R.drawable.bt_tab_rounded);
            } else {
                b.setBackgroundResource(0);
            }
        }

       // The page is picked by the button's tag, not by its position in bts.
       webView.loadUrl(urls[Integer.parseInt(bt.getTag().toString())]+matchId);

    }

    public interface OnStatsDetailsListener {

        void OnStatsListenerBack();

    }

}
