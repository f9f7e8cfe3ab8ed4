/*
 * Signs a user in with mail and password through Firebase Auth, after applying the saved language
 * to this activity's resources. The form is prefilled from the default shared preferences, where
 * the password sits sealed by PasswordStore. A successful sign-in writes the mail, the newly
 * sealed password and a true "oturumdurum" flag back there before MainActivity opens. The register
 * and forgot-password links each replace this screen with their own.
 */
package com.peldatix.iddaanalyzer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Locale;

//giriş sayfası.
public class LoginActivity extends AppCompatActivity {
    EditText mail,password;
    Button login;
    TextView register,forgotpass;
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that the layout's strings are inflated in the chosen
        // language.
        checkandsetlanguage();
        setContentView(R.layout.activity_login);
        setDeclaration();
    }

    /**
     * Reads "currentLanguage", falling back to "tr", and writes it both as the JVM default locale
     * and into this activity's resources configuration.
     */
    void checkandsetlanguage(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String langi = sp.getString("currentLanguage", "tr");
        Locale.setDefault(new Locale(langi));
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(langi);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    void setDeclaration(){
        mail=findViewById(R.id.loginmail);
        password=findViewById(R.id.loginpassword);
        login=findViewById(R.id.loginbtn);
        register=findViewById(R.id.registerlink);
        forgotpass=findViewById(R.id.forgotpasslink);
        mAuth=FirebaseAuth.getInstance();

        //kayıtlı bilgilerle doldur.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mail.setText(sp.getString("mail",""));
        // PasswordStore.open gives "" for the empty default or for any value it did not seal, so
        // the field then starts empty.
        password.setText(PasswordStore.open(sp.getString("sifre","")));

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                // finish removes the login screen, so going back from the next screen does not
                // return here.
                finish();
            }
        });
        forgotpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPassActivity.class));
                finish();
            }
        });
    }

    void signIn(){
        final String mailText=mail.getText().toString();
        final String sifreText=password.getText().toString();
        // Only the first empty field gets an error and focus; the password is checked only once
        // the mail is filled.
        if(mailText.isEmpty())
        {
            mail.setError(getString(R.string.login_alert5));
            mail.requestFocus();
        }
        else
        if(sifreText.isEmpty())
        {
            password.setError(getString(R.string.login_alert6));
            password.requestFocus();
        }
        else
        {
            // Passing the activity ties the listener to its lifecycle, so the callback is dropped
            // if the activity stops first.
            mAuth.signInWithEmailAndPassword(mailText,sifreText).addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        Log.d("emailauth", "signInWithEmail:success");
                        SharedPreferences.Editor sp= PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        sp.putString("mail",mailText);
                        // The password is kept only in sealed form; where sealing fails, seal
                        // returns "" and the next start shows an empty password field.
                        sp.putString("sifre",PasswordStore.seal(sifreText));
                        sp.putBoolean("oturumdurum",true);
                        // commit writes synchronously, so the saved session is on disk before the
                        // next screen starts.
                        sp.commit();
                        startActivity(new Intent(LoginActivity.this,MainActivity.class));
                        finish();
                    } else {
                        Log.w("emailauth", "signInWithEmail:failure", task.getException());
                        Toast.makeText(LoginActivity.this, getString(R.string.login_alert1), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
