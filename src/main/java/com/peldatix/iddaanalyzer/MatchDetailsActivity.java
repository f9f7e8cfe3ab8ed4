/*
 * Shows one match's prediction details, taken from the launching Intent's extras, and sells access
 * to the fuller analysis for credits stored under the signed-in user's Firebase node. onCreate
 * applies the saved language, inflates the layout, then Declaration binds the views. Declaration
 * also fills the header fields from the extras and attaches two listeners to /users/<uid>/credi:
 * one keeps the raw credit string in value, the other shows it on screen. setMatchDetailsSettings
 * wires the unlock button, which after confirmation parses value and, with at least 10 credits,
 * writes the reduced balance, calls setData to fill the odds, form and advice views, and hides the
 * button. onDestroy detaches both listeners from the same path.
 */
package com.peldatix.iddaanalyzer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Locale;

public class MatchDetailsActivity extends AppCompatActivity {
    TextView matchid, eventtime, hometeamname, awayteamname, ms, homegoals, awaygoals, altust, evsahibiorani, beraberlikorani, deplasmanorani, onerilen;
    TextView hometeamdetailstitle, hometeamlastmatchcontent, hometeamplayedmatchcontent, hometeamlastgoals;
    TextView awayteamdetailstitle, awayteamlastmatchcontent, awayteamplayedmatchcontent, awayteamlastgoals;
    TextView creditwmatchdetails;
    ImageView coinresim, hometeamlogo, awayteamlogo,turnback;
    FirebaseAuth mAuth;
    FirebaseDatabase databases;
    Button matchDetailsBtn;
    /**
     * Intent extras, read once in Declaration and reused by setData; every key used is read
     * through toString, so each one must be present.
     */
    Bundle extras;
    /**
     * Latest credit balance as text, written by valueListener; it stays unset until the first
     * snapshot arrives, and the purchase dialog parses it.
     */
    String value;
    /**
     * Held so onDestroy can remove exactly these listener instances from the credit path.
     */
    ValueEventListener valueListener, crediListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the inflated layout and every later getString resolve
        // against the chosen locale.
        checkandsetlanguage();
        setContentView(R.layout.activity_match_details);
        Declaration();
        // Runs after Declaration because it uses matchDetailsBtn, which Declaration looks up.
        setMatchDetailsSettings();

    }

    /**
     * Binds every view and makes both credit widgets open the credit screen. It also fills the
     * parts shown before purchase: team titles, names, logos, match code and kickoff time. It
     * needs a signed-in FirebaseAuth user, since both listeners are registered under that user's
     * uid.
     */
    public void Declaration() {
        hometeamdetailstitle = findViewById(R.id.hometeamdetailstitle);
        hometeamlastmatchcontent = findViewById(R.id.hometeamlastmatchcontent);
        hometeamplayedmatchcontent = findViewById(R.id.hometeamplayedmatchcontent);
        hometeamlastgoals = findViewById(R.id.hometeamlastgoals);
        turnback = findViewById(R.id.turnback_matchcdetails);
        turnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        awayteamdetailstitle = findViewById(R.id.awayteamdetailstitle);
        awayteamlastmatchcontent = findViewById(R.id.awayteamlastmatchcontent);
        awayteamplayedmatchcontent = findViewById(R.id.awayteamplayedmatchcontent);
        awayteamlastgoals = findViewById(R.id.awayteamlastgoals);
        creditwmatchdetails = findViewById(R.id.crediTwMatchDetails);
        creditwmatchdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ıntent = new Intent(MatchDetailsActivity.this, CrediActivity.class);
                startActivity(ıntent);
            }
        });
        coinresim = findViewById(R.id.coinresimincredi);
        coinresim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ıntent = new Intent(MatchDetailsActivity.this, CrediActivity.class);
                startActivity(ıntent);
            }
        });
        matchid = findViewById(R.id.matchIdDetails);
        hometeamname = findViewById(R.id.hometeamnamedetails);
        eventtime = findViewById(R.id.matchtime);
        awayteamname = findViewById(R.id.awayteamnamedetails);
        ms = findViewById(R.id.ms);
        homegoals = findViewById(R.id.homegoals);
        awaygoals = findViewById(R.id.awaygoals);
        altust = findViewById(R.id.altust);
        evsahibiorani = findViewById(R.id.evsahibiorani);
        beraberlikorani = findViewById(R.id.beraberlikorani);
        deplasmanorani = findViewById(R.id.deplasmanorani);
        onerilen = findViewById(R.id.onerilen);
        hometeamlogo = findViewById(R.id.hometeamlogodetails);
        awayteamlogo = findViewById(R.id.awayteamlogodetails);
        extras = getIntent().getExtras();
        // The title is the team name followed directly by a string resource, with no separator
        // added here.
        hometeamdetailstitle.setText(extras.get("homename").toString() + getString(R.string.lastmatchdetailstext));
        awayteamdetailstitle.setText(extras.get("awayname").toString() + getString(R.string.lastmatchdetailstext));
        matchid.setText(getString(R.string.match_code) + extras.get("matchid").toString());
        // The event_time extra is parsed as whole seconds since the epoch; a non-numeric value
        // makes parseLong throw.
        eventtime.setText(getString(R.string.match_hours) + timestampTotime(Long.parseLong(extras.get("event_time").toString())));
        hometeamname.setText(extras.get("homename").toString());
        awayteamname.setText(extras.get("awayname").toString());
        // Glide loads each logo asynchronously, tied to this activity's lifecycle.
        Glide.with(this).load(extras.get("homelogo").toString()).into(hometeamlogo);
        Glide.with(this).load(extras.get("awaylogo").toString()).into(awayteamlogo);
        matchDetailsBtn = findViewById(R.id.matchdetailsBtn);
        mAuth = FirebaseAuth.getInstance();
        databases = FirebaseDatabase.getInstance();
        // Both listeners watch the same node. Firebase calls each once with the current value
        // after registration and again on every change, including the local write made by the
        // purchase handler.
        databases.getReference("/users/" + mAuth.getCurrentUser().getUid() + "/credi").addValueEventListener(valueListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The balance is stored as a string, so it is read as String.class.
                value = snapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        databases = FirebaseDatabase.getInstance();
        databases.getReference("/users/" + mAuth.getCurrentUser().getUid() + "/credi").addValueEventListener(crediListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String deger = snapshot.getValue(String.class);
                // Shows the balance text as received, without parsing.
                creditwmatchdetails.setText(deger);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Builds a fresh reference to the same path; removeEventListener matches by listener
        // instance, so both registrations are dropped. The user must still be signed in here.
        DatabaseReference credi = databases.getReference("/users/" + mAuth.getCurrentUser().getUid() + "/credi");
        credi.removeEventListener(valueListener);
        credi.removeEventListener(crediListener);
        super.onDestroy();
    }

    /**
     * Converts seconds to a display string; multiplying by 1000 gives milliseconds, e.g. 90
     * becomes 90000. Locale.ENGLISH only sets the calendar's locale, while the time zone is the
     * device default, so the hour follows the phone's zone. The pattern gives day/month/year, then
     * a 24-hour hour:minute.
     */
    String timestampTotime(long timestamp) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timestamp * 1000);
        return DateFormat.format("dd/MM/yyyy - HH:mm", cal).toString();
    }


    /**
     * Attaches the unlock flow: a confirmation dialog whose negative button only closes it and
     * whose positive button spends credits.
     */
    public void setMatchDetailsSettings() {
        matchDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(MatchDetailsActivity.this);
                alert.setTitle(getString(R.string.match_details_alert1));
                alert.setMessage(getString(R.string.match_details_alert2));
                alert.setNegativeButton(getString(R.string.match_details_alert3), null);
                alert.setPositiveButton(getString(R.string.match_details_alert4), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Relies on value already holding the balance from valueListener; a
                        // balance text that is not an integer makes parseInt throw.
                        int news = Integer.parseInt(value);
                        // The price is 10 credits. A balance of 7 opens the buy-credits popup and
                        // changes nothing, while exactly 10 is enough and leaves 0.
                        if (news < 10) {
                            final Dialog enoughcredi = new Dialog(MatchDetailsActivity.this);
                            enoughcredi.setContentView(R.layout.credipopup);
                            // A transparent window background lets only the popup layout's own
                            // shapes show.
                            enoughcredi.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            Button buycredi = enoughcredi.findViewById(R.id.buycredipopup);
                            Button cancelnotbuycredi = enoughcredi.findViewById(R.id.cancelpopup);
                            buycredi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(MatchDetailsActivity.this, CrediActivity.class);
                                    startActivity(i);
                                    // The popup is closed after starting CrediActivity, so
                                    // returning here shows the details screen without it.
                                    enoughcredi.cancel();
                                }
                            });
                            cancelnotbuycredi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    enoughcredi.cancel();
                                }
                            });
                            enoughcredi.show();
                        } else {
                            // A balance of "25" becomes 15 and is written back as the text "15",
                            // keeping the string format the listeners read.
                            news = news - 10;
                            databases = FirebaseDatabase.getInstance();
                            // setValue writes asynchronously; the code does not wait for it before
                            // revealing the data below.
                            databases.getReference("/users/" + mAuth.getCurrentUser().getUid()).child("credi").setValue(news + "");
                            setData();
                            // Hiding the button stops a second charge while this screen is open.
                            matchDetailsBtn.setVisibility(View.GONE);
                        }

                    }
                });
                alert.show();
            }
        });
    }

    /**
     * Reads the saved language code from the default SharedPreferences, falling back to "tr". It
     * sets that code as the JVM default locale and pushes it into this app's resource
     * configuration so string lookups use it.
     */
    void checkandsetlanguage() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String deger = sharedPreferences.getString("currentLanguage", "tr");
        Resources resources = getResources();
        Locale locale = new Locale(deger);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration1 = resources.getConfiguration();
        configuration1.locale = new Locale(deger);
        resources.updateConfiguration(configuration1, displayMetrics);
    }

    /**
     * Fills the paid section from the extras: the three odds, each team's home/away, win/draw/loss
     * and goals lines, the winner line, both goal lines, the underover line and the advice text.
     * Every key read must exist. The advice branch can return early, so code added at the end may
     * be skipped.
     */
    public void setData() {
        evsahibiorani.setText(extras.get("homeoran").toString());
        beraberlikorani.setText(extras.get("draworan").toString());
        deplasmanorani.setText(extras.get("awayoran").toString());
        awayteamlastmatchcontent.setText(getString(R.string.match_details_lastmatch_home) + extras.get("away_team_homeplay").toString() + "" + getString(R.string.match_details_lastmatch_away) + extras.get("away_team_awayplay").toString());
        awayteamplayedmatchcontent.setText(getString(R.string.match_details_played_win) + extras.get("away_team_wins").toString() + getString(R.string.match_details_played_berabere) + extras.get("away_team_draws").toString() + getString(R.string.match_details_played_lose) + extras.get("away_team_loses").toString());
        awayteamlastgoals.setText(getString(R.string.match_details_goals1) + extras.get("away_team_goals").toString() + getString(R.string.match_details_goals2) + extras.get("away_team_againgoals").toString());
        hometeamlastmatchcontent.setText(getString(R.string.match_details_lastmatch_home) + extras.get("home_team_homeplay").toString() + "" + getString(R.string.match_details_lastmatch_away) + extras.get("home_team_awayplay").toString());
        hometeamplayedmatchcontent.setText(getString(R.string.match_details_played_win) + extras.get("home_team_wins").toString() + getString(R.string.match_details_played_berabere) + extras.get("home_team_draws").toString() + getString(R.string.match_details_played_lose) + extras.get("home_team_loses").toString());
        hometeamlastgoals.setText(getString(R.string.match_details_goals1) + extras.get("home_team_goals").toString() + getString(R.string.match_details_goals2) + extras.get("home_team_againgoals").toString());



        // Only the four codes "1", "2", "1 N" and "N 2" are handled; any other value leaves ms
        // with its layout text.
        if (extras.get("winnerteam").toString().equals("1")) {
            ms.setText(extras.get("homename").toString() + getString(R.string.kazanir));
        } else if (extras.get("winnerteam").toString().equals("2")) {
            ms.setText(extras.get("awayname").toString() + getString(R.string.kazanir));
        } else if (extras.get("winnerteam").toString().equals("1 N")) {
            ms.setText(getString(R.string.n1));
        } else if (extras.get("winnerteam").toString().equals("N 2")) {
            ms.setText(getString(R.string.n2));
        }

        // A leading minus sign selects the alt form. For example, "-2.5" parses to -2.5,
        // substring(1) drops the sign, and the view shows "2.5" plus R.string.alt. "2.5" or "0" is
        // shown unchanged plus R.string.ust.
        Double homegoals1 = Double.parseDouble(extras.get("homegoals").toString());
        Double awaygoals1 = Double.parseDouble(extras.get("awaygoals").toString());
        if (homegoals1 < 0) {
            String sayi = extras.get("homegoals").toString().substring(1);
            homegoals.setText(sayi + getString(R.string.alt));
        } else {
            homegoals.setText(extras.get("homegoals").toString() + getString(R.string.ust));
        }
        if (awaygoals1 < 0) {
            String sayi1 = extras.get("awaygoals").toString().substring(1);
            awaygoals.setText(sayi1 + getString(R.string.alt));
        } else {
            awaygoals.setText(extras.get("awaygoals").toString() + getString(R.string.ust));
        }

        // The literal text "null" marks a missing value and shows R.string.veriyok; anything else
        // must parse as a number.
        if(!extras.get("underover").equals("null")){
            Double altust2 = Double.parseDouble(extras.get("underover").toString());
            if (altust2 < 0) {
                String sayim = extras.get("underover").toString().substring(1);
                altust.setText(sayim + getString(R.string.alt));
            } else {
                altust.setText(extras.get("underover").toString() + getString(R.string.ust));
            }
        } else{
            altust.setText(getString(R.string.veriyok));
        }


        // Advice is expected as "kind : detail"; e.g. "Winner : TeamA" splits into "Winner " and "
        // TeamA", which are trimmed below. Only the first two pieces are used, and text without a
        // colon gives one piece, shows veriyok and returns.
        String[] splitted = extras.get("advice").toString().split(":");
        if (splitted.length < 2) {
            onerilen.setText(getString(R.string.veriyok));
            return;
        }
        splitted[0] = splitted[0].trim();
        splitted[1] = splitted[1].trim();

        if(splitted[0].equals("Winner")){
            onerilen.setText(getString(R.string.advice1)+splitted[1]+getString(R.string.wins1));
        } else if(splitted[0].equals("Double chance")){
            // The detail is split on " or ", and the trims below need at least two pieces. "draws
            // or TeamB" shows the away team name, and a first piece equal to the trimmed home name
            // shows the home name. Anything else leaves onerilen unchanged.
            String[] yenisplitt = splitted[1].split(" or ");
            yenisplitt[0] = yenisplitt[0].trim();
            yenisplitt[1] = yenisplitt[1].trim();
            if(yenisplitt[0].equals("draws")){
                onerilen.setText(getString(R.string.advice2) + extras.get("awayname").toString() + getString(R.string.wins1));
            } else if(yenisplitt[0].equals(extras.get("homename").toString().trim())){
                onerilen.setText(getString(R.string.advice2) + extras.get("homename").toString() + getString(R.string.wins1));
            }
        }else if(splitted[0].equals("Combo Double chance")){
            // Same pairing as the plain double chance, plus the underover piece: a missing value
            // shows veriyok, a negative one drops the sign and appends altust1, and any other
            // appends the value and altust2. Here the home name is compared untrimmed.
            String[] yenisplitt2 = splitted[1].split(" or ");
            yenisplitt2[0] = yenisplitt2[0].trim();
            yenisplitt2[1] = yenisplitt2[1].trim();
            if(yenisplitt2[0].equals("draws")){
                if (extras.get("underover").equals("null")) {
                    onerilen.setText(getString(R.string.advice2) + extras.get("awayname").toString() + getString(R.string.wins2) + getString(R.string.veriyok));
                } else if (Double.parseDouble(extras.get("underover").toString()) < 0) {
                    String sayim = extras.get("underover").toString().substring(1);
                    onerilen.setText(getString(R.string.advice2) + extras.get("awayname").toString() + getString(R.string.wins2) + sayim + getString(R.string.altust1));
                } else {
                    onerilen.setText(getString(R.string.advice2) + extras.get("awayname").toString() + getString(R.string.wins2) + extras.get("underover").toString() + getString(R.string.altust2));
                }
            } else if(yenisplitt2[0].equals(extras.get("homename").toString())){
                if (extras.get("underover").equals("null")) {
                    onerilen.setText(getString(R.string.advice2) + extras.get("homename").toString() + getString(R.string.wins2) + getString(R.string.veriyok));
                } else if (Double.parseDouble(extras.get("underover").toString()) < 0) {
                    String sayim = extras.get("underover").toString().substring(1);
                    onerilen.setText(getString(R.string.advice2) + extras.get("homename").toString() + getString(R.string.wins2) + sayim + getString(R.string.altust1));
                } else {
                    onerilen.setText(getString(R.string.advice2) + extras.get("homename").toString() + getString(R.string.wins2) + extras.get("underover").toString() + getString(R.string.altust2));
                }
            }
        }
        else if(splitted[0].equals("Combo Winner")){
            // The detail is split on " and ", and only the first piece is shown, e.g. "TeamA and
            // -2.5" displays "TeamA". The underover extra, not the second piece, supplies the
            // number.
            String[] yenisplitt3 = splitted[1].split(" and ");
            yenisplitt3[0] = yenisplitt3[0].trim();
            yenisplitt3[1] = yenisplitt3[1].trim();
            if (extras.get("underover").equals("null")) {
                onerilen.setText(getString(R.string.advice1) + yenisplitt3[0] + getString(R.string.wins2) + getString(R.string.veriyok));
            } else if (Double.parseDouble(extras.get("underover").toString()) < 0) {
                String sayim = extras.get("underover").toString().substring(1);
                onerilen.setText(getString(R.string.advice1)+ yenisplitt3[0] + getString(R.string.wins2) + sayim + getString(R.string.altust1));
            } else {
                onerilen.setText(getString(R.string.advice1) + yenisplitt3[0] + getString(R.string.wins2) + extras.get("underover").toString() + getString(R.string.altust2));
            }
        }
    }
}
