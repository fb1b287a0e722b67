// Stand-in for the QQ Connect SDK result callback.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object value);

    void onError(UiError error);

    void onCancel();
}
