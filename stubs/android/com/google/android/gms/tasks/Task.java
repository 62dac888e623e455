/*
 * Stand-in for Google Sign-In (play-services-auth), a sign-in service that is not rebuilt here: only
 * the members this project calls. Nobody is signed in until the sign-in screen's result, which
 * the caller supplies as the activity result, carries an account as the extras "id",
 * "displayName" and "email"; without an "id" the result fails with its "statusCode"
 * (12501, cancelled, by default).
 */
package com.google.android.gms.tasks;

/** A finished task: listeners run at once. */
public final class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    /**
     * Calls the listener on the calling thread before returning, while a Play services Task calls
     * it later on the main thread.
     */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception == null) {
            return result;
        }
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        throw new IllegalStateException(exception);
    }
}
