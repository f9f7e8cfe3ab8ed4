/*
 * Startup screen that applies the language, shows a loading image and fetches the messaging token,
 * then after two seconds routes the user to MainActivity or LoginActivity. checkLocalData fills
 * the mail, sifre and oturumdurum fields, and choiceActivity's delayed runnable reads them, so
 * checkLocalData has to run first. A user already signed in with FirebaseAuth goes straight to the
 * main screen. Otherwise the stored credentials are used to sign in again only when the saved
 * session flag is set, and any failure falls back to the login screen.
 */
package com.peldatix.iddaanalyzer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

//açılış sayfası.
public class SplashActivity extends AppCompatActivity {
    Timer rotater;
    ImageView rotation;
    int rotate=0;
    String mail,sifre;
    Boolean oturumdurum;
    FirebaseAuth mAuth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvitiy_splash);
        checkandsetlanguage();
        setDeclaration();
        checkLocalData();

        choiceActivity();
    }

    public void setDeclaration()
    {
        rotation=findViewById(R.id.loading);
        // Glide loads the loader drawable into the ImageView and plays it if the drawable is
        // animated.
        Glide.with(this).load(R.drawable.loader).into(rotation);

        mAuth=FirebaseAuth.getInstance();
        // The token is only logged; the fetch is asynchronous and does not hold up the routing
        // below.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseMsgService", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d("FirebaseMsgService",token);
                    }
                });

        // Enabling auto-init lets Firebase Messaging manage its token automatically on later
        // starts as well.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

    }

    /**
     * On first run no language is stored, so the device language decides: "tr" when it is Turkish
     * and "en" for anything else. A German device, for example, gets "en". Later runs reuse the
     * stored value, because changeLang saves whatever it applies.
     */
    void checkandsetlanguage(){

        //shared pref yi kullanıcı ayarlarındañ aal.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The "tr" fallback never takes effect here. langi is used only in the else branch, which
        // is reached when a non-empty value is already stored, so there it equals that value.
        String langi = sp.getString("currentLanguage", "tr");

        if(sp.getString("currentLanguage","").equals(""))
        {
            //telefon dili türkçe ise.
            if(Locale.getDefault().getLanguage().equals("tr")){
                changeLang("tr");
            }
                else
                    changeLang("en");
        }
        else
            changeLang(langi);


    }

    //dili degistir
    void changeLang(String lang)
    {
        Resources res = getResources();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);

        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang);
        // Resources are updated in place, so getString calls made after this point use the new
        // language. Activities started later apply the saved value themselves.
        res.updateConfiguration(conf, dm);

        // Saving here keeps the first-run choice until the preference changes.
        saveuserlang(lang);
    }

    //kaydet
    void saveuserlang(String lang)
    {
        SharedPreferences.Editor sp=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        sp.putString("currentLanguage",""+lang);
        // commit is synchronous, so the value is on disk before the next activity starts and reads
        // it.
        sp.commit();
    }

    public void checkLocalData()
    {

        // mail defaults to an empty string and oturumdurum to false when never saved. Either one
        // on its own makes the delayed routing skip auto sign-in and open LoginActivity.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mail=sp.getString("mail","");
        sifre=PasswordStore.open(sp.getString("sifre",""));
        oturumdurum=sp.getBoolean("oturumdurum",false);

    }

    public void choiceActivity()
    {
        // postDelayed keeps the splash visible for 2000 ms before routing, and the runnable runs
        // on the main thread that created the Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An existing FirebaseAuth session skips the stored credentials entirely.
                if(mAuth.getCurrentUser() !=null)
                {
                    startActivity(new Intent(SplashActivity.this,MainActivity.class));
                    finish();
                }
                else{
                    // All three must hold: a saved mail, a non-empty password after
                    // PasswordStore.open, and the session flag oturumdurum set to true.
                    if(!mail.isEmpty() && !sifre.isEmpty() && oturumdurum)
                    {
                        // The activity-scoped listener is removed if the splash stops before
                        // sign-in finishes.
                        mAuth.signInWithEmailAndPassword(mail,sifre).addOnCompleteListener(SplashActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // Sign in success, update UI with the signed-in user's information
                                    Log.d("emailauth", "signInWithEmail:success");
                                    Intent mainpage=new Intent(SplashActivity.this,MainActivity.class);
                                    startActivity(mainpage);
                                    finish();
                                } else {
                                    // If sign in fails, display a message to the user.
                                    Log.w("emailauth", "signInWithEmail:failure", task.getException());
                                    // A failed sign-in, for example after the password was changed
                                    // elsewhere, sends the user to the login screen without
                                    // retrying.
                                    Intent intent=new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            }
                        });
                    }
                    else
                    {
                        Intent intent=new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        },2000);
    }

    public void rotateImage(){

        rotater=new Timer("Rotate Image");
        TimerTask task=new TimerTask() {
            @Override
            public void run() {
                rotate=rotate+10;
                if(rotate==360)
                    rotate=0;
                rotation.setRotation(rotate);
            }
        };

        rotater.schedule(task,10,50);
    }
}
