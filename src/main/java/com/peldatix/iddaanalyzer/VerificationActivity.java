/*
 * Lets a signed-in user confirm their email. It shows the current address, sends a verification
 * mail, changes the address through a dialog, and opens MainActivity once FirebaseAuth reports the
 * address verified. Every action goes through mAuth.getCurrentUser(), so the screen expects a
 * signed-in user when it is created and for as long as it stays open. The language is applied
 * before the layout is inflated, and setDeclaration attaches all the listeners.
 */
package com.peldatix.iddaanalyzer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Locale;

public class VerificationActivity extends AppCompatActivity {
    TextView mailAdress;
    Button chngeBtn,sendVerification,okeyVerification;
    FirebaseAuth mAuth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkandsetlanguage();
        setContentView(R.layout.activity_verification);

        setDeclaration();
    }
    private void setDeclaration()
    {
        // mAuth must be set before the label below reads the current user's email.
        mAuth=FirebaseAuth.getInstance();

        mailAdress=findViewById(R.id.mailAdress);
        // The label starts with the address FirebaseAuth holds for the signed-in user and is
        // refreshed after each attempt to change it.
        mailAdress.setText(mAuth.getCurrentUser().getEmail());
        chngeBtn=findViewById(R.id.changeMail);
        chngeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMail();
            }
        });

        sendVerification=findViewById(R.id.sendVerification);
        sendVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two listeners split the outcome. The failure listener shows the error toast,
                // while the completion listener runs on both outcomes but toasts only on success,
                // so each attempt shows one toast.
                mAuth.getCurrentUser().sendEmailVerification().addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(VerificationActivity.this,getString(R.string.change_java_alert11),Toast.LENGTH_SHORT).show();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful())
                            Toast.makeText(VerificationActivity.this,getString(R.string.change_java_alert12),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        okeyVerification=findViewById(R.id.okeyVerification);
        okeyVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This toast appears at once, before the reload result is known.
                Toast.makeText(VerificationActivity.this, getString(R.string.change_java_alert13), Toast.LENGTH_SHORT).show();
                // reload fetches the user record from the server. Without it, isEmailVerified
                // would keep the value cached at sign-in and miss a link clicked in the mail.
                mAuth.getCurrentUser().reload().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The flag is read whether or not reload succeeded, so after a failed
                        // reload the cached value decides.
                        if (mAuth.getCurrentUser().isEmailVerified()) {
                            Toast.makeText(VerificationActivity.this, getString(R.string.change_java_alert14), Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(VerificationActivity.this,MainActivity.class);
                            startActivity(intent);
                            // finish removes this screen, so pressing back in MainActivity does
                            // not return here.
                            finish();
                        } else {
                            Toast.makeText(VerificationActivity.this, getString(R.string.change_java_alert15), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }

    /**
     * Reads "currentLanguage" (default "tr"), sets it as the default locale and updates the
     * Resources configuration. It runs before setContentView so the layout's strings come out in
     * that language.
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

    //mail degistir.
    private void changeMail()
    {
        // The dialog holds a single email-type EditText, placed through setView with spacing of 50
        // on the left and right and 10 on the top and bottom.
        AlertDialog.Builder bilgilendirmeDialog=new AlertDialog.Builder(this);
        bilgilendirmeDialog.setTitle(getString(R.string.change_java_alert16));
        // Declared final so the positive button's listener can read the typed address.
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint(R.string.inputhint);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        bilgilendirmeDialog.setView(input, 50, 10, 50, 10);

        bilgilendirmeDialog.setPositiveButton(getString(R.string.change_java_alert17), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only emptiness is checked here. Whether the address is valid or already taken is
                // up to updateEmail, whose failure reaches the failure listener below.
                if(!input.getText().toString().isEmpty()) {
                    mAuth.getCurrentUser().updateEmail(input.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful())
                                Toast.makeText(VerificationActivity.this, getString(R.string.change_java_alert18), Toast.LENGTH_SHORT).show();
                            // Runs after every attempt, so the label shows the new address on
                            // success and the unchanged one on failure.
                            mailAdress.setText(mAuth.getCurrentUser().getEmail());
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Shown for any updateEmail failure, for example a rejected address.
                            Toast.makeText(VerificationActivity.this, getString(R.string.change_java_alert19), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else
                {
                    Toast.makeText(VerificationActivity.this, getString(R.string.change_java_alert20), Toast.LENGTH_SHORT).show();
                }
            }
        });

        bilgilendirmeDialog.setNegativeButton(getString(R.string.change_java_alert21), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // cancel closes the dialog without touching the account.
                dialog.cancel();
            }
        });

        bilgilendirmeDialog.show();
    }
}
