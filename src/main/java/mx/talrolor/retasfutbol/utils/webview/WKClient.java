/*
 * A WebViewClient that keeps the Context passed to it and otherwise inherits the default
 * page-loading behavior.
 */
package mx.talrolor.retasfutbol.utils.webview;

import android.content.Context;
import android.webkit.WebViewClient;

public class WKClient extends WebViewClient {

    private Context context;

    public WKClient(Context context) {
        this.context = context;
    }
}
