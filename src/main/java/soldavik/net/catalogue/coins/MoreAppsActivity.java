/*
 * Shows a fixed web page in a full-screen WebView with JavaScript enabled, setting up the action
 * bar title and home-as-up. Page load errors appear as short toasts carrying the error
 * description.
 */
package soldavik.net.catalogue.coins;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class MoreAppsActivity extends Activity {
    WebView mWebview ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is replaced by the WebView further down, so it serves only until that point.
        setContentView(R.layout.activity_more_apps);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|
                ActionBar.DISPLAY_SHOW_TITLE|
                ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.other_countries_banknotes));

        mWebview  = new WebView(this);
        mWebview .getSettings().setJavaScriptEnabled(true);

        final Activity activity = this;

        mWebview .setWebViewClient(new WebViewClient() {
            // Handler with the older signature that shows the toast; the newer overload below
            // forwards to it, so both callback paths share one error display.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });

        mWebview .loadUrl("http://webpage.example/");
        // Making the WebView the whole content view discards the views inflated from
        // activity_more_apps.
        setContentView(mWebview );
    }

}
