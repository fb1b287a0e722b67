/*
 * One-method callback that receives any number of untyped arguments when invoked.
 */
package com.base;

/**
 * 用于所有通用的回调
 *
 */

public interface CommonCallBackI {
    void doCallback(Object... objs);
}
