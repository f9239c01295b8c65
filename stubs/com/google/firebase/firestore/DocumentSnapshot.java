// Stands in for the Firestore service's DocumentSnapshot: one document's id and fields.
package com.google.firebase.firestore;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class DocumentSnapshot {
    private final String id;
    final JSONObject fields;

    DocumentSnapshot(String id, JSONObject fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public String getString(String field) {
        return (String) fields.opt(field);
    }

    /** Sets each field through the class's setter of that name; a field with no setter is left aside. */
    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getConstructor().newInstance();
            for (Method method : valueType.getMethods()) {
                String name = method.getName();
                if (name.length() > 3 && name.startsWith("set") && method.getParameterCount() == 1) {
                    String field = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    if (fields.has(field)) {
                        method.invoke(object, fields.isNull(field) ? null : fields.get(field));
                    }
                }
            }
            return object;
        } catch (Exception e) {
            throw new RuntimeException("Could not map document " + id, e);
        }
    }
}
