/*
 * Default row configurator that maps each view type to its built-in view holder, both when
 * creating and when binding.
 */
package com.gallara.sdk.ui.internal;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.gallara.sdk.model.snap.SearchResultEntry;
import com.gallara.sdk.ui.SnapResultsItemConfigurator;
import com.gallara.sdk.ui.SnapResultsItemViewType;

public class DefaultSnapResultItemConfigurator implements SnapResultsItemConfigurator {
    @Override
    public RecyclerView.ViewHolder createViewHolderForSearchResultEntry(ViewGroup parent,
                                                                        SnapResultsItemViewType itemViewType) {
        // A null view type matches no branch, so no holder is returned.
        if (itemViewType == SnapResultsItemViewType.SportEvent) {
            return DefaultSportEventSearchEntryViewHolder.createView(parent);
        } else if (itemViewType == SnapResultsItemViewType.Tv) {
            return DefaultTvSearchEntryViewHolder.createView(parent);
        } else if (itemViewType == SnapResultsItemViewType.Advertisement) {
            return DefaultAdvertisementSearchEntryViewHolder.createView(parent);
        } else {
            return null;
        }
    }

    @Override
    public boolean configureViewHolderForSearchResultEntry(RecyclerView.ViewHolder holder,
                                                           SnapResultsItemViewType itemViewType,
                                                           SearchResultEntry
                                                                   searchResultEntry) {
        // The cast depends on the view type alone, so the holder must be one created for that same
        // type; a holder of another class makes the cast throw ClassCastException. A true result
        // means only that the entry was handed over, since bindView ignores an entry of the wrong
        // subclass.
        if (itemViewType == SnapResultsItemViewType.SportEvent) {
            ((DefaultSportEventSearchEntryViewHolder) holder).bindView(searchResultEntry);
            return true;
        } else if (itemViewType == SnapResultsItemViewType.Tv) {
            ((DefaultTvSearchEntryViewHolder) holder).bindView(searchResultEntry);
            return true;
        } else if (itemViewType == SnapResultsItemViewType.Advertisement) {
            ((DefaultAdvertisementSearchEntryViewHolder) holder).bindView(searchResultEntry);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getSnapResultsBackgroundColorResourceId() {
        // Returns -1 rather than a color resource id.
        return -1;
    }
}
