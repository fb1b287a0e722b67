/*
 * Base for response beans, exposing each as a multi-item adapter entry of type 0.
 */
package com.base.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class Data implements Serializable ,MultiItemEntity {
    @Override
    public int getItemType() {
        return 0;
    }
}
