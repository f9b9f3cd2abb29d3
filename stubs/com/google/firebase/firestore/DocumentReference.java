/*
 * Each call goes to LocalStore on this device rather than a server; collection() joins paths
 * unchecked, unlike Firestore.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

import standin.firebase.StandIn;

/**
 * Stand-in for Cloud Firestore (com.google.firebase.firestore), which no registry here serves; the
 * document at a path; set() replaces all its fields.
 */
public class DocumentReference {
    final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return LocalStore.id(path);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return StandIn.succeed(new DocumentSnapshot(getId(), LocalStore.get().read(path)));
    }

    public Task<Void> set(Map<String, ?> data) {
        LocalStore.get().write(path, data);
        return StandIn.succeed(null);
    }

    public Task<Void> delete() {
        LocalStore.get().write(path, null);
        return StandIn.succeed(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        final LocalStore store = LocalStore.get();
        return store.listen(path::equals, () -> new DocumentSnapshot(getId(), store.read(path)), listener);
    }
}
