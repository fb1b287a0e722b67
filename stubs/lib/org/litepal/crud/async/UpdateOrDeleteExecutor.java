// Stands in for LitePal 1.x's org.litepal.crud.async.UpdateOrDeleteExecutor: runs a pending update on a
// worker thread once listen() is called and hands the changed-row count to the callback on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.concurrent.Callable;

public class UpdateOrDeleteExecutor {

    private final Callable<Integer> task;

    public UpdateOrDeleteExecutor(Callable<Integer> task) {
        this.task = task;
    }

    public void listen(final UpdateOrDeleteCallback callback) {
        new Thread() {
            @Override
            public void run() {
                int rows;
                try {
                    rows = task.call();
                } catch (Exception e) {
                    rows = 0;
                }
                final int result = rows;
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
