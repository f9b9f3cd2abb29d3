package com.google.firebase.firestore;

import android.content.Context;

import com.google.firebase.Timestamp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import standin.firebase.StandIn;

/**
 * Part of the stand-in for Cloud Firestore (com.google.firebase.firestore), which no registry here
 * serves: the documents of this device, by path ("Zikirs/1/icerik/zikir"), kept in the app's files
 * folder (standin-firestore.json) so a write is read back after a restart, and the snapshot
 * listeners, told of every change on the main thread. On first use the store starts from
 * stubs/data/firestore_seed.json (same form: path to fields), which stands in for the documents
 * the real service fills outside the app (the Zikirs collection, other users' approved Dualar
 * requests). A Timestamp is kept as {"__timestamp": milliseconds}; whole numbers come back as
 * Long, others as Double.
 */
final class LocalStore {

    private static final String FILE = "standin-firestore.json";
    private static final File SEED = new File("stubs/data/firestore_seed.json");
    private static LocalStore current;

    private final Context context;
    private final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private final List<Registration<?>> registrations = new ArrayList<>();

    private LocalStore(Context context) {
        this.context = context;
        File file = StandIn.file(FILE);
        JsonElement json = StandIn.read(file);
        if (json == null && SEED.exists()) {
            json = StandIn.read(SEED);
        }
        if (json != null) {
            for (Map.Entry<String, JsonElement> doc : json.getAsJsonObject().entrySet()) {
                docs.put(doc.getKey(), decodeMap(doc.getValue().getAsJsonObject()));
            }
        }
        save();
    }

    /** The store of the running application (a new one when the application is a new one). */
    static synchronized LocalStore get() {
        Context context = StandIn.context();
        if (current == null || current.context != context) {
            current = new LocalStore(context);
        }
        return current;
    }

    static String parent(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    static String id(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A copy of the document's fields, or null when there is no such document. */
    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = docs.get(path);
        return data == null ? null : copy(data);
    }

    /** Copies of the documents directly in the collection, by document id. */
    synchronized List<QueryDocumentSnapshot> list(String collection) {
        List<QueryDocumentSnapshot> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> doc : docs.subMap(collection + "/", collection + "0").entrySet()) {
            if (parent(doc.getKey()).equals(collection)) {
                list.add(new QueryDocumentSnapshot(id(doc.getKey()), copy(doc.getValue())));
            }
        }
        return list;
    }

    /** Replaces the document's fields (null deletes it), saves, and tells the listeners. */
    synchronized void write(String path, Map<String, ?> data) {
        if (data == null) {
            docs.remove(path);
        } else {
            docs.put(path, copy(data));
        }
        save();
        for (Registration<?> registration : new ArrayList<>(registrations)) {
            if (registration.matches.test(path)) {
                registration.fire();
            }
        }
    }

    /** Registers a listener and sends it the current snapshot; each matching write sends a new one. */
    synchronized <T> ListenerRegistration listen(Predicate<String> matches, Supplier<T> snapshot, EventListener<T> listener) {
        Registration<T> registration = new Registration<>(matches, snapshot, listener);
        registrations.add(registration);
        registration.fire();
        return registration;
    }

    private final class Registration<T> implements ListenerRegistration {
        final Predicate<String> matches;
        final Supplier<T> snapshot;
        final EventListener<T> listener;
        boolean removed;

        Registration(Predicate<String> matches, Supplier<T> snapshot, EventListener<T> listener) {
            this.matches = matches;
            this.snapshot = snapshot;
            this.listener = listener;
        }

        void fire() {
            final T value = snapshot.get();
            StandIn.post(() -> {
                if (!removed) {
                    listener.onEvent(value, null);
                }
            });
        }

        @Override
        public void remove() {
            synchronized (LocalStore.this) {
                removed = true;
                registrations.remove(this);
            }
        }
    }

    private void save() {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, Map<String, Object>> doc : docs.entrySet()) {
            json.add(doc.getKey(), encode(doc.getValue()));
        }
        StandIn.write(new File(context.getFilesDir(), FILE), json);
    }

    /** A deep copy holding only the types Firestore stores; ints become Long, a Date a Timestamp. */
    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Timestamp
                || value instanceof Long || value instanceof Double) {
            return value;
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        } else if (value instanceof Float) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Date) {
            return new Timestamp((Date) value);
        } else if (value instanceof Map) {
            return copy((Map<String, ?>) value);
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copyValue(item));
            }
            return list;
        }
        throw new IllegalArgumentException("Unsupported type: " + value.getClass().getName());
    }

    private static Map<String, Object> copy(Map<String, ?> data) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, ?> field : data.entrySet()) {
            map.put(field.getKey(), copyValue(field.getValue()));
        }
        return map;
    }

    private static JsonElement encode(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Timestamp) {
            JsonObject json = new JsonObject();
            json.addProperty("__timestamp", ((Timestamp) value).toDate().getTime());
            return json;
        } else if (value instanceof Map) {
            JsonObject json = new JsonObject();
            for (Map.Entry<?, ?> field : ((Map<?, ?>) value).entrySet()) {
                json.add((String) field.getKey(), encode(field.getValue()));
            }
            return json;
        }
        JsonArray json = new JsonArray();
        for (Object item : (List<?>) value) {
            json.add(encode(item));
        }
        return json;
    }

    private static Object decode(JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        } else if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.size() == 1 && object.has("__timestamp")) {
                return new Timestamp(new Date(object.get("__timestamp").getAsLong()));
            }
            return decodeMap(object);
        } else if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray()) {
                list.add(decode(item));
            }
            return list;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        } else if (primitive.isString()) {
            return primitive.getAsString();
        }
        String number = primitive.getAsString();
        return number.contains(".") || number.contains("e") || number.contains("E") ? (Object) primitive.getAsDouble() : (Object) primitive.getAsLong();
    }

    private static Map<String, Object> decodeMap(JsonObject json) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> field : json.entrySet()) {
            map.put(field.getKey(), decode(field.getValue()));
        }
        return map;
    }
}
