/*
 * Reads a collection's documents, sorted by the order field when one is set.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import standin.firebase.StandIn;

/**
 * Stand-in for Cloud Firestore (com.google.firebase.firestore), which no registry here serves; the
 * documents of a collection, by document id, or ordered by a field (documents without that field
 * are left out, as the real service does).
 */
public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final String path;
    private final String orderField;
    private final Direction direction;

    Query(String path, String orderField, Direction direction) {
        this.path = path;
        this.orderField = orderField;
        this.direction = direction;
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(path, field, direction);
    }

    public Task<QuerySnapshot> get() {
        return StandIn.succeed(snapshot(LocalStore.get()));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        final LocalStore store = LocalStore.get();
        return store.listen(docPath -> LocalStore.parent(docPath).equals(path), () -> snapshot(store), listener);
    }

    private QuerySnapshot snapshot(LocalStore store) {
        List<QueryDocumentSnapshot> documents = store.list(path);
        if (orderField != null) {
            List<QueryDocumentSnapshot> ordered = new ArrayList<>();
            for (QueryDocumentSnapshot document : documents) {
                if (document.get(orderField) != null) {
                    ordered.add(document);
                }
            }
            Comparator<QueryDocumentSnapshot> comparator = (a, b) -> compare(a.get(orderField), b.get(orderField));
            Collections.sort(ordered, direction == Direction.DESCENDING ? comparator.reversed() : comparator);
            documents = ordered;
        }
        return new QuerySnapshot(documents);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        // Unlike Firestore, which orders all numbers by value, mixed classes sort by class name
        // here, so a Long and a Double don't compare numerically.
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return a.getClass().getName().compareTo(b.getClass().getName());
    }
}
