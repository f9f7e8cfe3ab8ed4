package com.peldatix.iddaanalyzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import keystore.AndroidKeyStoreStandIn;
import predictionsapi.PredictionsServer;

/** What the tests share: accounts, the database, the predictions server, and reading the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * This is static, so each account in a run gets a new address: user1, user2, and so on.
     */
    private static int accounts;
    protected String mail;
    protected Path predictions;
    private PredictionsServer server;

    @Before
    public void signOut() {
        // Runs before every test, so no user from an earlier test is still signed in.
        AndroidKeyStoreStandIn.install();
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void stopServer() {
        // server is null when the test served nothing.
        if (server != null) server.close();
    }

    /** A new account, signed in as after registering, with the given credit. */
    protected void signUp(String credi) {
        mail = "user" + (++accounts) + "@example.com";
        // The new user becomes the current one, which is the user that uid() reads from here on.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(mail, "secret1");
        // The credit is stored as a string, the form that the tests compare against.
        FirebaseDatabase.getInstance().getReference("/users/" + uid() + "/credi").setValue(credi);
    }

    protected static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The value at a database path, read through a value listener. */
    protected static Object read(String path) {
        // An array, so that the anonymous listener can set the value.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Object.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // idle(0) delivers the listener's value. read gives null when the path is empty or no
        // value arrived by then.
        idle(0);
        return value[0];
    }

    /** Serves these matches from the predictions stand-in server, and points the app at it. */
    protected void serve(JSONObject... matches) throws Exception {
        predictions = Files.createTempFile("predictions", ".json");
        // The file has the reply's shape: {"results": [ ... ]}.
        Files.write(predictions, new JSONObject().put("results", new JSONArray(matches)).toString().getBytes());
        server = new PredictionsServer(predictions);
        // Set after the server has started, so that screens opened after this call use it.
        System.setProperty("predictions.url", server.url());
    }

    /** A match as the API gives it: every key the app reads, with these values for the varying ones. */
    protected static JSONObject match(String id, String winner, String underover, String homeGoals, String advice) throws Exception {
        JSONObject match = new JSONObject();
        for (String key : ("event_time home_team_id hometeamlogo awayteamlogo away_team_id home_team_homeplay home_team_awayplay"
                + " home_team_wins home_team_draws home_team_loses home_team_goals home_team_againgoals away_team_homeplay"
                + " away_team_awayplay away_team_wins away_team_draws away_team_loses away_team_goals away_team_againgoals"
                + " homewiningpercent drawwiningpercent awaywiningpercent away_goals").split(" ")) {
            // Every other key gets "7", so the app finds a value for each key it reads.
            match.put(key, "7");
        }
        // The team names come from the id: match("11", ...) gives "Home11" and "Away11".
        return match.put("fixture_id", id).put("home_team_name", "Home" + id).put("away_team_name", "Away" + id)
                .put("winner_team", winner).put("underover", underover).put("home_goals", homeGoals).put("advice", advice);
    }

    /** Waits for the app's requests, which run on threads of their own, and runs the replies they hand back. */
    protected static void awaitReply() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Request threads are found by the "AndroidNetworking" name prefix, and each is waited
            // on for up to 5 s.
            if (thread.getName().startsWith("AndroidNetworking")) thread.join(5000);
        }
        // Runs the replies that the request threads posted to the main looper.
        idle(0);
    }

    /** Opens the predictions list and lets it show the reply, laid out so that its cards exist. */
    protected static RecyclerView openList() throws InterruptedException {
        MainActivity main = open(MainActivity.class);
        awaitReply();
        idle(1000);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Robolectric does no layout by itself. Without measure and layout the RecyclerView binds
        // no cards, and the views inside them aren't found.
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    protected static void idle(long millis) {
        StartApp.idle(millis);
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The activity class that the app asked to start last, or null; the request is taken. */
    protected static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The short name is ".MainActivity" for a class in the app package, and substring(1) drops
        // the dot.
        return intent == null ? null : intent.getComponent().getShortClassName().substring(1);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs what the click posted to the main looper.
        idle(0);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    protected static String toast() {
        // Only the latest toast is read, so earlier ones in the same test are not seen.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses a button of the dialog shown last. */
    protected static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(0);
    }

    protected static final int YES = DialogInterface.BUTTON_POSITIVE;
}
