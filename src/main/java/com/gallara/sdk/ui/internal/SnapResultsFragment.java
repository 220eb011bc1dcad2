/*
 * Shows the entries of a snap search result in a vertical list and hands the chosen entry back to
 * the hosting activity. showResult picks one non-empty result group, keeps its request id, and
 * passes the entries and an optional item configurator to the adapter that onCreateView builds, so
 * it must run after the view exists. Picking an entry sets the activity result, sends selection
 * feedback and finishes the activity. onDestroy sends cancellation feedback when the activity
 * finishes with nothing picked.
 */
package com.gallara.sdk.ui.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallara.sdk.GallaraKitFeedbackService;
import com.gallara.sdk.client.R;
import com.gallara.sdk.model.snap.SearchResult;
import com.gallara.sdk.model.snap.SearchResultEntry;
import com.gallara.sdk.ui.SnapResultsItemConfigurator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SnapResultsFragment extends Fragment {

    private SnapResultsAdapter adapter;
    private Class itemConfiguratorClass;
    private RecyclerView recyclerView;
    private String requestUuid;
    private boolean hasSelectedResult;
    private SearchResult searchResult;

    /**
     * -1 means no custom background. showResult sets it from the configurator, and onCreateView
     * applies it again whenever the view is rebuilt.
     */
    private int backgroundColorResourceId = -1;

    protected void showResult(SearchResult result, Class itemConfiguratorClass) {

        this.itemConfiguratorClass = itemConfiguratorClass;

        this.searchResult = result;
        List<SearchResultEntry> newItems = new ArrayList<>();
        // Only one group is shown, tried in the order advertisement, sport event, TV. For example,
        // with no advertisement entries and three sport entries, the list shows those three under
        // the sport request id. If every group is empty, the list is cleared and requestUuid keeps
        // its earlier value.
        if (result.getAdvertisementSearchResult() != null
                && result.getAdvertisementSearchResult().getResults() != null
                && result.getAdvertisementSearchResult().getResults().size() > 0) {
            newItems.addAll(result.getAdvertisementSearchResult().getResults());
            this.requestUuid = result.getAdvertisementSearchResult().getRequestUuid();
        } else if (result.getSportEventSearchResult() != null
                && result.getSportEventSearchResult().getResults() != null
                && result.getSportEventSearchResult().getResults().size() > 0) {
            newItems.addAll(result.getSportEventSearchResult().getResults());
            this.requestUuid = result.getSportEventSearchResult().getRequestUuid();
        } else if (result.getTvSearchResult() != null
                && result.getTvSearchResult().getResults() != null
                && result.getTvSearchResult().getResults().size() > 0) {
            newItems.addAll(result.getTvSearchResult().getResults());
            this.requestUuid = result.getTvSearchResult().getRequestUuid();
        }

        // Instantiate the optional configurator reflectively; failures fall back to the default look
        SnapResultsItemConfigurator itemConfigurator = null;
        if (this.itemConfiguratorClass != null) {
            try {
                Object instance = this.itemConfiguratorClass.newInstance();
                if (instance != null && instance instanceof SnapResultsItemConfigurator) {
                    itemConfigurator = (SnapResultsItemConfigurator)instance;
                    try {
                        // The colour id is stored before getView is touched. If the view is gone,
                        // the swallowed exception leaves only the painting undone, and
                        // onCreateView still applies the stored colour later.
                        if (itemConfigurator.getSnapResultsBackgroundColorResourceId() != -1) {
                            this.backgroundColorResourceId = itemConfigurator.getSnapResultsBackgroundColorResourceId();
                            getView().setBackgroundColor(this.getContext().getResources().getColor(backgroundColorResourceId));
                        }
                    } catch (Exception e) {}
                }
            } catch (Exception e) {}
        }

        // itemConfigurator is still null here when no class was given, instantiation failed, or
        // the instance is not a SnapResultsItemConfigurator.
        this.adapter.setItemConfigurator(itemConfigurator);
        this.adapter.setItems(newItems);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallara_fragment_snap_results, container, false);

        if (backgroundColorResourceId != -1) {
            view.setBackgroundColor(this.getContext().getResources().getColor(backgroundColorResourceId));
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.snap_results);
        // The list's own size does not depend on how many entries the adapter holds.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no entries and is filled only by a later showResult call.
        this.adapter = new SnapResultsAdapter(Collections.<SearchResultEntry>emptyList()) {
            @Override
            protected void onItemSelected(SearchResultEntry item) {
                Intent intent = new Intent();
                // The caller gets the whole SearchResult under "result", including groups that
                // were not displayed, and the tapped entry under "selectedEntry".
                intent.putExtra("result", SnapResultsFragment.this.searchResult);
                intent.putExtra("selectedEntry", item);
                // This must be set before finish so that onDestroy does not also report the snap
                // as cancelled.
                SnapResultsFragment.this.hasSelectedResult = true;
                GallaraKitFeedbackService.uploadFeedbackForSelectedResultEntry(SnapResultsFragment.this.requestUuid, item, null);
                // Selection feedback is sent before finishing, tagged with the request id of the
                // group currently shown.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        };

        recyclerView.setAdapter(this.adapter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaving without picking an entry counts as a cancelled snap; a fragment destroyed while
        // its activity stays, as on rotation, is no leaving. requestUuid is null here if no result
        // with entries was ever shown.
        if (hasSelectedResult == false && getActivity().isFinishing()) {
            GallaraKitFeedbackService.uploadFeedbackForCancelledSnap(requestUuid);
        }
    }
}
