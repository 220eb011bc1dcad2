/*
 * Looks up the stored experience for the campaign id in the intent and makes visible only the
 * views that suit its kind. The experience's subclass picks the branch. Html and url both use the
 * WebView. An image loads its picture through Picasso and shows its interaction text. A video
 * plays from its data parsed as a URI. An alert opens a dialog whose button closes the activity.
 * An experience of none of these kinds, or a null one, matches no instanceof test and makes no
 * view visible.
 */
package mx.zenbefen.zenbefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceAlert;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceHtml;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceImage;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceUrl;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperienceVideo;
import mx.zenbefen.zenbefen.experiences.zenbeFenExperiences;
import mx.zenbefen.zenbefen.model.zenbeFenLevels;

/**
 * Shows the experience of the campaign in the "campaignId" extra: html or a page in the WebView,
 * a picture with its interaction text, a video, or an alert.
 */
public class zenbeFenExperienceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenbefen_experience);

        // A missing extra gives campaign id 0, which is looked up like any other id.
        int campaignId = getIntent().getIntExtra("campaignId", 0);
        zenbeFenExperiences experience = zenbeFenDataBase.getInstance().experience(campaignId);
        zenbeFen.log("Experience of campaign " + campaignId, zenbeFenLevels.CAMPAIGN);

        WebView webView = (WebView) findViewById(R.id.web_view);
        if (experience instanceof zenbeFenExperienceHtml) {
            webView.setVisibility(View.VISIBLE);
            // loadData takes the markup itself from getData, so no page is fetched; the mime type
            // and the encoding argument both declare UTF-8.
            webView.loadData(experience.getData(), "text/html; charset=utf-8", "UTF-8");
        } else if (experience instanceof zenbeFenExperienceUrl) {
            webView.setVisibility(View.VISIBLE);
            // A plain WebViewClient keeps links and redirects loading inside this WebView instead
            // of handing them to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(((zenbeFenExperienceUrl) experience).getUrlPage());
        } else if (experience instanceof zenbeFenExperienceImage) {
            ImageView image = (ImageView) findViewById(R.id.img_experience);
            image.setVisibility(View.VISIBLE);
            // Picasso fetches the picture named by getData in the background and fills the view
            // when it arrives, so onCreate does not wait for it.
            Picasso.with(this).load(experience.getData()).into(image);
            TextView interaction = (TextView) findViewById(R.id.txt_interaction);
            interaction.setVisibility(View.VISIBLE);
            interaction.setText(((zenbeFenExperienceImage) experience).getInteraction());
        } else if (experience instanceof zenbeFenExperienceVideo) {
            VideoView video = (VideoView) findViewById(R.id.video_experience);
            video.setVisibility(View.VISIBLE);
            // The data string is the video's source; start asks the view to play as soon as it is
            // ready.
            video.setVideoURI(Uri.parse(experience.getData()));
            video.start();
        } else if (experience instanceof zenbeFenExperienceAlert) {
            // Only this branch ends the activity, and only when its OK button is tapped; the other
            // kinds leave the activity open.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(experience.getData())
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        }
    }
}
