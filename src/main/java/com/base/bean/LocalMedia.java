/*
 * Plain adapter entry whose item type is fixed at construction. The no-argument form uses type 0
 * and leaves shows false. The typed form sets shows by a coin flip from a new Random.
 */
package com.base.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Random;

public class LocalMedia implements Serializable,MultiItemEntity{

    public int itemType;

    public boolean shows;
    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isSelc;
    public LocalMedia(){
        this.itemType = 0;
    }

    public LocalMedia(int itemType) {
        this.itemType = itemType;
        shows = new Random().nextBoolean();
    }
}
