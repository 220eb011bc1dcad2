/*
 * Shows four ticket buttons and opens each button's link in a Custom Tab with a fixed toolbar
 * color. Each listener is bound by position, so button n opens urls[n-1], and the array order must
 * match the layout's button order.
 */
package mx.talrolor.retasfutbol.fragments;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import mx.talrolor.retasfutbol.R;

public class WalletTicketsFragment extends SectionFragment {

    /**
     * Four links indexed 0 to 3 by the listeners below. A new button needs an entry at the
     * matching index, or its lookup throws ArrayIndexOutOfBoundsException.
     */
    String[] urls = new String[]{
            "https://www.stubhub.com.mx/boletos-la-liga/ca14?afl=YOUR_AFL_ID&utm_source=cj&utm_medium=affiliate&affid=YOUR_AFFILIATE_ID&CJEVENT=962ecb13a19a11e881ad000d0a1c0e12",//boletos laliga
            "https://www.stubhub.com.mx/boletos-liga-mx/ca1725?afl=YOUR_AFL_ID&utm_source=cj&utm_medium=affiliate&affid=YOUR_AFFILIATE_ID&CJEVENT=88cb0ceca19a11e881ad000d0a1c0e12",//boletos ligamx
            "https://www.stubhub.com.mx/boletos-champions-league/ca56?afl=YOUR_AFL_ID&utm_source=cj&utm_medium=affiliate&affid=YOUR_AFFILIATE_ID&CJEVENT=a31dc7d9a19a11e881f100090a1c0e14",//boletos championtsleague
            "https://www.stubhub.com.mx/boletos-mls/ca23729?afl=YOUR_AFL_ID&utm_source=cj&utm_medium=affiliate&affid=YOUR_AFFILIATE_ID&CJEVENT=aefc933da19a11e881f100090a1c0e14",//boletos mls

    };

    public static WalletTicketsFragment newInstance() {
        return new WalletTicketsFragment();
    }

    RelativeLayout view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_wallet_tickets, container, false);
        // Button 1 maps to urls[0], and the other three keep the same offset of one.
        view.findViewById(R.id.bt_wallet_ticket_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirect(urls[0]);
            }
        });
        view.findViewById(R.id.bt_wallet_ticket_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirect(urls[1]);
            }
        });
        view.findViewById(R.id.bt_wallet_ticket_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirect(urls[2]);
            }
        });
        view.findViewById(R.id.bt_wallet_ticket_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirect(urls[3]);
            }
        });

        return view;
    }

    /**
     * Parses the string into a Uri and launches it in a Custom Tab over the host activity.
     * getActivity() is null once the fragment is detached, so this only works while the fragment
     * is attached.
     */
    protected void redirect(String url) {
        Uri uri = Uri.parse(url);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // parseColor reads #RRGGBB as an opaque color; a malformed string would throw
        // IllegalArgumentException.
        builder.setToolbarColor(Color.parseColor("#BD0C10"));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getActivity(), uri);
    }
}
