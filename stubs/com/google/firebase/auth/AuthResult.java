// Stand-in for Firebase Auth's sign-in result (a sign-in service that can't be had here); the app reads nothing from it.
package com.google.firebase.auth;

public class AuthResult {
}
