// Stand-in for Firebase Auth (a sign-in service that can't be had here): accounts kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    // Accounts by mail; each FirebaseUser is the account itself.
    final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser current;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return current;
    }

    /**
     * No mail format or password length check here; Firebase rejects passwords under six
     * characters.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String mail, String pass) {
        if (accounts.containsKey(mail))
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        FirebaseUser user = new FirebaseUser(this, mail, pass);
        accounts.put(mail, user);
        current = user;
        return Tasks.forResult(new AuthResult());
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String mail, String pass) {
        FirebaseUser user = accounts.get(mail);
        if (user == null)
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        if (!user.pass.equals(pass))
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        current = user;
        return Tasks.forResult(new AuthResult());
    }

    public synchronized Task<Void> sendPasswordResetEmail(String mail) {
        if (!accounts.containsKey(mail))
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        current = null;
    }

    // Not in the real SDK: stands for the user opening the verification link sent to this mail.
    public synchronized void verifyEmail(String mail) {
        FirebaseUser user = accounts.get(mail);
        if (user != null)
            user.verified = true;
    }
}
