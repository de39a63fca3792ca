/*
 * Stand-in for Google Play services' OnCompleteListener (com.google.android.gms.tasks): told once,
 * on the main looper, that a Task has completed, successfully or not.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
