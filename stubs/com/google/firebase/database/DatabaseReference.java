package com.google.firebase.database;

import java.security.SecureRandom;

/**
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which no registry
 * here serves: a path whose push() makes a child with a new key, made on the device. A key is 20
 * characters: 8 for the time in milliseconds, 12 random ones; within one millisecond the random
 * part counts up. The alphabet is in ASCII order, so keys sort as they were made and never repeat.
 */
public class DatabaseReference {
    private static final String CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastTime;
    private static final int[] lastRandom = new int[12];

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference push() {
        return new DatabaseReference(path + "/" + newKey());
    }

    public String getKey() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    private static synchronized String newKey() {
        long time = System.currentTimeMillis();
        if (time <= lastTime) {
            time = lastTime;
            int i = lastRandom.length - 1;
            while (i >= 0 && lastRandom[i] == CHARS.length() - 1) {
                lastRandom[i--] = 0;
            }
            if (i < 0) {
                time++;
            } else {
                lastRandom[i]++;
            }
        } else {
            for (int i = 0; i < lastRandom.length; i++) {
                lastRandom[i] = RANDOM.nextInt(CHARS.length());
            }
        }
        lastTime = time;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }
}
