// Stand-in for Firebase's Realtime Database (in-memory, for running the app here).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/** A location in the database, named by its path from the root. */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, 0);
    }

    /** path may hold several keys separated by slashes. */
    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        // No key check here. Firebase throws DatabaseException for keys holding . # $ [ or ].
        childPath.addAll(FirebaseDatabase.segments(path));
        return new DatabaseReference(database, List.copyOf(childPath));
    }

    /** A new child with a unique key; nothing is written until setValue. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Replaces the node here with value (a scalar, a Map or a model object); null removes it. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        // Complete on return here. Firebase's task completes once the server confirms the write.
        TaskCompletionSource<Void> written = new TaskCompletionSource<>();
        written.setResult(null);
        return written.getTask();
    }

    /** On the main looper: hands the handler the value here as it is then, writes what it returns. */
    public void runTransaction(Transaction.Handler handler) {
        database.transact(this, handler);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference reference && path.equals(reference.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
