// Stands in for the Firestore service's FieldValue: an increment that update() applies.
package com.google.firebase.firestore;

public class FieldValue {
    final long increment;

    private FieldValue(long increment) {
        this.increment = increment;
    }

    public static FieldValue increment(long increment) {
        return new FieldValue(increment);
    }
}
