/*
 * Stand-in for Firestore's DocumentReference (see FirebaseFirestore): reads, overwrites and merges
 * into one in-memory document.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<Void> set(Map<String, Object> data) {
        synchronized (firestore) {
            firestore.documents.put(path, new HashMap<>(data));
        }
        return FirebaseFirestore.completed(null);
    }

    /** With SetOptions.merge(), the given fields replace their own values and the others stay. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        synchronized (firestore) {
            Map<String, Object> document = firestore.documents.get(path);
            Map<String, Object> merged = document != null ? new HashMap<>(document) : new HashMap<String, Object>();
            // A nested map replaces the stored one whole here, whereas Firestore's merge combines
            // nested map fields.
            merged.putAll(data);
            firestore.documents.put(path, merged);
        }
        return FirebaseFirestore.completed(null);
    }

    public Task<DocumentSnapshot> get() {
        synchronized (firestore) {
            String id = path.substring(path.lastIndexOf('/') + 1);
            return FirebaseFirestore.completed(new DocumentSnapshot(id, firestore.documents.get(path)));
        }
    }
}
