/*
 * Result row for advertisement entries: createView inflates the advertisement layout and wraps it,
 * and bindView fills in the title, the landing page URL as the description, and a frame image
 * downloaded from the SDK endpoint. Entries of any other type are ignored and leave the row
 * unchanged. An entry without advertisement data clears all three views, so a recycled row shows
 * nothing stale.
 */
package com.gallara.sdk.ui.internal;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallara.sdk.GallaraKit;
import com.gallara.sdk.client.R;
import com.gallara.sdk.model.snap.AdvertisementSearchResultEntry;
import com.gallara.sdk.model.snap.SearchResultEntry;
import com.squareup.picasso.Picasso;

class DefaultAdvertisementSearchEntryViewHolder extends RecyclerView.ViewHolder {

    private Picasso picasso;

    private TextView title;
    private TextView description;
    private ImageView frame;

    private DefaultAdvertisementSearchEntryViewHolder(View view) {
        super(view);
        // Downloads through the SDK's HTTP client, shared with the other rows.
        picasso = ImageLoaders.picasso(view.getContext());
        title = (TextView) view.findViewById(R.id.title);
        description = (TextView) view.findViewById(R.id.description);
        frame = (ImageView) view.findViewById(R.id.frame);
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself.
     */
    static DefaultAdvertisementSearchEntryViewHolder createView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .gallara_default_adapter_advertisement,
                parent, false);
        return new DefaultAdvertisementSearchEntryViewHolder(itemView);
    }

    void bindView(SearchResultEntry searchResultEntry) {
        if (searchResultEntry instanceof AdvertisementSearchResultEntry) {
            AdvertisementSearchResultEntry advertisementSearchResultEntry =
                    (AdvertisementSearchResultEntry) searchResultEntry;

            if (advertisementSearchResultEntry.getAdvertisement() != null) {
                title.setText(advertisementSearchResultEntry.getAdvertisement().getAdvertisementTitle());
                description.setText(advertisementSearchResultEntry.getAdvertisement().getLandingPageURL());

                // The path is appended directly to the endpoint string as ads/images/, the
                // advertisement id, the entry offset, then /download; for id 7 and offset 3 the
                // tail is ads/images/7/3/download.
                String imageUrl = GallaraKit.getInstance().getEndpoint() + "ads/images/" + advertisementSearchResultEntry.getAdvertisement().getId() + "/" + advertisementSearchResultEntry.getOffset() + "/download";
                // fit() scales the bitmap to the frame's measured size, and centerCrop fills the
                // frame, cropping the excess.
                picasso
                        .load(imageUrl)
                        .fit()
                        .centerCrop()
                        .into(frame);
            } else {
                title.setText("");
                description.setText("");
                frame.setImageBitmap(null);
            }
        }
    }
}
