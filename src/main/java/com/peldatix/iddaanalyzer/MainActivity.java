/*
 * Runs the main screen of a signed-in user: it applies the saved language, then sets up the side
 * drawer, the credit labels, the match list and a banner ad, and may ask for a store review. The
 * user's credit is read live from Firebase Realtime Database under the user's id, and both credit
 * labels follow it until the activity is destroyed. Match data comes from GetMatchDatas, whose
 * callback hands its list to setMatchDatas, both at start and on pull to refresh. The language, a
 * launch counter and a review flag are kept in default SharedPreferences and read again on each
 * creation.
 */
package com.peldatix.iddaanalyzer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.peldatix.iddaanalyzer.API.GetMatchDatas;

import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    DrawerLayout drawerLayout;
    ImageView menuIcon;
    NavigationView navigationView;
    RelativeLayout contentView;
    RecyclerView recyclerView;
    TextView creditwMain, mailtwMain, onaytwMain, coinsayfaicitw;
    View menuHeaderView;
    ImageView coinimgesi;
    /**
     * Set by the first back press and cleared 3 seconds later; a second press while it is true
     * closes the activity.
     */
    Boolean cikis = false;
    FirebaseAuth mAuth;
    FirebaseDatabase databases;
    DatabaseReference myRef;
    SwipeRefreshLayout swipeRefreshLayout;
    MatchAdapter adapter_items;
    GetMatchDatas getData;
    /**
     * Kept so onDestroy can detach the same listener that setDeclaration registered.
     */
    ValueEventListener crediListener;
    AdView mAdView;

    /**
     * Launch count read from preferences by getEntrainceInt; setEntrainceInt depends on it being
     * loaded first.
     */
    Integer girissayisi;
    ReviewManager reviewManager;
    ReviewInfo reviewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved locale is applied before setContentView so the layout is inflated with strings
        // in that language. setMenuDeclaration must run before setDeclaration, which writes to the
        // header labels and menu it finds. The drawer listeners refer to swipeRefreshLayout and
        // contentView, which setDeclaration assigns; this works because those callbacks only fire
        // after onCreate has finished.
        super.onCreate(savedInstanceState);
        checkandsetlanguage();
        setContentView(R.layout.activity_main);
        setMenuDeclaration();
        setDeclaration();
        setInAppReviewDeclaration();
        setBannerDeclaration();
    }

    private void setMenuDeclaration() {
        menuIcon = findViewById(R.id.menubar);
        navigationView = findViewById(R.id.navigation_view);
        drawerLayout = findViewById(R.id.drawerLayout);
        // The credit, e-mail and verification labels live in the drawer's header view, not in the
        // activity layout, so they are looked up there.
        menuHeaderView = navigationView.getHeaderView(0);
        creditwMain = menuHeaderView.findViewById(R.id.credisayisi);
        mailtwMain = menuHeaderView.findViewById(R.id.mail);
        onaytwMain = menuHeaderView.findViewById(R.id.mailonaydurumu);

        navigationView.bringToFront();
        navigationView.setCheckedItem(R.id.nav_home);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconSize(50);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu icon toggles the drawer: it closes it when any part of it is visible
                // and opens it otherwise.
                if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);

                } else drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Pull to refresh is turned off while the drawer is open so a downward swipe over
                // the drawer does not start a reload.
                swipeRefreshLayout.setEnabled(false);

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        animateNavigationDrawer();
    }

    private void animateNavigationDrawer() {
        // A transparent scrim leaves the shrunken content fully visible beside the drawer.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Shrinks the content by up to 30% as the drawer opens and slides it right so its
                // left edge stays beside the drawer. Because scaling works around the view's
                // centre, the left edge already moves in by half the lost width, and xOffsetDiff
                // subtracts that amount. Example: drawer 600 px, content 1000 px, slideOffset 0.5
                // gives scale 0.85, xOffset 300, xOffsetDiff 75 and a translation of 225.
                float diffScaledOffset = slideOffset * 0.3f;
                float offsetScale = 1 - diffScaledOffset;
                contentView.setScaleX(offsetScale);
                contentView.setScaleY(offsetScale);
                float xOffset = drawerView.getWidth() * slideOffset;
                float xOffsetDiff = contentView.getWidth() * diffScaledOffset / 2;
                float xTranslation = xOffset - xOffsetDiff;
                contentView.setTranslationX(xTranslation);
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The chosen action runs 200 ms later while the drawer closes at once, so the next screen
        // or dialog appears only after the close has started. Returning true marks the item as
        // selected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (item.getItemId()) {
                    case R.id.nav_credi_activity:
                        startActivity(new Intent(MainActivity.this, CrediActivity.class));
                        break;
                    case R.id.nav_confirm_acoount:
                        // Only this case finishes the main screen before opening the next one, so
                        // the user does not come back to it by pressing back.
                        finish();
                        startActivity(new Intent(MainActivity.this, ConfirmAccountActivity.class));
                        break;
                    case R.id.nav_write_us:
                        startActivity(new Intent(MainActivity.this, WriteUsActivity.class));
                        break;
                    case R.id.nav_change_mail:
                        startActivity(new Intent(MainActivity.this, ChangeMailActivity.class));
                        break;
                    case R.id.nav_change_pass:
                        startActivity(new Intent(MainActivity.this, ChangePassActivity.class));
                        break;
                    case R.id.nav_change_language:
                        changeLanguage();
                        break;
                    case R.id.nav_log_out:
                        logout();
                        break;
                }
            }
        }, 200);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "tr"));
    }

    void checkandsetlanguage() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // Turkish is used when no language has been saved yet.
        String currentLanguage = sp.getString("currentLanguage", "tr");

        Resources res = this.getResources();
        Locale locale = new Locale(currentLanguage);
        // Locale.setDefault changes the default locale for the whole process, not only for this
        // activity.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);

        // Apply the saved language to the current resources
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(currentLanguage);
        res.updateConfiguration(conf, dm);
    }

    /**
     * Shows a cancelable popup with one button per language; each button saves and applies its
     * language, then closes the popup.
     */
    void changeLanguage() {
        final Dialog changelang = new Dialog(this);
        changelang.setContentView(R.layout.changelangpopup);
        changelang.setCancelable(true);
        changelang.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button turkishlang = changelang.findViewById(R.id.btnTurkishLanguage);
        Button englishlang = changelang.findViewById(R.id.btnEnglishLanguage);
        turkishlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLang("tr");
                changelang.dismiss();
            }
        });
        englishlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLang("en");
                changelang.dismiss();
            }
        });
        changelang.show();
    }

    void changeLang(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        // Updates the base context's resources, stores the choice, then restarts the activity
        // through its own intent so every view is built again with the new strings.
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        saveuserlang(lang);
        finish();
        startActivity(getIntent());
    }

    void saveuserlang(String lang) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit();
        // commit writes synchronously, so the new value is already stored when the restarted
        // activity reads it in checkandsetlanguage.
        editor.putString("currentLanguage", "" + lang);
        editor.commit();

    }

    void setBannerDeclaration() {


        // The initialization callback is empty; the banner request below is sent right away
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    void logout() {
        // Signs out of Firebase and of the Google sign-in client built with the same options as a
        // Google login, then opens the login screen and finishes this one.
        mAuth.signOut();
        FirebaseAuth.getInstance().signOut();
        GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build()).signOut();
        finish();
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
        Toast.makeText(this, getString(R.string.main_alert_1), Toast.LENGTH_SHORT).show();
    }

    private void setInAppReviewDeclaration() {
        // Loads the stored count and at once stores count + 1. With no stored value the count
        // starts at 1, so launches read 1, 2, 3 and the prompt first appears on the third launch.
        // It appears again on every later launch until the review flag is true, 3 seconds after
        // creation and only on Lollipop or newer.
        getEntrainceInt();
        setEntrainceInt();
        reviewManager = ReviewManagerFactory.create(this);
        if (girissayisi >= 3 && getVoteUs() == false) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showVoteUsDialog();
                    }
                }, 3000);
            }

        }
    }

    private int getEntrainceInt() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // Defaults to 1 when the key is missing; the key is spelled differently from the field.
        girissayisi = sp.getInt("girisayisi", 1);
        return girissayisi;
    }

    private void setEntrainceInt() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit();
        editor.putInt("girisayisi", girissayisi + 1);
        editor.commit();

    }

    private Boolean getVoteUs() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // False until a review flow has finished, so the prompt keeps coming back after the user
        // declines or an error occurs.
        return sp.getBoolean("oylamadurumu", false);
    }

    private void setVoteUs(Boolean status) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit();
        editor.putBoolean("oylamadurumu", status);
        editor.commit();
    }

    private void showVoteUsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.main_alert_2));
        builder.setMessage(getString(R.string.main_alert_3));
        // The dialog cannot be dismissed by tapping outside it; the negative button has no
        // listener, so it only closes the dialog and stores nothing.
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.main_alert_4), null);
        builder.setPositiveButton(getString(R.string.main_alert_5), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reviewAPICall();
            }
        });
        builder.show();
    }

    private void reviewAPICall() {
        // First asks the review manager for a ReviewInfo, then launches the review flow with it. A
        // failed request only shows a toast and leaves the flag as it was, so the prompt returns
        // on a later launch.
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(MainActivity.this, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed launch stores false, which keeps the prompt active.
                            Toast.makeText(MainActivity.this, getString(R.string.main_alert_6), Toast.LENGTH_SHORT).show();
                            setVoteUs(false);
                        }
                    })
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // When the flow completes, the flag is stored as true, which
                                    // stops showVoteUsDialog from being scheduled on later
                                    // launches.
                                    Toast.makeText(MainActivity.this, getString(R.string.main_alert_7), Toast.LENGTH_SHORT).show();
                                    setVoteUs(true);
                                }
                            });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(MainActivity.this, getString(R.string.main_alert_8), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setDeclaration() {
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        coinsayfaicitw = findViewById(R.id.coinsayfaicitw);
        coinimgesi = findViewById(R.id.coinimgesi);
        coinimgesi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, CrediActivity.class));
            }
        });

        coinsayfaicitw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, CrediActivity.class));
            }
        });
        contentView = findViewById(R.id.rlayout);
        mAuth = FirebaseAuth.getInstance();
        databases = FirebaseDatabase.getInstance();
        // getCurrentUser is dereferenced with no check, so a signed-in Firebase user must exist
        // before this activity is created.
        myRef = databases.getReference("/users/" + mAuth.getCurrentUser().getUid() + "/credi");
        // The listener updates both credit labels whenever the stored value changes, until this
        // activity is destroyed. The value is read as a String.
        myRef.addValueEventListener(crediListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing value or one that is not a String leaves null here, and the labels
                // then show the text "null".
                String getCrediValue = dataSnapshot.getValue(String.class);
                creditwMain.setText(getString(R.string.main_credi) + getCrediValue);
                coinsayfaicitw.setText(getCrediValue);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        if (mAuth.getCurrentUser().isEmailVerified()) {
            Menu navigationViewMenu = navigationView.getMenu();
            // For a verified user the third drawer menu item is hidden; this depends on that
            // item's position in the menu.
            navigationViewMenu.getItem(2).setVisible(false);
        }
        mailtwMain.setText(mAuth.getCurrentUser().getEmail());
        if (mAuth.getCurrentUser().isEmailVerified()) {
            onaytwMain.setText(getString(R.string.main_verify_acc));
        } else {
            onaytwMain.setText(getString(R.string.main_unverify_acc));
        }
        getData = new GetMatchDatas();
        // The list is shown once the reply is in, however long the fetch takes.
        getData.getData(new Runnable() {
            @Override
            public void run() {
                setMatchDatas(getData.getMatchList());
            }
        });


    }

    @Override
    public void onRefresh() {
        // While the drawer is open no reload is made and the spinner is stopped at once. Otherwise
        // the spinner stays until the new list has been applied.
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            getData.getData(new Runnable() {
                @Override
                public void run() {
                    setMatchDatas(getData.getMatchList());
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else swipeRefreshLayout.setRefreshing(false);
    }


    public void setMatchDatas(List<PredictionsModel> list) {
        // Each call builds a new layout manager and a new adapter rather than updating the old
        // one, so the list is always shown from its first row. setHasFixedSize tells RecyclerView
        // that content changes do not alter its own size.
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter_items = new MatchAdapter(list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter_items);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener stops database updates from writing to the labels of a destroyed
        // activity.
        myRef.removeEventListener(crediListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise leaving needs two presses within 3 seconds
        // of each other.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (cikis == true) {
            super.onBackPressed();
        } else {
            cikis = true;
            Toast.makeText(this, getString(R.string.main_alert_9), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cikis = false;
                }
            }, 3000);
        }
    }

}
