// Stand-in for Firebase Auth's user (a sign-in service that can't be had here): one in-memory account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    String mail, pass;
    boolean verified;

    FirebaseUser(FirebaseAuth auth, String mail, String pass) {
        this.auth = auth;
        this.mail = mail;
        this.pass = pass;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        synchronized (auth) {
            return mail;
        }
    }

    public boolean isEmailVerified() {
        synchronized (auth) {
            return verified;
        }
    }

    public Task<Void> updateEmail(String newMail) {
        synchronized (auth) {
            if (newMail.equals(mail))
                return Tasks.forResult(null);
            if (auth.accounts.containsKey(newMail))
                return Tasks.forException(new Exception("The email address is already in use by another account."));
            // Like the real service, a new mail has to be verified again.
            auth.accounts.remove(mail);
            mail = newMail;
            verified = false;
            auth.accounts.put(mail, this);
            return Tasks.forResult(null);
        }
    }

    public Task<Void> updatePassword(String newPass) {
        synchronized (auth) {
            pass = newPass;
            return Tasks.forResult(null);
        }
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        synchronized (auth) {
            if (!mail.equals(credential.mail) || !pass.equals(credential.pass))
                return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
            return Tasks.forResult(null);
        }
    }

    /**
     * Firebase mails a verification link here, but this stub sends nothing: verified turns true
     * only through FirebaseAuth.verifyEmail.
     */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }

    public Task<Void> reload() {
        return Tasks.forResult(null);
    }
}
