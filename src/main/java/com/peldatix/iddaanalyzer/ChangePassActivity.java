/*
 * Changes the signed-in user's password after re-authenticating with the current one.
 * setDeclaration captures the FirebaseUser once in user. changePassClass checks the three fields
 * and builds an email credential from the account email and the typed current password. It then
 * chains reauthenticate and updatePassword, starting the second only inside the first's success
 * branch. A successful update stores the result of PasswordStore.seal for the new password under
 * "sifre" in the default preferences and closes the screen.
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
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Locale;

public class ChangePassActivity extends AppCompatActivity {
    EditText current;
    EditText passone;
    EditText passtwo;
    Button changePass;
    FirebaseUser user;
    FirebaseAuth mAuth;
    ImageView turnback;
    AuthCredential credential;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language must be set before the layout is inflated so that its strings come from the
        // stored locale.
        checkandsetlanguage();
        setContentView(R.layout.acitivty_change_pass);
        setDeclaration();
    }

    /**
     * Uses the "currentLanguage" preference, default "tr", as both the JVM default locale and the
     * Resources locale.
     */
    void checkandsetlanguage(){
        SharedPreferences share= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String currentLanguage=share.getString("currentLanguage","tr");
        Resources resources=getResources();
        Locale locale=new Locale(currentLanguage);
        Locale.setDefault(locale);
        Configuration configuration=new Configuration();
        configuration.setLocale(locale);
        DisplayMetrics displayMetrics=resources.getDisplayMetrics();
        Configuration conf=resources.getConfiguration();
        conf.locale=new Locale(currentLanguage);
        resources.updateConfiguration(conf,displayMetrics);

    }

    /**
     * Bu metot değişken tanımlamalarının yapıldığı sınıfı içinde barındırmaktadır.
     */
    void setDeclaration(){
        turnback=findViewById(R.id.turnbackpass);
        current=findViewById(R.id.etCurrentPassword);
        passone=findViewById(R.id.etPassword);
        passtwo=findViewById(R.id.etPasswordMatch);
        changePass=findViewById(R.id.changepassbtn);
        mAuth=FirebaseAuth.getInstance();
        // Captured once at setup; reauthenticate and updatePassword later run on this same user
        // object.
        user=mAuth.getCurrentUser();

        changePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassClass();
            }
        });
        turnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow finishes and also opens MainActivity, while the system
                // back button only finishes.
                finish();
                Intent intent=new Intent(ChangePassActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Bu metotta şifre değişme metottudur.Kullanıcı girdiği değerlere göre şifresini değiştirme gerçekleşmektedir
     */
    void changePassClass(){
        // All three fields must be filled and the two new passwords must match before the network
        // chain starts.
        if(!current.getText().toString().isEmpty() && !passone.getText().toString().isEmpty() && !passtwo.getText().toString().isEmpty()) {
            if(passone.getText().toString().equals(passtwo.getText().toString())){
                String getCurrentPassword=current.getText().toString();
                 // The credential is rebuilt on every attempt from the account's current email and
                 // the typed current password.
                 credential= EmailAuthProvider.getCredential(mAuth.getCurrentUser().getEmail(),getCurrentPassword);

                user.reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                      // Only a successful re-authentication goes on to the update; a failed one
                      // reaches the failure listener below, which flags the current-password
                      // field.
                      if(task.isSuccessful()){
                          // The new password is read from passone when re-authentication
                          // completes, not at the moment of the click.
                          user.updatePassword(passone.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                              @Override
                              public void onComplete(@NonNull Task<Void> task) {
                                  if(task.isSuccessful()){
                                      Toast.makeText(ChangePassActivity.this,getString(R.string.change_java_alert5),Toast.LENGTH_SHORT).show();
                                      SharedPreferences share= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                      SharedPreferences.Editor edit=share.edit();
                                      // What is stored under "sifre" is the value returned by
                                      // PasswordStore.seal for the new password.
                                      edit.putString("sifre",PasswordStore.seal(passone.getText().toString()));
                                      edit.commit();
                                      // The screen closes only after a successful update; on
                                      // failure it stays open with a toast.
                                      finish();
                                  }
                              }
                          }).addOnFailureListener(new OnFailureListener() {
                              @Override
                              public void onFailure(@NonNull Exception e) {
                                  Toast.makeText(ChangePassActivity.this,getString(R.string.change_java_alert6),Toast.LENGTH_SHORT).show();

                              }
                          });
                      }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(ChangePassActivity.this,getString(R.string.change_java_alert7),Toast.LENGTH_SHORT).show();
                        current.setError(getString(R.string.change_java_alert8));
                        current.requestFocus();


                    }
                });
            }else {
                // On a mismatch both fields get the error, and focus ends on passtwo because it is
                // requested last.
                passone.setError(getString(R.string.change_java_alert9));
                passone.requestFocus();
                passtwo.setError(getString(R.string.change_java_alert9));
                passtwo.requestFocus();
            }

        }   else  if(current.getText().toString().isEmpty()){
            current.setError(getString(R.string.change_java_alert10));
            current.requestFocus();
        }else  if(passone.getText().toString().isEmpty()){
            passone.setError(getString(R.string.change_java_alert10));
            passone.requestFocus();
        }else  if(passtwo.getText().toString().isEmpty()){
            passtwo.setError(getString(R.string.change_java_alert10));
            passtwo.requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
