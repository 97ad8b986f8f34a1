package soldavik.net.catalogue.coins.utilities;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;

import java.util.ArrayList;

public class Utils {

    /**
     * Whether the device has a connected network; with wifiOnly, only a Wi-Fi network counts.
     */
    public static boolean hasConnectivity(Context context, boolean wifiOnly) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && (!wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * The display's width and height in pixels, in that order.
     */
    public static ArrayList<Integer> initScreenSize(Display display) {
        Point size = new Point();
        display.getSize(size);
        ArrayList<Integer> sizes = new ArrayList<>();
        sizes.add(size.x);
        sizes.add(size.y);
        return sizes;
    }
}
