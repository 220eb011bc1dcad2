/*
 * Hosts the home screen: a DrawerLayout whose content area holds a stats frame and a news frame,
 * and whose two drawers hold the profile and wallet sections. onCreateView fills all four frames
 * with child fragments and starts on stats. The toggle methods then switch the visible frame or
 * drawer, and opening either drawer closes the other. As the stats listener, it swaps the stats
 * frame between the match list and one match's details, and it opens the wallet when tickets are
 * requested.
 */
package mx.talrolor.retasfutbol.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import mx.talrolor.retasfutbol.R;

public class HomeFragment extends SectionFragment implements StatsFragment.OnStatsListener, StatsDetailsFragment.OnStatsDetailsListener {

    /**
     * Root of the layout; openDrawer and closeDrawer take the drawer child views rlProfile and
     * rlWallet, not gravities.
     */
    DrawerLayout view;

    RelativeLayout rlProfile;
    RelativeLayout rlWallet;

    /**
     * Kept so OnStatsListenerTickets can call update on the same instance that was placed in
     * fl_wallet.
     */
    WalletFragment fgWallet;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (DrawerLayout)inflater.inflate(R.layout.fragment_home, container, false);

        rlProfile = (RelativeLayout) view.findViewById(R.id.rl_profile);
        rlWallet = (RelativeLayout) view.findViewById(R.id.rl_wallet);

        view.setScrimColor(Color.parseColor("#CB221E"));

        fgWallet = WalletFragment.newInstance();

        // Each frame gets its own transaction, committed on its own; this fragment is passed to
        // StatsFragment so it receives the stats callbacks.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransStats = fragmentManager.beginTransaction();
        FragmentTransaction fragmentTransNews = fragmentManager.beginTransaction();
        FragmentTransaction fragmentTransProfile = fragmentManager.beginTransaction();
        FragmentTransaction fragmentTransWallet = fragmentManager.beginTransaction();

        fragmentTransStats.setCustomAnimations(R.anim.fade_in, R.anim.static_motion).replace(R.id.fl_stats, StatsFragment.newInstance(this)).commit();
        fragmentTransNews.setCustomAnimations(R.anim.fade_in, R.anim.static_motion).replace(R.id.fl_news, NewsFragment.newInstance()).commit();
        fragmentTransProfile.setCustomAnimations(R.anim.fade_in, R.anim.static_motion).replace(R.id.fl_profile, ProfileFragment.newInstance()).commit();
        fragmentTransWallet.setCustomAnimations(R.anim.fade_in, R.anim.static_motion).replace(R.id.fl_wallet, fgWallet).commit();

        // Starts with stats visible, news gone and both drawers closed.
        toggleStats();

        return view;
    }

    // Toggle methods
    public void toggleProfile() {
        // Opening one drawer always closes the other.
        view.openDrawer(rlProfile);
        view.closeDrawer(rlWallet);
    }
    public void toggleWallet() {
        view.openDrawer(rlWallet);
        view.closeDrawer(rlProfile);
    }
    public void toggleStats() {

        // Stats and news share the content area, so showing one sets the other to GONE.
        view.findViewById(R.id.fl_stats).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fl_news).setVisibility(View.GONE);

        view.closeDrawer(rlProfile);
        view.closeDrawer(rlWallet);
    }
    public void toggleNews() {

        view.findViewById(R.id.fl_stats).setVisibility(View.GONE);
        view.findViewById(R.id.fl_news).setVisibility(View.VISIBLE);

        view.closeDrawer(rlProfile);
        view.closeDrawer(rlWallet);
    }

    // Stats listeners
    @Override
    public void OnStatsListenerTickets() {
        // Opens the wallet drawer, then calls update(0) on the wallet fragment created in
        // onCreateView.
        toggleWallet();
        fgWallet.update(0);
    }

    @Override
    public void OnStatsListenerDetails(String matchId) {
        // Replaces the match list with the details for matchId; nothing is added to the back
        // stack, so getting back relies on OnStatsListenerBack.
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.fl_stats, StatsDetailsFragment.newInstance(matchId, this)).commit();
    }

    @Override
    public void OnStatsListenerBack() {
        // A new StatsFragment is created, so its web view loads the stats page again from the
        // start.
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.fl_stats, StatsFragment.newInstance(this)).commit();
    }

}
