package com.base.encode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its owner and callback weakly, so a pending message does not
 * keep a finished Activity alive. Messages reach the callback only while the owner is alive.
 */
public class HandlerHelperAdapter<T> extends Handler {

    private final WeakReference<T> mOwner;
    private final WeakReference<Handler.Callback> mCallback;

    public HandlerHelperAdapter(T owner, Handler.Callback callback) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = mCallback.get();
        if (mOwner.get() != null && callback != null) {
            callback.handleMessage(msg);
        }
    }
}
