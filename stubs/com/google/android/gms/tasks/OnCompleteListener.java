/* Stand-in for gms Tasks' OnCompleteListener: told when a Task completes. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
