/*
 * Only inflates the menu layout; the activity adds no logic of its own.
 */
package soldavik.net.catalogue.coins;

import android.app.Activity;
import android.os.Bundle;

public class MenuActivity  extends Activity   {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
    }
}
