package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play services' PendingResult (device stand-in): the answer of a call that arrives
 * later. Once both the answer and a callback are there, the callback is posted to the main looper,
 * once.
 */
public class PendingResult<R extends Result> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private R result;
    private ResultCallback<? super R> callback;

    public void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        deliver();
    }

    /** Called by the API that made this PendingResult when its answer is ready. */
    public void setResult(R result) {
        this.result = result;
        deliver();
    }

    private void deliver() {
        if (result == null || callback == null) {
            return;
        }
        final R answer = result;
        final ResultCallback<? super R> target = callback;
        callback = null;
        mainHandler.post(() -> target.onResult(answer));
    }
}
