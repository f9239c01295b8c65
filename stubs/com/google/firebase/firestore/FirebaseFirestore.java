// Stands in for the Firestore service, which is not served here. Its database is the JSON file
// named by the system property firestore.data: collection path -> document id -> fields.
package com.google.firebase.firestore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    public DocumentReference document(String path) {
        return new DocumentReference(path);
    }

    private static Path file() {
        return Paths.get(System.getProperty("firestore.data"));
    }

    static JSONObject read() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(file()), StandardCharsets.UTF_8));
    }

    static void write(JSONObject data) throws IOException, JSONException {
        Files.write(file(), data.toString(2).getBytes(StandardCharsets.UTF_8));
    }
}
