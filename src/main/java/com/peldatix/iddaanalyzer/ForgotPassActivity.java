/*
 * Sends a Firebase password-reset email to the address typed in, then returns to LoginActivity.
 * The saved language is applied before the layout is inflated. The send button rejects an empty
 * field before calling Firebase. The back arrow and the system back button both start
 * LoginActivity and finish this screen rather than just closing it.
 */
package com.peldatix.iddaanalyzer;

import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Locale;

public class ForgotPassActivity extends AppCompatActivity {
EditText mailforgot;
ImageView turnback;
Button sendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView so inflated strings use the saved language.
        checkandsetlanguage();
        setContentView(R.layout.activity_forgot_pass);

        setDeclaration();
    }


    void setDeclaration(){
        turnback=findViewById(R.id.turn_back_forgotpass);
        mailforgot=findViewById(R.id.forgotpassac);
        sendBtn=findViewById(R.id.forgotpassbtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendForgotMail();
            }
        });

        turnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginActivity is started explicitly and this screen finished, so it does not
                // stay on the back stack.
                Intent i = new Intent(ForgotPassActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });


    }

    void sendForgotMail(){

        // Only emptiness is checked; any other text, malformed or not, goes to Firebase, and a
        // rejection surfaces in the toasts below.
        if (!mailforgot.getText().toString().isEmpty()) {
            FirebaseAuth.getInstance().sendPasswordResetEmail(mailforgot.getText().toString())
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // On success the user is told and sent back to login; on failure only
                            // a toast appears and the field keeps its text for another try.
                            if (task.isSuccessful()) {
                                Toast.makeText(ForgotPassActivity.this, getString(R.string.forgot_pass_alert1), Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(ForgotPassActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                Toast.makeText(ForgotPassActivity.this, getString(R.string.forgot_pass_alert2), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                // A failed task calls both the complete and the failure listener, so a failure
                // shows two toasts, this one with the exception message appended.
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(ForgotPassActivity.this, getString(R.string.forgot_pass_alert4)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Marks the field with an error message and moves focus to it so the user can type the
            // address.
            mailforgot.setError(getString(R.string.forgot_pass_alert3));
            mailforgot.requestFocus();
        }
    }

 /**
  * Reads the saved language code, "tr" by default, sets it as the default locale and pushes it
  * into the resources' configuration.
  */
 void checkandsetlanguage(){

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

    @Override
    public void onBackPressed() {
        Intent i = new Intent(ForgotPassActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }
}
