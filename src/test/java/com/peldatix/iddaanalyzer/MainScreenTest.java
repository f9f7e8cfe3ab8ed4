package com.peldatix.iddaanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

    private MainActivity openWithList() throws Exception {
        MainActivity main = open(MainActivity.class);
        awaitReply();
        idle(1000);
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void showsServedPredictionsAsCardsAndTheAccountInTheDrawer() throws Exception {
        serve(match("11", "1", "null", "1.5", "Winner : Home11"), match("12", "2", "2.5", "1.5", "Winner : Away12"));
        signUp("40");
        MainActivity main = openWithList();
        RecyclerView list = list(main);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Home11", text(main, R.id.hometeamname));
        assertEquals(main.getString(R.string.match_code) + " 11", text(main, R.id.matchid));
        assertEquals(main.getString(R.string.main_credi) + "40", text(main, R.id.credisayisi));
        assertEquals("40", text(main, R.id.coinsayfaicitw));
        assertEquals(mail, text(main, R.id.mail));
        assertEquals(main.getString(R.string.main_unverify_acc), text(main, R.id.mailonaydurumu));
        assertTrue(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().getItem(2).isVisible());

        click(main, R.id.matchcardlayout);
        assertEquals("MatchDetailsActivity", started());
    }
}
