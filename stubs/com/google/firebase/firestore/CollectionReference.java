/*
 * Stand-in for Firestore's CollectionReference (see FirebaseFirestore): lists the in-memory
 * documents directly under this collection's path.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> snapshots = new ArrayList<>();
        synchronized (firestore) {
            // Results follow first-write order, while Firestore sorts a collection read by
            // document ID.
            for (Map.Entry<String, Map<String, Object>> entry : firestore.documents.entrySet()) {
                String id = entry.getKey().substring(entry.getKey().lastIndexOf('/') + 1);
                if (entry.getKey().equals(path + "/" + id)) {
                    snapshots.add(new QueryDocumentSnapshot(id, entry.getValue()));
                }
            }
        }
        return FirebaseFirestore.completed(new QuerySnapshot(snapshots));
    }
}
