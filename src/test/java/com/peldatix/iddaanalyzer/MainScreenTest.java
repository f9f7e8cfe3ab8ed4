/*
 * Drives MainActivity against the predictions server that AppTestBase starts. It covers the cards
 * built from the server's reply, slow and faulty replies, pull to refresh, the drawer's items and
 * account header, the credit listener, back to exit, the language choice, logging out and the
 * rating prompt. Each test signs in a new account with credit "40". Most tests serve matches
 * through serve, and openList waits for the app's network threads before laying the list out.
 */
package com.peldatix.iddaanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class MainScreenTest extends AppTestBase {

    /**
     * Opens a drawer item through its menu action and gives the app 200 ms of looper time to
     * react.
     */
    private static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        idle(200);
    }

    @Test
    public void showsServedPredictionsAsCardsAndTheAccountInTheDrawer() throws Exception {
        // Two matches give two cards; the first card's views are the ones found by id.
        serve(match("11", "1", "null", "1.5", "Winner : Home11"), match("12", "2", "2.5", "1.5", "Winner : Away12"));
        signUp("40");
        RecyclerView list = openList();
        MainActivity main = (MainActivity) list.getContext();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Home11", text(main, R.id.hometeamname));
        assertEquals(main.getString(R.string.match_code) + " 11", text(main, R.id.matchid));
        // The credit label is joined to the number without a space, as in label + "40".
        assertEquals(main.getString(R.string.main_credi) + "40", text(main, R.id.credisayisi));
        assertEquals("40", text(main, R.id.coinsayfaicitw));
        assertEquals(mail, text(main, R.id.mail));
        assertEquals(main.getString(R.string.main_unverify_acc), text(main, R.id.mailonaydurumu));
        // Menu item 2 stays visible while the mail is unverified.
        assertTrue(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().getItem(2).isVisible());

        click(main, R.id.matchcardlayout);
        assertEquals("MatchDetailsActivity", started());
    }

    @Test
    public void aReplySlowerThanASecondIsShownWhenItComes() throws Exception {
        signUp("40");
        // Port 0 takes a free loopback port; the socket answers only when the test accepts the
        // connection.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("predictions.url", "http://127.0.0.1:" + slow.getLocalPort() + "/");
            MainActivity main = open(MainActivity.class);
            // A full second passes before the test answers, so the reply is slower than that.
            idle(1000);
            try (Socket reply = slow.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(reply.getInputStream()));
                while (!request.readLine().isEmpty()) ;
                String body = "{\"results\":[" + match("11", "1", "null", "1.5", "Winner : Home11") + "]}";
                // The reply is HTTP/1.0 without a length, so closing the socket at the end of the
                // try block ends the body.
                reply.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + body).getBytes());
            }
            awaitReply();
            idle(100);
            assertEquals("Home11", text(main, R.id.hometeamname));
        }
    }

    @Test
    public void pullToRefreshReloadsAndFaultyRepliesKeepWhatWasRead() throws Exception {
        serve(match("11", "1", "null", "1.5", "Winner : Home11"));
        signUp("40");
        RecyclerView list = openList();
        MainActivity main = (MainActivity) list.getContext();
        String[] replies = {
                "{\"results\":[" + match("21", "1", "null", "1", "Winner : x") + "," + match("22", "1", "null", "1", "x") + "]}",
                "{\"results\":[" + match("31", "1", "null", "1", "x") + ",{\"fixture_id\":\"32\"}," + match("33", "1", "null", "1", "x") + "]}",
                "{}", null};
        // Two full matches show 2 cards. An entry with only fixture_id between two full ones
        // leaves 1, the card read before it. Both {} without results and a deleted file (null)
        // leave 0.
        int[] expected = {2, 1, 0, 0};
        for (int i = 0; i < replies.length; i++) {
            if (replies[i] == null) Files.delete(predictions);
            else Files.write(predictions, replies[i].getBytes());
            main.onRefresh();
            awaitReply();
            idle(2000);
            assertEquals(expected[i], list.getAdapter().getItemCount());
            // After each reply the refresh indicator is off again.
            assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swiperefresh)).isRefreshing());
        }
    }

    @Test
    public void drawerCoinAndCreditOpenTheirScreensAndVerifiedMailHidesConfirm() throws Exception {
        // An empty results list keeps the screen free of cards for the drawer checks.
        serve();
        signUp("40");
        MainActivity main = open(MainActivity.class);
        // Items and screens are paired by index; each drawer action requests the matching start.
        int[] items = {R.id.nav_credi_activity, R.id.nav_write_us, R.id.nav_change_mail, R.id.nav_change_pass, R.id.nav_confirm_acoount};
        String[] screens = {"CrediActivity", "WriteUsActivity", "ChangeMailActivity", "ChangePassActivity", "ConfirmAccountActivity"};
        for (int i = 0; i < items.length; i++) {
            drawer(main, items[i]);
            assertEquals(screens[i], started());
        }
        click(main, R.id.coinimgesi);
        assertEquals("CrediActivity", started());
        click(main, R.id.coinsayfaicitw);
        assertEquals("CrediActivity", started());

        // After verification, a newly opened screen hides item 2 and shows the verified text.
        FirebaseAuth.getInstance().verifyEmail(mail);
        main = open(MainActivity.class);
        assertFalse(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().getItem(2).isVisible());
        assertEquals(main.getString(R.string.main_verify_acc), text(main, R.id.mailonaydurumu));
    }

    @Test
    public void aClosedMainScreenNoLongerFollowsTheCredit() throws Exception {
        serve();
        signUp("40");
        // The activity is destroyed before the credit changes, so its shown credit must stay 40.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        FirebaseDatabase.getInstance().getReference("/users/" + uid() + "/credi").setValue("50");
        idle(0);
        assertEquals("40", text(main, R.id.coinsayfaicitw));
    }

    @Test
    public void backTwiceExits() throws Exception {
        serve();
        signUp("40");
        MainActivity main = open(MainActivity.class);
        // The first back only shows a toast; the second finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.main_alert_9), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void chosenLanguageRebuildsTheScreenAndIsKeptAtTheNextStart() throws Exception {
        serve();
        signUp("40");
        MainActivity main = open(MainActivity.class);
        // Picking a language finishes the screen; followStart then builds the restarted one, whose
        // texts show the chosen language.
        for (String lang : new String[] {"en", "tr"}) {
            drawer(main, R.id.nav_change_language);
            ShadowDialog.getLatestDialog().findViewById(lang.equals("en") ? R.id.btnEnglishLanguage : R.id.btnTurkishLanguage).performClick();
            assertTrue(main.isFinishing());
            main = (MainActivity) StartApp.followStart();
            assertEquals(lang.equals("en") ? "Account not verified" : "Hesap onaylanmadı", text(main, R.id.mailonaydurumu));
        }
        // Providers start before the splash, as on a real start, and the last choice, "tr", is
        // still saved.
        StartApp.startProviders();
        open(SplashActivity.class);
        assertEquals("tr", prefs().getString("currentLanguage", null));
    }

    @Test
    public void logOutSignsOutAndOpensLogin() throws Exception {
        serve();
        signUp("40");
        MainActivity main = open(MainActivity.class);
        drawer(main, R.id.nav_log_out);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("LoginActivity", started());
        assertEquals(main.getString(R.string.main_alert_1), toast());
    }

    @Test
    public void reviewPromptFromTheThirdLaunchUntilAFlowCompleted() throws Exception {
        serve();
        signUp("40");
        MainActivity main = null;
        for (int launch = 1; launch <= 3; launch++) {
            main = open(MainActivity.class);
            idle(3000);
            // getShownDialogs counts every dialog shown in the test, so 0, 0 and then 1 means the
            // prompt appears only on the third launch.
            assertEquals(launch == 3 ? 1 : 0, ShadowDialog.getShownDialogs().size());
        }
        // Making the rating service unbindable lets the flow end without it, which shows
        // main_alert_8.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        press(YES);
        // The review service answers from a thread of its own.
        for (int wait = 0; toast() == null && wait < 300; wait++) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals(main.getString(R.string.main_alert_8), toast());

        // With "oylamadurumu" true, a further launch shows no new prompt, so the count stays 1.
        prefs().edit().putBoolean("oylamadurumu", true).commit();
        open(MainActivity.class);
        idle(3000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
