// Stand-in for Firebase Realtime Database's error (a server that can't be had here); the in-memory tree never raises one.
package com.google.firebase.database;

/**
 * Empty here; Firebase's error carries a code, a message and toException.
 */
public class DatabaseError {
}
