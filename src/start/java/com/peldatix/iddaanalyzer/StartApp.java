package com.peldatix.iddaanalyzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;

import keystore.AndroidKeyStoreStandIn;
import predictionsapi.PredictionsServer;

/**
 * The start: runs the app the way Android does, with Robolectric as its host. It starts the manifest's
 * content providers, opens the launcher activity, lets the main looper run past the splash delay and
 * prints the screen that the app reached with the texts it shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PredictionsServer server = new PredictionsServer(Paths.get("stubs/predictions-sample.json"));
        // This is set before any screen starts, so the app's requests reach the local server.
        System.setProperty("predictions.url", server.url());
        // Installed before any screen runs, since the screens can reach PasswordStore's key store
        // calls.
        AndroidKeyStoreStandIn.install();
        try {
            startProviders();
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Follows each started activity until none is asked for, idling 3000 ms on each so the
            // splash delay passes. The last screen reached is the one printed.
            for (Activity next = screen; next != null; next = followStart()) {
                screen = next;
                idle(3000);
            }
            System.out.println(describe(screen));
        } finally {
            server.close();
        }
    }

    /** Creates the content providers that the manifest declares, as Android does before any activity. */
    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            // Creating it with its ProviderInfo gives the provider the manifest's authority.
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /** Runs the main looper's tasks that fall due within the given time. */
    public static void idle(long millis) {
        // Advances the looper clock, so tasks posted with a longer delay stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the activity that the app asked Android to start last, or returns null when it asked for none. */
    public static Activity followStart() throws ClassNotFoundException {
        // The intent is taken from the queue, so each request is followed only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Only explicit intents work here, because an implicit one has no component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed on so the new activity sees its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen's name and the texts (and empty fields' hints) of its views, in layout order. */
    public static String describe(Activity screen) {
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getSimpleName());
        describe(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // A view that isn't visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text views are left out, and an empty EditText shows its hint in brackets.
            if (text.length() > 0) {
                out.append("\n  ").append(text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                out.append("\n  [").append(text.getHint()).append("]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
