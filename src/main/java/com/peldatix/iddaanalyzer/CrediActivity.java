/*
 * Shows the signed-in user's credit balance and lets them raise it either by buying one of three
 * in-app products or by watching a rewarded ad. onCreate wires things in a fixed order:
 * setDeclaration must run first, because it creates the BillingProcessor, the Firebase reference
 * and the views that the ad and purchase setup methods then use. A realtime listener on
 * /users/<uid>/credi keeps the on-screen text and mevcutkredi in step with the database. The
 * purchase and reward callbacks read that balance, add an amount, write the new string back, and
 * so refire the listener. Each credited purchase also logs a record under /satinalim keyed by
 * getId.
 */
package com.peldatix.iddaanalyzer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CrediActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler{
    ImageView turnback;
    Button buycredi100;
    Button buycredi500;
    Button buycredi1000;
    Button watchads;
    BillingProcessor bp;
    TextView creditw;
    RewardedAd mRewardedVideoAd;
    /**
     * Ad unit id passed to every createAndLoadRewardedAd call in this class.
     */
    String reklamid="ca-app-pub-0000000000000000/0000000000";

    FirebaseAuth mAuth;
    FirebaseDatabase databases;
    DatabaseReference myRef;

    /**
     * Latest balance string, set only by crediListener; onProductPurchased parses it, and it holds
     * null until the first snapshot arrives.
     */
    String mevcutkredi;
    /**
     * Kept in a field so onDestroy can detach this exact listener instance.
     */
    ValueEventListener crediListener;

           /**
            * Both are created once in setDeclaration, so getId always starts from the activity's
            * creation time, not the time of the purchase.
            */
           Date date;
       Random rand;
    Long randId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    // The locale must be applied before setContentView so the layout inflates with strings for the
    // saved language.
    checkandsetlanguage();
        setContentView(R.layout.acitivity_credi);

        setDeclaration();
        setAdsSettings();
        setbuy100credisettings();
        setbuy500credisettings();
        setbuy1000credisettings();
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BillingProcessor gets the first chance at the purchase-flow result; only results it does
        // not handle reach the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }


public void setDeclaration(){

    turnback=findViewById(R.id.turn_back_credi);
    turnback.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });


    // Passing this activity as the handler routes purchase results to onProductPurchased and the
    // other IBillingHandler callbacks below.
    bp= new BillingProcessor(this,getString(R.string.playbillingkey),this);
    bp.initialize();

    creditw=findViewById(R.id.crediTextview);
    watchads=findViewById(R.id.watchadsbtn);

    mAuth = FirebaseAuth.getInstance();
    databases = FirebaseDatabase.getInstance();
    // getCurrentUser is dereferenced directly, so this screen expects a signed-in user.
    myRef = databases.getReference("/users/"+mAuth.getCurrentUser().getUid()+"/credi");

    // The listener is stored while being registered so onDestroy can remove it; it fires once with
    // the current value and again on every change, including writes made by this activity.
    myRef.addValueEventListener(crediListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // The balance is stored as a string, for example "250", not as a number.
            String value = dataSnapshot.getValue(String.class);
            creditw.setText(value);
            mevcutkredi=dataSnapshot.getValue(String.class);

        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    });

    buycredi100=findViewById(R.id.buy100creditbtn);
    buycredi500=findViewById(R.id.buy500creditbtn);
    buycredi1000=findViewById(R.id.buy1000creditbtn);

    date = new Date();
    rand = new Random();


}

    public void setbuy100credisettings(){
        buycredi100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// Consumes any earlier purchase of the same id before buying, so the consumable can be bought
// again; the id must match one checked in onProductPurchased.
bp.consumePurchase("100kredi");
bp.purchase(CrediActivity.this,"100kredi");
            }
        });
    }
    public void setbuy500credisettings(){
        buycredi500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bp.consumePurchase("500kredi");
                bp.purchase(CrediActivity.this,"500kredi");
            }
        });
    }
    public void setbuy1000credisettings(){
        buycredi1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bp.consumePurchase("1000kredi");
                bp.purchase(CrediActivity.this,"1000kredi");
            }
        });
    }


public void setAdsSettings(){


        // Starts loading at once so an ad may be ready by the time the button is pressed.
        mRewardedVideoAd=createAndLoadRewardedAd(reklamid);
        watchads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no ad has finished loading, the else branch starts a fresh load instead, and
                // the user has to press again.
                if (mRewardedVideoAd.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            // A shown rewarded ad cannot be reused, so a new one is loaded after
                            // each close.
                            mRewardedVideoAd=createAndLoadRewardedAd(reklamid);
                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            Toast.makeText(CrediActivity.this,getString(R.string.rewarded_text),Toast.LENGTH_SHORT).show();
                    // The base comes from the displayed text, which crediListener keeps equal to
                    // the stored value; "40" becomes 50 and is written as "50". parseInt throws if
                    // the text is empty or not a number.
                    int parsedMevcutkredi=Integer.parseInt(creditw.getText().toString());
                    int yeniKredi=parsedMevcutkredi+10;
                    mAuth = FirebaseAuth.getInstance();
                    databases = FirebaseDatabase.getInstance();
                    myRef = databases.getReference("/users/"+mAuth.getCurrentUser().getUid());
                    // This write triggers crediListener, which refreshes the TextView and
                    // mevcutkredi.
                    myRef.child("credi").setValue(""+yeniKredi);
                        }

                        @Override
                        public void onRewardedAdFailedToShow(AdError adError) {
                        }
                    };
                    mRewardedVideoAd.show(CrediActivity.this, adCallback);
                } else {
                   mRewardedVideoAd=createAndLoadRewardedAd(reklamid);
                }
            }
        });

}

    /**
     * Returns the ad object immediately while loading runs asynchronously; callers check isLoaded
     * before showing. Both load callbacks are empty, so a failed load just leaves the ad unloaded
     * until the next attempt.
     */
    public RewardedAd createAndLoadRewardedAd(String adid) {
        RewardedAd rewardedAd = new RewardedAd(this,adid);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {

            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {

            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    /**
     * Reads the saved language code, "tr" if none, makes it the default locale and writes it into
     * the resources' configuration so later string lookups use it.
     */
    void checkandsetlanguage() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String lang = prefs.getString("currentLanguage", "tr");

        Resources res = getResources();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration conf = new Configuration();
        conf.setLocale(locale);

        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf2 = res.getConfiguration();
        conf2.locale = new Locale(lang);

        res.updateConfiguration(conf2, dm);

    }
    /**
     * Makes a purchase-record key from the activity's creation time in milliseconds plus a random
     * 0 to 9999; a time of 1,000,000 and a draw of 42 give 1,000,042.
     */
    public long getId(){
       randId= date.getTime();
        int randNum=rand.nextInt(10000);
       randId=randId+randNum;
       return randId;
    }

    /**
     * Credits the bought amount only when the order id contains "GPA" and checkLuckyPatcher finds
     * none of its packages; if such a package exists, nothing is written at all.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

        // The base is the last value crediListener saw; "120" plus 500kredi is written as "620".
        int parsedmevcutkredi=Integer.parseInt(mevcutkredi);

       // Order ids without "GPA" take the else branch, which stores the user's email under
       // /dolandiricilar and sets their credit to "0".
       if(details.purchaseInfo.purchaseData.orderId.toString().contains("GPA")){

          if(checkLuckyPatcher() == false){
              Toast.makeText(getApplicationContext(), details.purchaseInfo.purchaseData.orderId.toString()+getString(R.string.succes_purchase_text), Toast.LENGTH_SHORT).show();

              // Each branch first updates the balance and then writes one /satinalim record with
              // order id, purchase time, amount, old and new balance and email; an unknown product
              // id matches no branch and writes nothing.
              if(productId.equals("100kredi")){
                  mAuth = FirebaseAuth.getInstance();
                  databases = FirebaseDatabase.getInstance();
                  myRef = databases.getReference("/users/"+mAuth.getCurrentUser().getUid());
                  myRef.child("credi").setValue(""+(parsedmevcutkredi+100));
                  databases = FirebaseDatabase.getInstance();
                  // myRef now points at the new record, so the child writes below go there and not
                  // to the user node.
                  myRef = databases.getReference("/satinalim/"+getId());
                  myRef.child("googlekimlik").setValue(""+details.purchaseInfo.purchaseData.orderId.toString());
                  myRef.child("zaman").setValue(""+details.purchaseInfo.purchaseData.purchaseTime);
                  myRef.child("credi").setValue("100");
                  myRef.child("eskikredi").setValue(""+parsedmevcutkredi);
                  myRef.child("yenikredi").setValue(""+(parsedmevcutkredi+100));
                  myRef.child("mail").setValue(""+mAuth.getCurrentUser().getEmail());
              }else if(productId.equals("500kredi")){
                  mAuth = FirebaseAuth.getInstance();
                  databases = FirebaseDatabase.getInstance();
                  myRef = databases.getReference("/users/"+mAuth.getCurrentUser().getUid());
                  myRef.child("credi").setValue(""+(parsedmevcutkredi+500));
                  databases = FirebaseDatabase.getInstance();
                  myRef = databases.getReference("/satinalim/"+getId());
                  myRef.child("googlekimlik").setValue(""+details.purchaseInfo.purchaseData.orderId.toString());
                  myRef.child("zaman").setValue(""+details.purchaseInfo.purchaseData.purchaseTime);
                  myRef.child("credi").setValue("500");
                  myRef.child("eskikredi").setValue(""+parsedmevcutkredi);
                  myRef.child("yenikredi").setValue(""+(parsedmevcutkredi+500));
                  myRef.child("mail").setValue(""+mAuth.getCurrentUser().getEmail());
              }else if(productId.equals("1000kredi")){
                  mAuth = FirebaseAuth.getInstance();
                  databases = FirebaseDatabase.getInstance();
                  myRef = databases.getReference("/users/"+mAuth.getCurrentUser().getUid());
                  myRef.child("credi").setValue(""+(parsedmevcutkredi+1000));
                  databases = FirebaseDatabase.getInstance();
                  myRef = databases.getReference("/satinalim/"+getId());
                  myRef.child("googlekimlik").setValue(""+details.purchaseInfo.purchaseData.orderId.toString());
                  myRef.child("zaman").setValue(""+details.purchaseInfo.purchaseData.purchaseTime);
                  myRef.child("credi").setValue("1000");
                  myRef.child("eskikredi").setValue(""+parsedmevcutkredi);
                  myRef.child("yenikredi").setValue(""+(parsedmevcutkredi+1000));
                  myRef.child("mail").setValue(""+mAuth.getCurrentUser().getEmail());
              }
          }
       }else{
           mAuth = FirebaseAuth.getInstance();
           databases = FirebaseDatabase.getInstance();
           myRef = databases.getReference("/dolandiricilar/"+mAuth.getCurrentUser().getUid());
           myRef.child("mail").setValue(mAuth.getCurrentUser().getEmail());

           // myRef is reassigned from the flag node to the user node before the balance is zeroed.
           myRef = databases.getReference("/users/"+mAuth.getCurrentUser().getUid());
           myRef.child("credi").setValue("0");
       }
    }

    /**
     * These three IBillingHandler callbacks are empty: restore, billing errors and initialization
     * trigger no action here.
     */
    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }


    @Override
    public void onDestroy() {
        // Releases the billing service connection opened by initialize.
        if (bp != null)
            bp.release();
        // A fresh reference to the same path is enough for Firebase to find and remove the
        // listener added in setDeclaration.
        databases.getReference("/users/"+mAuth.getCurrentUser().getUid()+"/credi").removeEventListener(crediListener);

        super.onDestroy();
    }


    /**
     * Returns true if any of the three hard-coded package names is installed on the device.
     */
    private boolean checkLuckyPatcher() {
        if (packageExists( "com.dimonvideo.luckypatcher"))
            return true;
        if (packageExists( "com.chelpus.lackypatch"))
            return true;
        if (packageExists( "com.android.vending.billing.InAppBillingService.LACK"))
            return true;
        return false;
    }
    /**
     * getApplicationInfo throws NameNotFoundException for an absent package; the catch turns this
     * into false.
     */
    private boolean packageExists(String targetPackage) {
         ApplicationInfo info;
        try {
            info = getPackageManager().getApplicationInfo(targetPackage,0);
        }
        catch (Exception e) {
            return false;
        }

         if (info != null) return true;
        else return false;

    }


}
