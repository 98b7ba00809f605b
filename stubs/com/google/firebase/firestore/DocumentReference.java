package com.google.firebase.firestore;

/**
 * Stand-in for a Cloud Firestore document reference (in memory): names the document that
 * CollectionReference.add stored.
 */
public class DocumentReference {

    private final String id;

    DocumentReference(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
