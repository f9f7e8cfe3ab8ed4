/*
 * Creates an email/password account through FirebaseAuth. On success it seeds the new user's
 * database record, saves the credentials locally and hands control back to LoginActivity. onCreate
 * applies the saved language before inflating the layout, declaration binds the views and the back
 * arrow, and the register button's listener runs validation and sign-up. SplashActivity later
 * reads the stored "mail" and "sifre" preference keys to sign in again automatically. Both the
 * back arrow and the system back button replace this screen with LoginActivity rather than only
 * closing it.
 */
package com.peldatix.iddaanalyzer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Locale;

public class RegisterActivity extends AppCompatActivity {
    EditText username,password,passwordconfirm;
    Button register;
    FirebaseAuth mAuth;
    FirebaseDatabase database;
    DatabaseReference myRef;
    FirebaseUser user;
    ImageView turnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language has to be applied before setContentView so the layout's strings resolve in
        // the chosen locale.
        checkandsetlanguage();
        setContentView(R.layout.activity_register);
        declaration();

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sign-up runs only when the email and password are non-empty and the confirmation
                // matches exactly. The email text is sent as typed, with no trimming, and
                // FirebaseAuth judges its format.
                if(!username.getText().toString().isEmpty() && !password.getText().toString().isEmpty() && password.getText().toString().equals(passwordconfirm.getText().toString())) {

                    // Passing the activity as the first argument ties the listener to this
                    // activity's lifecycle, so the callback is removed if the activity stops
                    // first.
                    mAuth.createUserWithEmailAndPassword(username.getText().toString(),password.getText().toString()).addOnCompleteListener(RegisterActivity.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                Log.d("emailregister", "createUserWithEmail:success");
                                user = mAuth.getCurrentUser();
                                database= FirebaseDatabase.getInstance();
                                // The record lives under /users/<uid>, so each account gets its
                                // own node keyed by the uid FirebaseAuth just assigned.
                                myRef=database.getReference("/users/"+mAuth.getCurrentUser().getUid());
                                // The starting value is written as the string "40", not a number,
                                // so anything reading credi gets a String.
                                myRef.child("credi").setValue("40");
                                Toast.makeText(RegisterActivity.this, getString(R.string.register_alert1), Toast.LENGTH_SHORT).show();
                                SharedPreferences.Editor sp= PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

                                sp.putString("mail",username.getText().toString());
                                // The password is stored only after passing through
                                // PasswordStore.seal; SplashActivity reverses it with
                                // PasswordStore.open before signing in.
                                sp.putString("sifre",PasswordStore.seal(password.getText().toString()));
                                // commit writes synchronously, so the values are on disk before
                                // this screen closes and LoginActivity starts.
                                sp.commit();
                                // finish only marks the activity for closing; the lines after it
                                // still run, which is how LoginActivity gets started from here.
                                finish();
                                Intent loginactivity=new Intent(RegisterActivity.this,LoginActivity.class);
                                startActivity(loginactivity);

                            } else {
                                // If sign in fails, display a message to the user.
                                Log.w("emailregister", "createUserWithEmail:failure", task.getException());
                                // task.getException carries the auth error, such as an address
                                // already in use, and its message is shown after the "Hata: "
                                // prefix.
                                Toast.makeText(RegisterActivity.this, "Hata: "+ task.getException().getMessage(), Toast.LENGTH_SHORT).show();

                            }

                        }
                    });
                }
                else
                if(!password.getText().toString().equals(passwordconfirm.getText().toString()))
                {
                    // Reached when at least one check failed. The mismatch test comes before the
                    // emptiness tests, so a password "abc" with an empty confirmation shows the
                    // mismatch error on both fields.
                    password.setError(getString(R.string.change_java_alert9));
                    passwordconfirm.setError(getString(R.string.change_java_alert9));
                    passwordconfirm.requestFocus();
                }
                else
                if(username.getText().toString().isEmpty())
                {
                    // Reached only when the passwords match; for example, an empty email with both
                    // passwords "abc" ends here.
                    username.setError(getString(R.string.login_alert5));
                    username.requestFocus();
                }
                else
                if(password.getText().toString().isEmpty())
                {
                    // Two empty password fields count as matching, so this branch, not the
                    // mismatch one, reports the empty password.
                    password.setError(getString(R.string.login_alert6));
                    password.requestFocus();
                }
                else
                if(passwordconfirm.getText().toString().isEmpty())
                {
                    passwordconfirm.setError(getString(R.string.forgot_pass_alert3));
                    passwordconfirm.requestFocus();
                }
            }
        });
    }

    /**
     * Reads the "currentLanguage" preference, falling back to "tr", and sets it as the default
     * locale. It also pushes the locale into the activity's Resources configuration, so later
     * getString calls and inflated layouts use it.
     */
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

    /**
     * Binds the views by id and takes the FirebaseAuth instance. It must run after setContentView,
     * since the views exist only once the layout is inflated, and before the register listener
     * uses them.
     */
    public void declaration()
    {
        username=findViewById(R.id.usernameregister);
        password=findViewById(R.id.passwordregister);
        passwordconfirm=findViewById(R.id.confirmpasswordregister);
        register=findViewById(R.id.registersendbtn);
        turnback=findViewById(R.id.turn_back_register);
        mAuth=FirebaseAuth.getInstance();

        turnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RegisterActivity.this,LoginActivity.class);
                startActivity(intent);
                // Starting LoginActivity and then finishing keeps only the login screen on the
                // back stack.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves like the back arrow, so back never lands on a screen below
        // this one.
        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
        finish();
    }
}
