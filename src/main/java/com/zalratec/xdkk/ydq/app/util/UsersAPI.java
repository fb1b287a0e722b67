package com.zalratec.xdkk.ydq.app.util;

/**
 * EventBus event: a login has finished (posted by WXEntryActivity after the WeChat login); the
 * login screens close and the invite page reloads on it.
 */
public class UsersAPI {
}
