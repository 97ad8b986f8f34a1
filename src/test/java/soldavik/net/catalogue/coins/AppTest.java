package soldavik.net.catalogue.coins;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import catalogue.server.CatalogueServer;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import soldavik.net.catalogue.coins.utilities.AdmobHelper;
import soldavik.net.catalogue.coins.utilities.Api;
import soldavik.net.catalogue.coins.utilities.CAAppPreferences;
import soldavik.net.catalogue.coins.utilities.CABLHelper;
import soldavik.net.catalogue.coins.utilities.DLHelper;
import soldavik.net.catalogue.coins.utilities.RetrofitClient;

/**
 * Runs the app under Robolectric against the stand-in catalogue server, with the ads preference
 * on and the store unpaid. The app's singletons outlive a test, so each test starts them anew,
 * with a new application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CatalogueServer.start();
    }

    /** Android creates the content providers that the manifest declares as the app starts. */
    @Before
    @SuppressWarnings("unchecked")
    public void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    @Before
    public void resetSingletons() {
        ReflectionHelpers.setStaticField(CAAppPreferences.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DLHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AdmobHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(AdmobHelper.class, "interstitialAd", null);
        ReflectionHelpers.setStaticField(RetrofitClient.class, "instance", null);
    }

    /** Lets network replies, background tasks and posted work land until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long last = System.currentTimeMillis();
        long end = last + 15000;
        while (last < end) {
            last = idleSince(last);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }

    /**
     * Idles the main looper, and moves the app's clock on by the real time that passed since the
     * given moment, so that delayed work runs as it would on a device. Gives the time now.
     */
    public static long idleSince(long last) {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
        return now;
    }

    /** From now on the catalogue API answers the named actions with an error status (500) and no body. */
    public static void failing(String... actions) {
        List<String> failed = Arrays.asList(actions);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain ->
                failed.contains(chain.request().url().queryParameter("action"))
                        ? new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                                .code(500).message("Server Error").body(ResponseBody.create(null, "")).build()
                        : chain.proceed(chain.request())).build();
        ReflectionHelpers.setField(RetrofitClient.getInstance(), "myApi", new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .client(client).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(Api.class));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The activity that the screen started last, checked to be of the given class. */
    public static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the list's adapter, then gives the text of the given view of each row. */
    public static List<String> rows(AbsListView list, int textId) {
        waitFor(() -> list.getAdapter() != null);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    public static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks the view on screen that shows the text, as a user taps a labelled button. */
    public static void click(Activity activity, int textRes) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(textRes));
        assertNotNull(activity.getString(textRes), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog on screen, which the test then answers with a button. */
    public static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        org.junit.Assert.assertTrue("dialog not showing", dialog.isShowing());
        return dialog;
    }

    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static CABLHelper store() {
        return new CABLHelper(RuntimeEnvironment.getApplication());
    }

    public static CAAppPreferences prefs() {
        return CAAppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }
}
