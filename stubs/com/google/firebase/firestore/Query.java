// Stands in for the Firestore service's Query: reads the collection from the stand-in's file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private final String path;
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

    /** Documents in id order, or, ordered on a field, those that have it, ties by id. */
    public Task<QuerySnapshot> get() {
        try {
            JSONObject collection = FirebaseFirestore.read().optJSONObject(path);
            if (collection == null) {
                collection = new JSONObject();
            }
            List<DocumentSnapshot> documents = new ArrayList<>();
            for (Iterator<String> ids = collection.keys(); ids.hasNext(); ) {
                String id = ids.next();
                documents.add(new DocumentSnapshot(id, collection.getJSONObject(id)));
            }
            Comparator<DocumentSnapshot> byId = Comparator.comparing(DocumentSnapshot::getId);
            if (orderField == null) {
                documents.sort(byId);
            } else {
                documents.removeIf(document -> !document.fields.has(orderField));
                Comparator<DocumentSnapshot> order = Comparator.comparing(
                        (DocumentSnapshot document) -> document.fields.opt(orderField), Query::compare).thenComparing(byId);
                documents.sort(direction == Direction.DESCENDING ? order.reversed() : order);
            }
            return Tasks.forResult(new QuerySnapshot(documents));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Values of mixed types compare as their string forms here, unlike Firestore, which first
     * orders values by type: nulls, then booleans, then numbers, with strings later.
     */
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
