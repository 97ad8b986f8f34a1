/*
 * Shows the sign layout under a custom title bar inflated from activity_sign_title.
 */
package soldavik.net.catalogue.coins;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class SignTitleActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_sign);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_sign_title);
    }
}
