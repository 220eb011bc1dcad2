/*
 * Contract for building result-row view holders per SnapResultsItemViewType and binding a
 * SearchResultEntry into them, reporting with a boolean whether binding happened, plus a
 * background color resource id.
 */
package com.gallara.sdk.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.gallara.sdk.model.snap.SearchResultEntry;

public interface SnapResultsItemConfigurator {

    RecyclerView.ViewHolder createViewHolderForSearchResultEntry(ViewGroup parent, SnapResultsItemViewType
            itemViewType);

    boolean
    configureViewHolderForSearchResultEntry(RecyclerView.ViewHolder holder, SnapResultsItemViewType itemViewType,
                                            SearchResultEntry searchResultEntry);


    int getSnapResultsBackgroundColorResourceId();

}
