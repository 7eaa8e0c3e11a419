/*
 * Stand-in for the Cloud Firestore client, which is not served from a public registry: a small
 * in-memory document store holding only the members that the app calls. Documents live under
 * slash-separated paths ("videos/42", "videos/42/comments/7"); every operation answers with a
 * play-services Task, whose listeners run on the main looper as Firestore's do.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Documents by path, in the order they were first written. */
    final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Tasks here are already complete when returned; Firestore's tasks finish later.
     */
    static <T> Task<T> completed(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }
}
