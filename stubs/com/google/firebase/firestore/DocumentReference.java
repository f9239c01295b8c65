// Stands in for the Firestore service's DocumentReference: reads and updates one document of the
// stand-in's file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public class DocumentReference {
    private final String collection;
    private final String id;

    /**
     * The path is split at its last slash with no segment count check, unlike Firestore, which
     * throws IllegalArgumentException for an odd count.
     */
    DocumentReference(String path) {
        collection = path.substring(0, path.lastIndexOf('/'));
        id = path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<DocumentSnapshot> get() {
        try {
            JSONObject documents = FirebaseFirestore.read().optJSONObject(collection);
            JSONObject fields = documents == null ? null : documents.optJSONObject(id);
            return Tasks.forResult(new DocumentSnapshot(id, fields == null ? new JSONObject() : fields));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Fails, as the service does, where the document does not exist. */
    public Task<Void> update(String field, Object value) {
        try {
            JSONObject data = FirebaseFirestore.read();
            JSONObject fields = data.getJSONObject(collection).getJSONObject(id);
            if (value instanceof FieldValue) {
                value = fields.optLong(field) + ((FieldValue) value).increment;
            }
            fields.put(field, value);
            FirebaseFirestore.write(data);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
