// Stands in for LitePal 1.x's org.litepal.crud.callback.SaveCallback: told on the main thread whether an async save worked.
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
