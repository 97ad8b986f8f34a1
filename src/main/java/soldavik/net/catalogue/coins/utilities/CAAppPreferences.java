/*
 * Wraps one private SharedPreferences file that holds the app's flags and counters. Each getter
 * supplies a default when its key is absent, and each saver writes synchronously with commit.
 * getInstance hands out one shared instance built on the application context.
 */
package soldavik.net.catalogue.coins.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class CAAppPreferences {

    private static final String APP_SHARED_PREFS = "soldavik.net.catalogue.coins.utilities";
    private SharedPreferences appSharedPrefs;
    /**
     * One editor is created per instance and reused for every save.
     */
    private SharedPreferences.Editor prefsEditor;

    private static final String SHOW_RATE = "SHOW_RATE";
    private static final String REWARD = "REWARD";
    private static final String LOUNCHED = "LOUNCHED";
    /**
     * The ad flag is stored under the key NO_ADS, but true there means ads are shown.
     */
    private static final String SETTINGS_CAN_OPEN  = "SETTINGS_CAN_OPEN",SETTINGS_ADV = "NO_ADS";

    private static CAAppPreferences mInstance= null;
    public static CAAppPreferences getInstance(Context context){
        if(mInstance == null)
        {
            mInstance = new CAAppPreferences(context.getApplicationContext());
        }
        return mInstance;
    }

    public CAAppPreferences(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public Boolean getAdv() {
        // Defaults to true, so ads appear until a remove_ads purchase saves false.
        return  appSharedPrefs.getBoolean(SETTINGS_ADV, true);
    }

    public void saveAdv(Boolean isAdv) {
        prefsEditor.putBoolean(SETTINGS_ADV, isAdv);
        prefsEditor.commit();
    }

    public Boolean getReward() {
        return  appSharedPrefs.getBoolean(REWARD, false);
    }

    public void saveReward(Boolean isReward) {
        prefsEditor.putBoolean(REWARD, isReward);
        prefsEditor.commit();
    }

    public int getCanOpen() {
        // Defaults to 3 when nothing has been saved.
        return  appSharedPrefs.getInt(SETTINGS_CAN_OPEN, 3);
    }

    public void saveCanOpen(int value) {

        // Negative values are stored as 0, so -2 becomes 0, while zero and positive values are
        // kept as given.
        if ( value < 0){
            value = 0;
        }

        prefsEditor.putInt(SETTINGS_CAN_OPEN, value);
        prefsEditor.commit();

    }

    public int getShowRate() {
        return  appSharedPrefs.getInt(SHOW_RATE, 0);
    }

    public void saveShowRate(int val) {
        prefsEditor.putInt(SHOW_RATE, val);
        prefsEditor.commit();

    }

    public int getLaunched() {
        return  appSharedPrefs.getInt(LOUNCHED, 0);
    }

    public void saveLaunched(int value) {
        prefsEditor.putInt(LOUNCHED, value);
        prefsEditor.commit();
    }

}
