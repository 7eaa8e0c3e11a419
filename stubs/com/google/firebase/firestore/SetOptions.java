/*
 * Stand-in for Firestore's SetOptions (see FirebaseFirestore): merge() is the one option that the
 * app asks for.
 */
package com.google.firebase.firestore;

public final class SetOptions {

    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
