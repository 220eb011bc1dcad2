package mx.talrolor.retasfutbol.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import mx.talrolor.retasfutbol.R;

/**
 * One shared blocking progress dialog. show() reuses it for the same context, and clear() dismisses it.
 */
public class ProgressDialog extends Dialog {

    private static ProgressDialog DIALOG;

    private ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static void show(Context context, CharSequence message) {
        ProgressDialog dialog;

        if (DIALOG == null || ((ContextWrapper) DIALOG.getContext()).getBaseContext() != context) {
            dialog = new ProgressDialog(context, R.style.dialog_progress);
            dialog.setTitle("");
            dialog.setContentView(R.layout.dialog_progress);
        } else {
            dialog = DIALOG;
        }

        // A null message hides the text view and leaves the rest of the layout; a text shows it again.
        if (message == null) {
            dialog.findViewById(R.id.txt_message).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.txt_message).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.txt_message)).setText(message);
        }
        // Not cancelable, so it stays on screen until clear() is called.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(wlmp);

        dialog.show();

        // Stored after show(), so clear() can dismiss it from anywhere.
        DIALOG = dialog;
    }

    public static void clear() {
        if (DIALOG != null) {
            DIALOG.dismiss();
            DIALOG = null;
        }
    }
}
