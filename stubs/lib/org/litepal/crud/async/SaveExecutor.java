// Stands in for LitePal 1.x's org.litepal.crud.async.SaveExecutor: runs a pending save on a worker
// thread once listen() is called and hands the result to the callback on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.SaveCallback;

import java.util.concurrent.Callable;

public class SaveExecutor {

    private final Callable<Boolean> task;

    public SaveExecutor(Callable<Boolean> task) {
        this.task = task;
    }

    public void listen(final SaveCallback callback) {
        new Thread() {
            @Override
            public void run() {
                boolean ok;
                try {
                    ok = task.call();
                } catch (Exception e) {
                    ok = false;
                }
                final boolean result = ok;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(result);
                    }
                });
            }
        }.start();
    }
}
