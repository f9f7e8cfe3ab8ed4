/*
 * Lets a signed-in user verify their email, resend the verification mail or change the address,
 * and grants 60 credits once verification is confirmed. getCredi attaches a persistent listener to
 * /users/<uid>/credi that keeps the field credi in step with the stored string value. onDestroy
 * removes that listener again. The complete button reloads the user and, if the email is verified,
 * writes credi plus 60 back as a string, saves the email preference and returns to MainActivity.
 * setDeclaration has to run before getCredi because it initialises database and maAuth.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Locale;

public class ConfirmAccountActivity extends AppCompatActivity {
    FirebaseDatabase database;
    FirebaseAuth maAuth;
    TextView mail;
    Button sendVerification;
    Button changeMail;
    Button completeVerification;
    DatabaseReference reference;
    ImageView turnback;
    /**
     * Local copy of the remote credit count; it is stored remotely as a string and parsed here, so
     * "40" becomes 40.
     */
    int credi;
    /**
     * Kept so that onDestroy can detach the same listener instance that getCredi registered.
     */
    ValueEventListener crediListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkandsetlanguage();
        setContentView(R.layout.activity_confirm_account);
        setDeclaration();
        // Must follow setDeclaration, which assigns the database and maAuth fields this call uses.
        getCredi();
    }

    private void getCredi(){
        reference=database.getReference("/users/"+maAuth.getCurrentUser().getUid()+"/credi");
        // addValueEventListener fires with the current value and again on every later change, so
        // credi tracks remote updates while the screen is open.
        reference.addValueEventListener(crediListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String creditt=snapshot.getValue(String.class);
                // The stored value is a string, so it is converted with Integer.parseInt before
                // any arithmetic.
                credi=Integer.parseInt(creditt);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Rebuilds the same /users/<uid>/credi path so that the listener registered in getCredi is
        // detached before the activity is destroyed.
        database.getReference("/users/"+maAuth.getCurrentUser().getUid()+"/credi").removeEventListener(crediListener);
        super.onDestroy();
    }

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
    private void setDeclaration() {
        turnback=findViewById(R.id.turnbackconfirm);
        database=FirebaseDatabase.getInstance();
        maAuth= FirebaseAuth.getInstance();
        mail=findViewById(R.id.mailTvconfirm);
        sendVerification=findViewById(R.id.sendVerificationBtn);
        changeMail=findViewById(R.id.changeMailBtn);
        completeVerification=findViewById(R.id.checkApplyAccount);

        turnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent=new Intent(ConfirmAccountActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        // Requires a signed-in user, because getCurrentUser() is dereferenced without a check.
        mail.setText(maAuth.getCurrentUser().getEmail());

        changeMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMailClass();
            }
        });
        sendVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure the failure listener shows its toast; the completion listener also
                // runs, but it shows its toast only when the task succeeded.
                maAuth.getCurrentUser().sendEmailVerification().addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(ConfirmAccountActivity.this,getString(R.string.change_java_alert11),Toast.LENGTH_SHORT).show();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful())
                            Toast.makeText(ConfirmAccountActivity.this,getString(R.string.change_java_alert12),Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });


        completeVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ConfirmAccountActivity.this,getString(R.string.change_java_alert13),Toast.LENGTH_SHORT).show();

                // reload refreshes the cached user so that isEmailVerified reflects the server
                // state; the check runs in the completion listener whatever the task result was.
                maAuth.getCurrentUser().reload().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(maAuth.getCurrentUser().isEmailVerified()){
                            SharedPreferences share= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor edit=share.edit();
                            edit.putString("mail",maAuth.getCurrentUser().getEmail());
                            edit.commit();
                            // Grants 60 credits on top of the last value received; for example, a
                            // stored "40" gives credi 100, written back as "100".
                            credi+=60;
                            reference=database.getReference("/users/"+ maAuth.getCurrentUser().getUid());
                            // Only the credi child under the user's node is overwritten, and the
                            // value is kept as a string to match the parsing in getCredi.
                            reference.child("credi").setValue(""+credi);
                            Toast.makeText(ConfirmAccountActivity.this,getString(R.string.change_java_alert14),Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(ConfirmAccountActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Opens MainActivity and closes this screen, so back navigation does
                            // not return here after verification.
                            finish();

                        }else {

                            // The email is still unverified, so nothing is written and the user
                            // stays on this screen.
                            Toast.makeText(ConfirmAccountActivity.this,getString(R.string.change_java_alert15),Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });

    }

    /**
     * Bu metot kullanıcının e-posta adresini değiştirmesi için bir iletişim kutusu gösterir.
     */
    private void changeMailClass(){
        // Builds a dialog around one EditText for an email address; the positive button submits it
        // and the negative button dismisses the dialog.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.change_java_alert16));
        final EditText input=new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint(R.string.inputhint);
        input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        builder.setView(input,50,10,50,10);
        builder.setPositiveButton(getString(R.string.change_java_alert17), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty entry only shows a toast and makes no update call.
                if(!input.getText().toString().isEmpty()){
                    maAuth.getCurrentUser().updateEmail(input.getText().toString()). addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                          // The if has no braces, so only the toast depends on success; the label
                          // refresh on the next line runs after either outcome.
                          if(task.isSuccessful())
                              Toast.makeText(ConfirmAccountActivity.this,getString(R.string.change_java_alert18),Toast.LENGTH_SHORT).show();
                            mail.setText(maAuth.getCurrentUser().getEmail());
                        }
                    }). addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                           // Shows a failure toast; the label is refreshed by the completion
                           // listener above.
                           Toast.makeText(ConfirmAccountActivity.this,getString(R.string.change_java_alert19),Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    Toast.makeText(ConfirmAccountActivity.this,getString(R.string.change_java_alert20),Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.setNegativeButton(getString(R.string.change_java_alert21), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling closes the dialog and leaves the email unchanged.
                dialog.cancel();
            }
        });
        builder.show();
    }



    @Override
    public void onBackPressed() {
        // Starts MainActivity without finishing, so this activity stays on the back stack beneath
        // it.
        Intent intent=new Intent(ConfirmAccountActivity.this, MainActivity.class);
        startActivity(intent);
    }
}
