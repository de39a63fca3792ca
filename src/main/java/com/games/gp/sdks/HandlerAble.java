package com.games.gp.sdks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Queues messages on the main looper and handles them in OnHandlerMessage. The Handler is bound
 * to the main looper because the first instance may be built on a thread without one.
 */
public abstract class HandlerAble {
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            OnHandlerMessage(msg);
        }
    };

    /**
     * Runs on the main thread, one message at a time, in the order they were sent.
     */
    protected abstract void OnHandlerMessage(Message msg);

    /**
     * Can be called from any thread.
     */
    public void SendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }
}
