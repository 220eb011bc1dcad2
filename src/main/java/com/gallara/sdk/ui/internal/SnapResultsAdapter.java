/*
 * Lists search result entries in a RecyclerView, picking a view type per entry class and letting
 * an optional custom configurator create and fill rows, with a default configurator as fallback.
 * Taps on rows go to onItemSelected, which does nothing unless overridden.
 */
package com.gallara.sdk.ui.internal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gallara.sdk.model.snap.AdvertisementSearchResultEntry;
import com.gallara.sdk.model.snap.SearchResultEntry;
import com.gallara.sdk.model.snap.SportEventSearchResultEntry;
import com.gallara.sdk.ui.SnapResultsItemConfigurator;
import com.gallara.sdk.ui.SnapResultsItemViewType;

import java.util.Collections;
import java.util.List;

class SnapResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, though the constructor replaces it with the given list.
     */
    private List<SearchResultEntry> items = Collections.emptyList();

    private SnapResultsItemConfigurator itemConfigurator;
    private SnapResultsItemConfigurator defaultItemConfigurator;


    public SnapResultsAdapter(List<SearchResultEntry> itemList) {
        defaultItemConfigurator = new DefaultSnapResultItemConfigurator();
        if (itemList == null) {
            throw new IllegalArgumentException("Items couldn't be null");
        }
        this.items = itemList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sport event entries map to 1, advertisement entries to 2 and anything else to 0;
     * onCreateViewHolder and onBindViewHolder turn these codes back into SnapResultsItemViewType
     * values.
     */
    @Override
    public int getItemViewType(int position) {
        SearchResultEntry itemAtPosition = items.get(position);

        if (itemAtPosition instanceof SportEventSearchResultEntry) {
            return 1;
        } else if (itemAtPosition instanceof AdvertisementSearchResultEntry) {
            return 2;
        }
        //Default type
        return 0;
    }

    /**
     * The custom configurator fills the row when it returns true, otherwise the default one does,
     * so a custom configurator can handle some entry types and leave the rest. Either way the
     * click listener reports the entry at the position captured when the row was bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SearchResultEntry itemAtPosition = items.get(position);

        SnapResultsItemViewType itemType = SnapResultsItemViewType.Tv;

        int viewType = getItemViewType(position);
        if(viewType==1){
            itemType = SnapResultsItemViewType.SportEvent;
        } else if (viewType==2) {
            itemType = SnapResultsItemViewType.Advertisement;
        }
        if (itemConfigurator != null &&
                itemConfigurator.configureViewHolderForSearchResultEntry(holder, itemType, itemAtPosition)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(items.get(position));
                }
            });
        } else {
            defaultItemConfigurator.configureViewHolderForSearchResultEntry(holder, itemType, itemAtPosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(items.get(position));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SnapResultsItemViewType itemType = SnapResultsItemViewType.Tv;

        if (viewType == 1) {
            itemType = SnapResultsItemViewType.SportEvent;
        } else if (viewType == 2) {
            itemType = SnapResultsItemViewType.Advertisement;
        }

        // A null view holder from the custom configurator falls back to the default one for that
        // type.
        if (itemConfigurator != null) {
            RecyclerView.ViewHolder viewHolder = itemConfigurator.createViewHolderForSearchResultEntry(parent, itemType);

            if (viewHolder != null)
                return viewHolder;
        }
        return defaultItemConfigurator.createViewHolderForSearchResultEntry(parent, itemType);
    }

    /**
     * Empty hook; override it to react to a tapped entry.
     */
    protected void onItemSelected(SearchResultEntry entry) {

    }


    public void setItemConfigurator(SnapResultsItemConfigurator itemConfigurator) {
        this.itemConfigurator = itemConfigurator;
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setItems(List<SearchResultEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
