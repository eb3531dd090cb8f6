/*
 * Replacement for Firebase Realtime Database's DatabaseError. The in-memory database has no
 * server to refuse a read, so none is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {
}
