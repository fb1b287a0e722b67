// Stand-in for the QQ Connect SDK user-info request; the app only declares a field of this type.
package com.tencent.connect;

public class UserInfo {
}
