/*
 * Result row for TV entries, built and bound like the sport-event row. The title is the EPG unit's
 * title, else the channel name, else empty. The time line shows today, yesterday or a formatted
 * day, followed by HH:mm. The frame tries the SDK's ts-images download for the channel and
 * timestamp, then the channel's live image URL, then its poster, and is cleared when none applies;
 * the channel logo is loaded after the frame.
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
import com.gallara.sdk.model.snap.SearchResultEntry;
import com.gallara.sdk.model.snap.TvSearchResultEntry;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.Date;

class DefaultTvSearchEntryViewHolder
        extends RecyclerView.ViewHolder {
    /**
     * Date patterns shared by all rows and using the default locale; bindView joins the day and
     * the time with a space.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, MMM d,");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    private Picasso picasso;
    private Picasso unauthorizedPicasso;

    private Transformation logoTransformation = new LogoTransformation();

    private TextView title;
    private TextView time;
    private ImageView tvChannelLogo;
    private ImageView frame;

    private DefaultTvSearchEntryViewHolder(View view) {
        super(view);
        picasso = ImageLoaders.picasso(view.getContext());
        unauthorizedPicasso = ImageLoaders.unauthorizedPicasso(view.getContext());
        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        tvChannelLogo = (ImageView) view.findViewById(R.id.channel_logo);
        frame = (ImageView) view.findViewById(R.id.frame);
    }

    static DefaultTvSearchEntryViewHolder createView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .gallara_default_adapter_tv,
                parent, false);
        return new DefaultTvSearchEntryViewHolder(itemView);
    }

    void bindView(SearchResultEntry searchResultEntry) {
        if (searchResultEntry instanceof TvSearchResultEntry) {
            TvSearchResultEntry tvSearchResultEntry = (TvSearchResultEntry) searchResultEntry;

            // The EPG unit's title takes precedence over the channel name; with neither, the title
            // is blanked so a recycled row keeps no stale text.
            if (tvSearchResultEntry.getEpgUnit() != null) {
                title.setText(tvSearchResultEntry.getEpgUnit().getTitle());
            } else if (tvSearchResultEntry.getTvChannel() != null) {
                title.setText(tvSearchResultEntry.getTvChannel().getName());
            } else {
                title.setText("");
            }

            // Date takes the timestamp as milliseconds since the epoch.
            Date capturedDate = new Date(tvSearchResultEntry.getTimestampRef());
            time.setText(getFormattedDay(capturedDate) + " " + TIME_FORMAT.format(capturedDate));

            loadLiveImage(tvSearchResultEntry);

            // Cleared when absent, and its pending request cancelled, so a recycled row does not
            // keep or later get the previous logo.
            if ((tvSearchResultEntry.getTvChannel() != null) && (tvSearchResultEntry.getTvChannel().getLogo() !=
                    null)) {
                unauthorizedPicasso
                        .load(tvSearchResultEntry.getTvChannel().getLogo())
                        .transform(logoTransformation)
                        .into(tvChannelLogo);
            } else {
                unauthorizedPicasso.cancelRequest(tvChannelLogo);
                tvChannelLogo.setImageBitmap(null);
            }
        }
    }

    private String getFormattedDay(Date capturedDate) {
        // Whole 24-hour periods elapsed: 0 shows today, 1 shows yesterday, and anything else,
        // including negative values for timestamps more than a day ahead, falls to DATE_FORMAT.
        // For example, a capture 47 hours ago gives 1, so it shows yesterday.
        long daysAgo = ((System.currentTimeMillis() - capturedDate.getTime()) / 1000 / 60 / 60 / 24);

        if (daysAgo == 0) {
            return time.getContext().getString(R.string.gallara_search_results_today);
        } else if (daysAgo == 1) {
            return time.getContext().getString(R.string.gallara_search_results_yesterday);
        }

        return DATE_FORMAT.format(capturedDate);
    }

    private void loadLiveImage(final TvSearchResultEntry tvSearchResultEntry) {
        String imageUrl = null;
        boolean isLoadingProtectedImage = false;

        if (tvSearchResultEntry.getTvChannel() != null) {
            // Appended to the endpoint string with no separator added: ts-images/, the channel id,
            // the timestamp, then /download.
            imageUrl = GallaraKit.getInstance().getEndpoint() + "ts-images/" + tvSearchResultEntry.getTvChannel()
                    .getId() + "/" + tvSearchResultEntry.getTimestampRef() + "/download";
            isLoadingProtectedImage = true;
        }

        // A failed download triggers onError, which tries the fallback sources; onSuccess has
        // nothing left to do.
        if (imageUrl != null) {
            (isLoadingProtectedImage ? picasso : unauthorizedPicasso)
                    .load(imageUrl)
                    .fit()
                    .centerCrop()
                    .into(frame, new Callback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            loadFallbackImage(tvSearchResultEntry);
                        }
                    });
        } else {
            // Reached only without a channel, in which case the fallback finds no source either
            // and clears the frame.
            loadFallbackImage(tvSearchResultEntry);
        }
    }

    private void loadFallbackImage(TvSearchResultEntry tvSearchResultEntry) {
        String fallbackImageUrl = null;
        boolean isGallaraImageSecured = false;

        // The live image comes before the poster; the secured flag chooses picasso over
        // unauthorizedPicasso for the live image, and posters always use unauthorizedPicasso.
        if ((tvSearchResultEntry.getTvChannel() != null) && (tvSearchResultEntry.getTvChannel().getLiveImageURL() != null)) {
            // We first try the channel's live image URL if available
            fallbackImageUrl = tvSearchResultEntry.getTvChannel().getLiveImageURL();
            isGallaraImageSecured = tvSearchResultEntry.getTvChannel().isLiveImageSecured();
        } else if ((tvSearchResultEntry.getTvChannel() != null) && (tvSearchResultEntry.getTvChannel()
                .getPoster() != null)) {
            // Else, we fallback on the poster, if available
            fallbackImageUrl = tvSearchResultEntry.getTvChannel().getPoster();
        }

        if (fallbackImageUrl != null) {
            (isGallaraImageSecured ? picasso : unauthorizedPicasso)
                    .load(fallbackImageUrl)
                    .fit()
                    .centerCrop()
                    .into(frame);
        } else {
            // With no source, emptying the frame stops a recycled row from showing its previous
            // image.
            frame.setImageBitmap(null);
        }
    }
}
