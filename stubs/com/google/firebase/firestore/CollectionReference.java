package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a Cloud Firestore collection (in memory): keeps each added object under a
 * generated document id.
 */
public class CollectionReference {

    private final Map<String, Object> documents = new LinkedHashMap<>();

    CollectionReference() {
    }

    public synchronized Task<DocumentReference> add(Object data) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        documents.put(id, data);
        return Tasks.forResult(new DocumentReference(id));
    }
}
