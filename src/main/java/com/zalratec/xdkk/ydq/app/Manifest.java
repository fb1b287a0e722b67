/*
 * Holds two permission name strings as constants in a nested permission class.
 */
package com.zalratec.xdkk.ydq.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.galnetec.novel.permission.JPUSH_MESSAGE";
    public static final String app="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.reader.xdkk.ydq.app";
  }
}
