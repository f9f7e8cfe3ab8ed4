/*
 * Sends a user's message, made of a subject and a body, to the Realtime Database under /bizeyazin,
 * but only when the signed-in user's email is verified. The send button checks verification,
 * prepares a fresh Date and Random, and calls writeUs. writeUs validates the two fields, builds a
 * numeric key from the time and a random number, and writes the message fields under that key.
 */
package com.peldatix.iddaanalyzer;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class WriteUsActivity extends AppCompatActivity {
    Button send;
    EditText konu,icerik;
    FirebaseAuth mAuth;
    FirebaseDatabase database;
    DatabaseReference myRef;
    Date date;
    Long konuid;
    Random rand;
    ImageView turnback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkandsetlanguage();
        setContentView(R.layout.activity_write_us);
        setDeclaration();
    }

    void checkandsetlanguage(){

        //shared pref yi kullanıcı ayarlarındañ aal.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String langi = sp.getString("currentLanguage", "tr");

        //yeni bir local oluştur
        Resources res = getResources();
        Locale locale = new Locale(langi);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);

        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(langi);
        res.updateConfiguration(conf, dm);
    }

    void setDeclaration()
    {
        konu=findViewById(R.id.konu);
        icerik=findViewById(R.id.icerik);
        send=findViewById(R.id.send);
        turnback=findViewById(R.id.turnbackwriteus);

        mAuth=FirebaseAuth.getInstance();
        database=FirebaseDatabase.getInstance();

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isEmailVerified reads the flag cached on the current user, so a confirmation
                // made after sign-in counts only once the user record has been reloaded.
                if(mAuth.getCurrentUser().isEmailVerified()) {
                    // date and rand are set here because writeUs uses both to build the key.
                    date = new Date();
                    rand=new Random();
                    writeUs();
                }
                else
                {
                    Toast.makeText(WriteUsActivity.this,getString(R.string.writeus_alert1),Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        turnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish just closes this screen, returning to the activity that opened it.
                finish();
            }
        });
    }
    
    void writeUs()
    {
        if(!konu.getText().toString().isEmpty() && !icerik.getText().toString().isEmpty()) {
            // The key is the current time in milliseconds plus a random number from 0 to 9999. For
            // example, a time of 5000 and a draw of 1234 give /bizeyazin/6234.
            konuid=date.getTime();
            int ran=rand.nextInt(10000);
            konuid=konuid+ran;

            myRef = database.getReference("/bizeyazin/" + konuid);
            // Each child gets its own setValue, so the four fields go out as separate writes
            // rather than one update.
            myRef.child("userid").setValue(mAuth.getCurrentUser().getUid());
            myRef.child("mail").setValue(mAuth.getCurrentUser().getEmail());
            myRef.child("konu").setValue(konu.getText().toString());
            myRef.child("icerik").setValue(icerik.getText().toString());
            // The toast starts with the key, giving the user a number for the message.
            Toast.makeText(this,konuid+getString(R.string.writeus_alert2),Toast.LENGTH_SHORT).show();
            // Clearing both fields means a second press of send hits the empty-subject check
            // instead of sending the same text again.
            konu.setText("");
            icerik.setText("");
        }
        else
        if(konu.getText().toString().isEmpty())
        {
            // The subject is checked before the body, so when both are empty only the subject
            // shows the error.
            konu.setError(getString(R.string.forgot_pass_alert3));
            konu.requestFocus();
        }
        else
        if(icerik.getText().toString().isEmpty())
        {
            icerik.setError(getString(R.string.forgot_pass_alert3));
            icerik.requestFocus();
        }


    }
}
