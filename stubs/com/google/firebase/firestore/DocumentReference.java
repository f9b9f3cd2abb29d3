package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import standin.firebase.StandIn;

/**
 * Stand-in for Cloud Firestore (com.google.firebase.firestore), which no registry here serves; the
 * document at a path; set() replaces all its fields, update() changes the given ones of an
 * existing document.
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

    public Task<Void> update(Map<String, Object> data) {
        LocalStore store = LocalStore.get();
        Map<String, Object> fields = store.read(path);
        if (fields == null) {
            return StandIn.fail(new FirebaseFirestoreException("No document to update: " + path));
        }
        fields.putAll(data);
        store.write(path, fields);
        return StandIn.succeed(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new HashMap<>();
        data.put(field, value);
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(data);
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
