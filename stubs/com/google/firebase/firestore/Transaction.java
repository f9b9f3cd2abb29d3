package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore (com.google.firebase.firestore), which no registry here serves; the
 * reads and writes of one runTransaction: get() reads the stored document, set() keeps the new
 * fields until the function has returned, and then they are all written.
 */
public class Transaction {
    private final LocalStore store;
    private final Map<String, Map<String, ?>> writes = new LinkedHashMap<>();

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    Transaction(LocalStore store) {
        this.store = store;
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return new DocumentSnapshot(documentRef.getId(), store.read(documentRef.path));
    }

    @SuppressWarnings("unchecked")
    public Transaction set(DocumentReference documentRef, Object data) {
        writes.put(documentRef.path, (Map<String, ?>) data);
        return this;
    }

    void commit() {
        for (Map.Entry<String, Map<String, ?>> write : writes.entrySet()) {
            store.write(write.getKey(), write.getValue());
        }
    }
}
