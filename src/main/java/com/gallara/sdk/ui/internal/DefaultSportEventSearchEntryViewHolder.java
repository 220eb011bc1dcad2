/*
 * Result row for sport-event entries: createView inflates the sport-event layout, and bindView
 * fills in the channel logo, the frame image, a title and the capture time. The frame first tries
 * the SDK's ts-images download for the channel and timestamp. If that fails, or there is no
 * channel, it falls back to the channel's live image URL, then its poster, and otherwise clears
 * the frame. Two loaders come from ImageLoaders: picasso serves SDK-endpoint downloads and live
 * images flagged secured, and unauthorizedPicasso serves logos, posters and unsecured live images.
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
import com.gallara.sdk.model.snap.SportEventSearchResultEntry;
import com.gallara.sdk.model.sports.SportEventCompetitor;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.Date;

class DefaultSportEventSearchEntryViewHolder
        extends RecyclerView.ViewHolder {
    /**
     * Shared by all rows and using the default locale; the pattern gives the abbreviated weekday,
     * month and day number, ending in a comma, and bindView adds a space and the HH:mm time after
     * it.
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

    private DefaultSportEventSearchEntryViewHolder(View view) {
        super(view);
        picasso = ImageLoaders.picasso(view.getContext());
        unauthorizedPicasso = ImageLoaders.unauthorizedPicasso(view.getContext());
        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        tvChannelLogo = (ImageView) view.findViewById(R.id.channel_logo);
        frame = (ImageView) view.findViewById(R.id.frame);
    }

    static DefaultSportEventSearchEntryViewHolder createView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .gallara_default_adapter_sport_event,
                parent, false);
        return new DefaultSportEventSearchEntryViewHolder(itemView);
    }

    void bindView(SearchResultEntry searchResultEntry) {
        if (searchResultEntry instanceof SportEventSearchResultEntry) {
            SportEventSearchResultEntry sportEventSearchResultEntry =
                    (SportEventSearchResultEntry) searchResultEntry;

            // The logo is cleared when missing, and its pending request cancelled, so a recycled
            // row does not show the previous channel's logo.
            if ((sportEventSearchResultEntry.getTvChannel() != null) && (sportEventSearchResultEntry.getTvChannel().getLogo() != null)) {
                unauthorizedPicasso
                        .load(sportEventSearchResultEntry.getTvChannel().getLogo())
                        .transform(logoTransformation)
                        .into(tvChannelLogo);
            } else {
                unauthorizedPicasso.cancelRequest(tvChannelLogo);
                tvChannelLogo.setImageBitmap(null);
            }
            // The frame is loaded for every entry, whether or not a sport event is present.
            loadLiveImage(sportEventSearchResultEntry);

            if (sportEventSearchResultEntry.getSportEvent() != null) {
                // Display the Sport, Tournament and Competitor names, if available

                String titleString = "";
                // With both sport and tournament the first line is "sport - tournament"; with only
                // one, that name alone; with neither, the title starts straight with the
                // competitors. For example, sport Football, tournament Cup and competitors A and B
                // give Football - Cup, a newline, then A - B.
                if ((sportEventSearchResultEntry.getSportEvent().getSport() != null) && (sportEventSearchResultEntry.getSportEvent().getTournament() != null)) {
                    titleString = sportEventSearchResultEntry.getSportEvent().getSport() + " - " + sportEventSearchResultEntry.getSportEvent().getTournament();
                } else if (sportEventSearchResultEntry.getSportEvent().getSport() != null) {
                    titleString = titleString + sportEventSearchResultEntry.getSportEvent().getSport();
                } else if (sportEventSearchResultEntry.getSportEvent().getTournament() != null) {
                    titleString = titleString + sportEventSearchResultEntry.getSportEvent().getTournament();
                }

                if (titleString.length() > 0) {
                    titleString = titleString + "\n";
                }

                // A separator is added only when text precedes it on its line. With or without a
                // sport or tournament line, competitors A and B give "A - B".
                if (sportEventSearchResultEntry.getSportEvent().getCompetitors() != null) {
                    for (SportEventCompetitor sportEventCompetitor : sportEventSearchResultEntry.getSportEvent()
                            .getCompetitors()) {
                        if (titleString.length() > 0 && !titleString.endsWith("\n")) {
                            titleString = titleString + " - ";
                        }
                        titleString = titleString + sportEventCompetitor.getName();
                    }
                }

                title.setText(titleString);
            } else if (sportEventSearchResultEntry.getTvChannel() != null) {
                title.setText(sportEventSearchResultEntry.getTvChannel().getName());
            } else {
                title.setText("");
            }

            // Date takes the timestamp as milliseconds since the epoch.
            Date capturedDate = new Date(sportEventSearchResultEntry.getTimestampRef());
            time.setText(getFormattedDay(capturedDate) + " " + TIME_FORMAT.format(capturedDate));
        }
    }

    private String getFormattedDay(Date capturedDate) {
        // Counts whole 24-hour periods, not calendar days: a capture 30 hours ago gives 1 and
        // shows yesterday, while 23:00 seen at 01:00 the next day gives 0 and shows today. Integer
        // division truncates toward zero, so a timestamp up to a day in the future also gives 0.
        long daysAgo = ((System.currentTimeMillis() - capturedDate.getTime()) / 1000 / 60 / 60 / 24);

        if (daysAgo == 0) {
            return time.getContext().getString(R.string.gallara_search_results_today);
        } else if (daysAgo == 1) {
            return time.getContext().getString(R.string.gallara_search_results_yesterday);
        }

        // Two or more periods back, or more than a day ahead (negative values), the day is
        // formatted with DATE_FORMAT instead.
        return DATE_FORMAT.format(capturedDate);
    }

    private void loadLiveImage(final SportEventSearchResultEntry sportEventSearchResultEntry) {
        String imageUrl = null;
        boolean isLoadingProtectedImage = false;

        if (sportEventSearchResultEntry.getTvChannel() != null) {
            // Concatenated straight onto the endpoint string as ts-images/, the channel id, the
            // entry timestamp, then /download.
            imageUrl = GallaraKit.getInstance().getEndpoint() + "ts-images/" + sportEventSearchResultEntry
                    .getTvChannel().getId() + "/" + sportEventSearchResultEntry.getTimestampRef() + "/download";
            isLoadingProtectedImage = true;
        }

        // Picasso calls onError when this download fails, which moves on to the fallback sources;
        // onSuccess has nothing to do because the image is already in the frame.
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
                            loadFallbackImage(sportEventSearchResultEntry);
                        }
                    });
        } else {
            // Without a channel no URL was built, and loadFallbackImage, finding no channel
            // either, clears the frame.
            loadFallbackImage(sportEventSearchResultEntry);
        }
    }

    private void loadFallbackImage(SportEventSearchResultEntry sportEventSearchResultEntry) {
        String fallbackImageUrl = null;
        boolean isGallaraImageSecured = false;

        // The live image URL wins over the poster, and its isLiveImageSecured flag selects picasso
        // when true. A poster always goes through unauthorizedPicasso because the flag stays false
        // on that path.
        if ((sportEventSearchResultEntry.getTvChannel() != null) && (sportEventSearchResultEntry.getTvChannel().getLiveImageURL() != null)) {
            // We first try the channel's live image URL if available
            fallbackImageUrl = sportEventSearchResultEntry.getTvChannel().getLiveImageURL();
            isGallaraImageSecured = sportEventSearchResultEntry.getTvChannel().isLiveImageSecured();
        } else if ((sportEventSearchResultEntry.getTvChannel() != null) && (sportEventSearchResultEntry.getTvChannel()
                .getPoster() != null)) {
            // Else, we fallback on the poster, if available
            fallbackImageUrl = sportEventSearchResultEntry.getTvChannel().getPoster();
        }

        if (fallbackImageUrl != null) {
            (isGallaraImageSecured ? picasso : unauthorizedPicasso)
                    .load(fallbackImageUrl)
                    .fit()
                    .centerCrop()
                    .into(frame);
        } else {
            // With no source the frame is emptied, so a recycled row does not keep its previous
            // image.
            frame.setImageBitmap(null);
        }
    }
}
