/*
 * Builds the wallet screen: five tab buttons share one click handler that highlights the pressed
 * tab and, by that tab's tag, shows either the embedded tickets list or the other panel.
 * onCreateView fills the bts and view fields that both update methods read, so it must run before
 * update(int) is called.
 */
package mx.talrolor.retasfutbol.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import mx.talrolor.retasfutbol.R;

public class WalletFragment extends SectionFragment {

    public static WalletFragment newInstance() {
        return new WalletFragment();
    }

    /**
     * Tab buttons in layout order; update(int) indexes this array, so valid indices run from 0 to
     * 4.
     */
    Button[] bts;
    RelativeLayout view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_wallet, container, false);

        bts = new Button[]{
                (Button) view.findViewById(R.id.bt_tab_wallet_1),
                (Button) view.findViewById(R.id.bt_tab_wallet_2),
                (Button) view.findViewById(R.id.bt_tab_wallet_3),
                (Button) view.findViewById(R.id.bt_tab_wallet_4),
                (Button) view.findViewById(R.id.bt_tab_wallet_5)};
        for (final Button bt : bts) {
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update((Button) v);
                }
            });
        }

        // Loads the tickets list into its container each time the view is created; whether it is
        // seen is decided by the container's visibility in update, not by this transaction.
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.static_motion,
                        R.anim.fade_in)
                .replace(R.id.fl_wallet_tickets, WalletTicketsFragment.newInstance())
                .commit();

        // Starts with the first tab selected, so that button's tag decides which panel shows
        // first.
        update(bts[0]);

        return view;
    }

    public void update(int index) {
        update(bts[index]);
    }

    protected void update(Button bt) {
        for (Button b : bts) {
            if (bt == b) {
                b.setBackgroundResource(R.drawable.bt_tab_rounded);
            } else {
                b.setBackgroundResource(0);
            }
        }
        // Only a tag equal to "0" shows the tickets container; any other tag shows the other panel
        // instead. A button with no tag makes getTag() return null, and this call then throws.
        if (bt.getTag().equals("0")) {
            view.findViewById(R.id.fl_wallet_tickets).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_cooming).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.fl_wallet_tickets).setVisibility(View.GONE);
            view.findViewById(R.id.rl_cooming).setVisibility(View.VISIBLE);
        }
    }
}
