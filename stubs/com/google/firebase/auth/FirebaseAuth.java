// Stand-in for Firebase Authentication (accounts in memory, for running the app here).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");

    private record Account(String password, FirebaseUser user) {
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    // For tests.
    public static void reset() {
        accounts.clear();
        currentUser = null;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return later(() -> {
            if (!EMAIL.matcher(email).matches()) {
                throw new FirebaseAuthInvalidCredentialsException("The email address is badly formatted.");
            }
            if (password.length() < 6) {
                throw new FirebaseAuthWeakPasswordException("The password must be at least 6 characters.");
            }
            String key = email.toLowerCase(Locale.ROOT);
            if (accounts.containsKey(key)) {
                throw new FirebaseAuthUserCollisionException("The email address is already in use.");
            }
            FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString());
            accounts.put(key, new Account(password, user));
            return user;
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return later(() -> {
            Account account = accounts.get(email.toLowerCase(Locale.ROOT));
            if (account == null) {
                // A missing account gives the base class here, while Firebase throws a more
                // specific subclass.
                throw new FirebaseAuthException("There is no user with this email address.");
            }
            if (!account.password().equals(password)) {
                throw new FirebaseAuthInvalidCredentialsException("The password is invalid.");
            }
            return account.user();
        });
    }

    // Runs the attempt on the main looper after the caller returns; success signs the user in.
    private static Task<AuthResult> later(Supplier<FirebaseUser> attempt) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                currentUser = attempt.get();
                // Empty result with no getUser(), unlike Firebase, whose result names the
                // signed-in user.
                source.setResult(new AuthResult() {
                });
            } catch (FirebaseAuthException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
