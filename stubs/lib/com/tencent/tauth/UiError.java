// Stand-in for the QQ Connect SDK error passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
