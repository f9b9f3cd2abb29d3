package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage (com.google.firebase.storage), which no registry here serves: the
 * root reference, held by the app and never read through.
 */
public class StorageReference {
    StorageReference() {
    }
}
