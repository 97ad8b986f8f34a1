package soldavik.net.catalogue.coins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start, which the default test run leaves out: starts the app as its host would, under
 * Robolectric, against the stand-in catalogue server, lets the replies and background tasks land,
 * and prints what the screen shows, with the size of each picture shown. System properties:
 * app.activity names a declared activity (MainActivityV2 by default); app.extras gives its extras
 * as key[:type]=value pairs joined with ";" (types int, long, ints for a list of ints, else a
 * string); app.wait is how long, in milliseconds, the screen may take to fill.
 */
public class AppStart extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String name = System.getProperty("app.activity", "MainActivityV2");
        Class<? extends Activity> screen = null;
        for (ActivityInfo declared : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (declared.name.endsWith("." + name)) {
                screen = (Class<? extends Activity>) Class.forName(declared.name);
            }
        }
        if (screen == null) {
            throw new IllegalArgumentException("no declared activity " + name);
        }
        Intent intent = new Intent();
        for (String extra : System.getProperty("app.extras", "").split(";")) {
            if (!extra.isEmpty()) {
                put(intent, extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        Activity activity = start(screen, intent);
        long last = System.currentTimeMillis();
        long end = last + Long.getLong("app.wait", 3000);
        while (last < end) {
            last = idleSince(last);
            Thread.sleep(50);
        }
        System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (closed)" : ""));
        System.out.println("title: " + (activity.getActionBar() != null ? activity.getActionBar().getTitle() : activity.getTitle()));
        print(activity.getWindow().getDecorView(), "");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void put(Intent intent, String key, String value) {
        String[] typed = key.split(":");
        String type = typed.length > 1 ? typed[1] : "";
        if (type.equals("int")) {
            intent.putExtra(typed[0], Integer.parseInt(value));
        } else if (type.equals("long")) {
            intent.putExtra(typed[0], Long.parseLong(value));
        } else if (type.equals("ints")) {
            ArrayList<Integer> ints = new ArrayList<>();
            for (String item : value.split(",")) {
                ints.add(Integer.parseInt(item));
            }
            intent.putExtra(typed[0], ints);
        } else {
            intent.putExtra(typed[0], value);
        }
    }

    /**
     * The text of each visible view, and of each row of a list, in screen order, with the size of
     * each picture that an image view shows.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                List<String> texts = new ArrayList<>();
                texts(row, texts);
                System.out.println(indent + "row: " + String.join(" | ", texts));
                pictures(row, indent + "  ");
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            pictures(view, indent);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** A line for each visible image view, here or within, that shows a picture, with its size. */
    private static void pictures(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Drawable picture = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        if (picture != null && picture.getIntrinsicWidth() > 0) {
            String name = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + "picture" + name + ": " + picture.getIntrinsicWidth() + " x " + picture.getIntrinsicHeight());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pictures(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
