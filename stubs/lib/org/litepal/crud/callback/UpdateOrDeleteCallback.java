// Stands in for LitePal 1.x's org.litepal.crud.callback.UpdateOrDeleteCallback: told on the main thread how many rows an async update changed.
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
