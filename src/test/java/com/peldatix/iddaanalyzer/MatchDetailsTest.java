/*
 * Tests the match details screen end to end: each test serves match JSON, signs up with a starting
 * credit, opens the match list and clicks each card to get one details screen per match. Pressing
 * the details button and confirming with YES spends ten credits and fills in the prediction
 * fields. With 5 credits a popup offering to buy credits appears instead. The third test checks
 * how each match's fields become text.
 */
package com.peldatix.iddaanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MatchDetailsTest extends AppTestBase {

    /**
     * Opens one details screen per match, so screens[i] belongs to matches[i] and callers index
     * results in the order they passed the matches.
     */
    private MatchDetailsActivity[] details(String credi, JSONObject... matches) throws Exception {
        serve(matches);
        signUp(credi);
        RecyclerView list = openList();
        MatchDetailsActivity[] screens = new MatchDetailsActivity[matches.length];
        for (int i = 0; i < matches.length; i++) {
            // findViewHolderForAdapterPosition gives null for a position the RecyclerView has not
            // laid out, so every served match must be bound on screen for its card to be clicked.
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.matchcardlayout).performClick();
            screens[i] = (MatchDetailsActivity) StartApp.followStart();
        }
        return screens;
    }

    private static void show(MatchDetailsActivity d) {
        click(d, R.id.matchdetailsBtn);
        press(YES);
    }

    private static String credi() {
        // The balance is kept as a string at /users/<uid>/credi, so tests compare it with strings
        // such as "30".
        return (String) read("/users/" + uid() + "/credi");
    }

    @Test
    public void showsTheMatchAndAfterConfirmingSpendsTenCreditsOnThePrediction() throws Exception {
        MatchDetailsActivity d = details("40", match("11", "1", "-2.5", "1.5", "Winner : Home11").put("event_time", "1700000000")
                .put("homewiningpercent", "45").put("drawwiningpercent", "30").put("awaywiningpercent", "25")
                .put("home_team_wins", "3").put("away_team_wins", "5"))[0];
        assertEquals("Home11 Away11", text(d, R.id.hometeamnamedetails) + " " + text(d, R.id.awayteamnamedetails));
        // event_time is in seconds, so the expected text multiplies it by 1000 and formats it with
        // the same pattern in the default time zone.
        assertEquals(d.getString(R.string.match_hours) + new SimpleDateFormat("dd/MM/yyyy - HH:mm").format(new Date(1700000000000L)),
                text(d, R.id.matchtime));
        assertEquals(d.getString(R.string.match_code) + "11", text(d, R.id.matchIdDetails));
        assertEquals("40", text(d, R.id.crediTwMatchDetails));

        // Clicking only opens the dialog, and the balance stays 40 until YES. After that, 40 - 10
        // = 30 both in storage and on screen, and the button is hidden.
        click(d, R.id.matchdetailsBtn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("40", credi());
        press(YES);
        assertEquals("30", credi());
        assertEquals("30", text(d, R.id.crediTwMatchDetails));
        assertEquals(View.GONE, d.findViewById(R.id.matchdetailsBtn).getVisibility());
        assertEquals("Home11" + d.getString(R.string.kazanir), text(d, R.id.ms));
        // Figures become text by sign: 1.5 gives 1.5 with ust, and -2.5 gives 2.5 with alt,
        // without the minus.
        assertEquals("1.5" + d.getString(R.string.ust), text(d, R.id.homegoals));
        assertEquals("7" + d.getString(R.string.ust), text(d, R.id.awaygoals));
        assertEquals("2.5" + d.getString(R.string.alt), text(d, R.id.altust));
        assertEquals("45 30 25", text(d, R.id.evsahibiorani) + " " + text(d, R.id.beraberlikorani) + " " + text(d, R.id.deplasmanorani));
        assertEquals(d.getString(R.string.advice1) + "Home11" + d.getString(R.string.wins1), text(d, R.id.onerilen));
        String played = d.getString(R.string.match_details_played_win) + "%s" + d.getString(R.string.match_details_played_berabere)
                + "7" + d.getString(R.string.match_details_played_lose) + "7";
        String last = d.getString(R.string.match_details_lastmatch_home) + "7" + d.getString(R.string.match_details_lastmatch_away) + "7";
        String goals = d.getString(R.string.match_details_goals1) + "7" + d.getString(R.string.match_details_goals2) + "7";
        // played is a template whose %s takes the side's win count: 3 from home_team_wins and 5
        // from away_team_wins.
        assertEquals(String.format(played, "3"), text(d, R.id.hometeamplayedmatchcontent));
        assertEquals(String.format(played, "5"), text(d, R.id.awayteamplayedmatchcontent));
        assertEquals(last + last + goals + goals, text(d, R.id.hometeamlastmatchcontent) + text(d, R.id.awayteamlastmatchcontent)
                + text(d, R.id.hometeamlastgoals) + text(d, R.id.awayteamlastgoals));
    }

    @Test
    public void underTenCreditsOffersToBuyCreditsAndKeepsTheCredit() throws Exception {
        // With 5 credits, confirming shows the buy popup, keeps the balance at 5 and leaves the
        // advice empty; its buy button opens CrediActivity and dismisses the popup.
        MatchDetailsActivity d = details("5", match("11", "1", "null", "1.5", "Winner : Home11"))[0];
        show(d);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("5", credi());
        assertEquals("", text(d, R.id.onerilen));
        popup.findViewById(R.id.buycredipopup).performClick();
        assertEquals("CrediActivity", started());
        assertFalse(popup.isShowing());
    }

    @Test
    public void turnsWinnerGoalsUnderOverAndAdviceIntoText() throws Exception {
        // Six confirmed screens at ten credits each take the balance from 70 to 70 - 6 * 10 = 10.
        MatchDetailsActivity[] d = details("70",
                match("21", "2", "null", "-1.5", "Double chance : Home21 or draws"),
                match("22", "1 N", "-2.5", "0.5", "Combo Winner : Home22 and -2.5"),
                match("23", "N 2", "3.5", "0.5", "Double chance : draws or Away23"),
                match("24", "1", "null", "0.5", "Combo Winner : Home24 and -2.5"),
                match("25", "2", "null", "0.5", "Combo Double chance : draws or Away25 and -2.5"),
                match("26", "1", "2.5", "0.5", "No predictions available"));
        for (MatchDetailsActivity screen : d) show(screen);
        assertEquals("10", credi());
        // For match 21, winner "2" names the away team, under/over "null" gives veriyok, and a
        // Double chance advice uses advice2 with wins1.
        assertEquals("Away21" + d[0].getString(R.string.kazanir), text(d[0], R.id.ms));
        assertEquals("1.5" + d[0].getString(R.string.alt), text(d[0], R.id.homegoals));
        assertEquals(d[0].getString(R.string.veriyok), text(d[0], R.id.altust));
        assertEquals(d[0].getString(R.string.advice2) + "Home21" + d[0].getString(R.string.wins1), text(d[0], R.id.onerilen));
        // "1 N" and "N 2" give the n1 and n2 strings instead of a team name.
        assertEquals(d[1].getString(R.string.n1), text(d[1], R.id.ms));
        // A Combo advice ends with the match's own under/over figure: here 2.5 with altust1, from
        // -2.5. Matches 24 and 25 get veriyok because their under/over is null, even though their
        // advice text also ends in -2.5.
        assertEquals(d[1].getString(R.string.advice1) + "Home22" + d[1].getString(R.string.wins2) + "2.5"
                + d[1].getString(R.string.altust1), text(d[1], R.id.onerilen));
        assertEquals(d[2].getString(R.string.n2), text(d[2], R.id.ms));
        assertEquals("3.5" + d[2].getString(R.string.ust), text(d[2], R.id.altust));
        assertEquals(d[2].getString(R.string.advice2) + "Away23" + d[2].getString(R.string.wins1), text(d[2], R.id.onerilen));
        String noData = d[3].getString(R.string.veriyok);
        assertEquals(d[3].getString(R.string.advice1) + "Home24" + d[3].getString(R.string.wins2) + noData, text(d[3], R.id.onerilen));
        assertEquals(d[4].getString(R.string.advice2) + "Away25" + d[4].getString(R.string.wins2) + noData, text(d[4], R.id.onerilen));
        // The advice No predictions available gives veriyok alone.
        assertEquals(noData, text(d[5], R.id.onerilen));
    }
}
