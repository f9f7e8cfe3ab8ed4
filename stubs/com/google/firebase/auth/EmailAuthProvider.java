// Stand-in for Firebase Auth's mail provider (a sign-in service that can't be had here).
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static AuthCredential getCredential(String mail, String pass) {
        return new AuthCredential(mail, pass);
    }
}
