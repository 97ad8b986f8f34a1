package soldavik.net.catalogue.coins;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import catalogue.server.CatalogueServer;
import soldavik.net.catalogue.coins.utilities.AdmobHelper;
import soldavik.net.catalogue.coins.utilities.CAAppPreferences;
import soldavik.net.catalogue.coins.utilities.DLHelper;
import soldavik.net.catalogue.coins.utilities.RetrofitClient;

/**
 * Runs the app under Robolectric against the stand-in catalogue server. The app's singletons
 * outlive a test, so each test starts them anew, with a new application.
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
        ReflectionHelpers.setStaticField(RetrofitClient.class, "instance", null);
    }

    /** Lets network replies, background tasks and posted work land until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
}
