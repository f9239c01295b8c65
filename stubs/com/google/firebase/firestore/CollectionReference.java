// Stands in for the Firestore service's CollectionReference: a query over one collection path.
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path, null, null);
    }
}
