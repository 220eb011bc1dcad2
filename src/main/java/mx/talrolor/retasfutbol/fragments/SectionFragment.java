/*
 * Base for the section fragments, giving them one alert helper that shows a titled message with a
 * single close button.
 */
package mx.talrolor.retasfutbol.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import mx.talrolor.retasfutbol.R;

public class SectionFragment extends Fragment {

    /**
     * HomeFragment, NewsFragment, ProfileFragment and both stats fragments declare their own view
     * field, which hides this one.
     */
    RelativeLayout view;

    protected void alert(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.txt_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

}
