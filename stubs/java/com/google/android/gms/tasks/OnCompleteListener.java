package com.google.android.gms.tasks;

/** Stand-in for Google Play services tasks (not served here): called when a task finishes. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
