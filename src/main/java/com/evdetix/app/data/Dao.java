/*
 * Gathers the Firebase authentication, Firestore, Storage root reference and Realtime Database
 * entry points into one object, so callers get them through getters instead of calling each SDK's
 * getInstance themselves.
 */
package com.evdetix.app.data;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class Dao {

    private static Dao uniqueInstance = null;
    private FirebaseAuth mAuth;
    private FirebaseFirestore mFirestore;
    private StorageReference storageReference;
    private FirebaseDatabase mDatabase;

    /**
     * Creates the shared Dao on the first call and returns that same object afterwards; the
     * constructor is public, so new Dao() elsewhere makes a separate holder.
     */
    public static Dao getInstance(){
        if (uniqueInstance == null) {
            uniqueInstance = new Dao();
        }
        return uniqueInstance;
    }

    public Dao(){
        mAuth = FirebaseAuth.getInstance();
        mFirestore = FirebaseFirestore.getInstance();
        // Kept as the bucket's root reference, so callers build child paths from it.
        storageReference = FirebaseStorage.getInstance().getReference();
        mDatabase = FirebaseDatabase.getInstance();
    }

    public FirebaseAuth getmAuth() {
        return mAuth;
    }

    public FirebaseFirestore getmFirestore() {
        return mFirestore;
    }

    public StorageReference getStorageReference() {
        return storageReference;
    }

    public FirebaseDatabase getmDatabase() {
        return mDatabase;
    }
}
