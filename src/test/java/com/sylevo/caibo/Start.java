/*
 * Drives a full app start under Robolectric against the local backend. follow launches activities
 * and skips any that finish at once. The optional sign-in fills the login form with a password
 * read from the seeded data file. The last screen, plus any dialog still showing, is printed as
 * text and drawn into one bitmap. The server is stopped in a finally block, so a failing step does
 * not leave its port in use.
 */
package com.sylevo.caibo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylevo.cp365.network.ServerConfig;
import com.sylevo.cp365.ui.activity.BackendScreenTest;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * Starts the app: the backend stand-in, then the manifest's launcher activity, following the
 * screens it opens. Prints the texts a person would see and writes target/screen.png.
 * With -Dstart.user=NAME_OR_PHONE it first signs that seeded user in through the password form.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(URI.create(ServerConfig.BASE_URL).getPort());
        try {
            CaiboApp app = CaiboApp.getInstance();
            // Resolves the launcher entry for the app's package, so the test starts from whatever
            // the manifest marks as the start screen.
            Activity activity = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Empty by default, which skips the sign-in.
            String user = System.getProperty("start.user", "");
            if (!user.isEmpty()) {
                // Presses the positive button (button1) of the latest dialog the first screen
                // showed before using the login form.
                ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
                click(activity, "tv_login_type");
                ((EditText) find(activity, "et_phone")).setText(user);
                ((EditText) find(activity, "et_psw")).setText(password(user));
                click(activity, "tv_go");
                // Up to 300 rounds about 10 ms apart, roughly 3 s, letting the main looper process
                // the login reply until an activity start is queued.
                for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                // Takes the start that peek only looked at.
                Intent tabs = shadowOf(activity).getNextStartedActivity();
                // Runs the services started during login before the next screen is built.
                runServices();
                activity = follow(tabs);
            }
            System.out.println("== " + activity.getClass().getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // Sized to the decor view; the config qualifiers give a 360x640dp screen at xhdpi,
            // twice the pixels per dp.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View dialogRoot = dialog.getWindow().getDecorView();
                System.out.println("== dialog");
                printTexts(dialogRoot);
                // Dims the screen with partly transparent black, then draws the dialog centred on
                // a white box of its own size; a 600x400 dialog on a 720x1280 screen lands at 60,
                // 440.
                canvas.drawColor(0x99000000);
                canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
                canvas.clipRect(0, 0, dialogRoot.getWidth(), dialogRoot.getHeight());
                canvas.drawColor(0xFFFFFFFF);
                dialogRoot.draw(canvas);
            }
            // A relative path, so it resolves against the working directory the tests run in.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== wrote target/screen.png");
        } finally {
            server.stop();
        }
    }

    /** Runs the services the app started, as the system would, and lets their answers arrive. */
    private static void runServices() throws Exception {
        // Hands off to BackendScreenTest so both ways of starting run services the same way.
        BackendScreenTest.runStartedServices();
        // A fixed 50 rounds of idling with 10 ms sleeps, about half a second, for replies from
        // other threads to be posted to the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the intent's activity, and while it finishes at once, the one it started. */
    private static Activity follow(Intent intent) throws Exception {
        // Each pass builds and fully sets up one activity. One that finished during setup after
        // starting another is replaced by that next one. The loop stops at the first activity that
        // stays open or starts nothing.
        while (true) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (!activity.isFinishing() || next == null) {
                return activity;
            }
            intent = next;
        }
    }

    private static View find(Activity activity, String id) {
        // Looks the id up by name in the app's package.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static void click(Activity activity, String id) {
        find(activity, id).performClick();
        // Idling after the click runs whatever the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String password(String user) throws Exception {
        // Matches the user by either userName or mobile; the first match wins, and no match
        // throws.
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/server/data.json")).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (user.equals(u.get("userName").getAsString()) || user.equals(u.get("mobile").getAsString())) {
                return u.get("password").getAsString();
            }
        }
        throw new IllegalArgumentException("no seeded user " + user);
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets, e.g. an empty field with hint Phone
            // prints [Phone]; a view with neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println(shown);
            }
        }
        // Walks depth-first in child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
