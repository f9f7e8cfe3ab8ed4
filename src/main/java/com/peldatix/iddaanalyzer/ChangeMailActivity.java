/*
 * Lets the signed-in Firebase user replace their account email by typing the new address twice.
 * onCreate applies the saved language before inflating the layout. setDeclaration then binds the
 * views, shows the current email and wires the two buttons. The change button runs setChangeMail,
 * which validates both fields and calls updateEmail asynchronously. On success the shown address
 * and the "mail" preference are both refreshed from the Firebase user.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Locale;

public class ChangeMailActivity extends AppCompatActivity {
    EditText mailone;
    EditText mailtwo;
    TextView mail;
    Button changeMail;
    FirebaseAuth mAuth;
    FirebaseDatabase database;
    ImageView turnback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The locale has to be applied before setContentView so that the inflated layout resolves
       // its strings in the chosen language.
       checkandsetlanguage();
        setContentView(R.layout.activity_change_mail);

        setDeclaration();
    }
    /**
     * Reads "currentLanguage" from the default preferences, falling back to "tr" when nothing is
     * stored, then makes that language the JVM default locale and writes it into the Resources
     * configuration.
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
    private void setDeclaration(){
        mailone=findViewById(R.id.mailone);
        mailtwo=findViewById(R.id.mailtwo);
        mail=findViewById(R.id.changemailadress);
        changeMail=findViewById(R.id.mailchangeacbtn);
        mAuth=FirebaseAuth.getInstance();
        database=FirebaseDatabase.getInstance();
        // Requires a signed-in user, because the result of getCurrentUser() is dereferenced
        // directly.
        mail.setText(mAuth.getCurrentUser().getEmail());
        turnback=findViewById(R.id.turnback_mail);
        turnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        changeMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChangeMail();
            }
        });
    }

    void setChangeMail(){
        if(!mailone.getText().toString().isEmpty() && !mailtwo.getText().toString().isEmpty()){
            if(mailone.getText().toString().equals(mailtwo.getText().toString())){
                mAuth.getCurrentUser().updateEmail(mailone.getText().toString()). addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                       // The label and preference are re-read from the Firebase user rather than
                       // taken from the typed text, so they show the address Firebase now holds.
                       if(task.isSuccessful()){
                           Toast.makeText(ChangeMailActivity.this, getString(R.string.change_java_alert1),Toast.LENGTH_SHORT).show();
                           mail.setText(mAuth.getCurrentUser().getEmail());
                           SharedPreferences share= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                           SharedPreferences.Editor edit=share.edit();
                           edit.putString("mail",mAuth.getCurrentUser().getEmail());
                           // commit writes the preference synchronously, so the value is stored
                           // before the callback returns.
                           edit.commit();
                       }
                    }
                }). addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(ChangeMailActivity.this,getString(R.string.change_java_alert2),Toast.LENGTH_SHORT).show();
                    }
                });
            }else {
                mailone.setError(getString(R.string.change_java_alert3));
                mailone.requestFocus();
                mailtwo.setError(getString(R.string.change_java_alert3));
                mailtwo.requestFocus();

            }

        }else  if(mailone.getText().toString().isEmpty()){
            mailone.setError(getString(R.string.change_java_alert4));
            mailone.requestFocus();

        }else  if(mailtwo.getText().toString().isEmpty()){
            mailtwo.setError(getString(R.string.change_java_alert4));
            mailtwo.requestFocus();

        }
    }



    @Override
    public void onBackPressed() {
        // Back closes this screen without starting another one.
        finish();
    }
}
