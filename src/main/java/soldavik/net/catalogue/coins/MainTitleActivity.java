/*
 * Shows the main layout with a custom title bar: the feature is requested before setContentView,
 * and the title layout is set after it.
 */
package soldavik.net.catalogue.coins;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class MainTitleActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_main_title);
    }
}
