package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import standin.firebase.StandIn;

/**
 * Stand-in for Cloud Firestore (com.google.firebase.firestore), which no registry here serves; the
 * documents live on this device (see LocalStore) and results come as Tasks completed on the main
 * thread.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    /**
     * Runs the function and then writes what it set, all while the store is locked, so no other
     * write comes between its reads and its writes; the Task gets its result or its exception.
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        LocalStore store = LocalStore.get();
        synchronized (store) {
            try {
                Transaction transaction = new Transaction(store);
                TResult result = updateFunction.apply(transaction);
                transaction.commit();
                return StandIn.succeed(result);
            } catch (Exception e) {
                return StandIn.fail(e);
            }
        }
    }
}
