/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task): the result of an
 * asynchronous call; the service that makes the task completes it.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Has only these two methods here; the real Task has many more.
 */
public abstract class Task<TResult> {
    /** The listener is called once, on the main looper, when the task completes. */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();
}
