// Stand-in for Firebase Auth's credential (a sign-in service that can't be had here): a mail and password.
package com.google.firebase.auth;

public class AuthCredential {
    final String mail, pass;

    AuthCredential(String mail, String pass) {
        this.mail = mail;
        this.pass = pass;
    }
}
