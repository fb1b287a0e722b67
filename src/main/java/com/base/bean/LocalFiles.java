/*
 * Describes one file or folder entry for a multi-item list and, by extending LitePal's
 * DataSupport, one storable row. The type field doubles as the adapter item type, so DIR,
 * TXT_FILE, SCAN_FILE, OTHER_FILE and SHOW_DEL each select a layout. path, absPath, name and size
 * describe the entry; isAdded, isUpper and isSelc carry list state. getSize turns the raw size
 * into text through SizeFormatUtil.
 */
package com.base.bean;

import com.base.SizeFormatUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class LocalFiles extends DataSupport implements Serializable ,MultiItemEntity{
    public static final int DIR = 0;
    public static final int TXT_FILE = 1;
    public static final int SCAN_FILE = 2;//本地扫描的文件
    public static final int OTHER_FILE = 3;//其他文件
    public static final int SHOW_DEL = 100;

    public String path;
    public String absPath;

    public boolean isAdded = false;
    public boolean isUpper = false;
    public boolean isSelc;//是否选中 ， 批量删除
    public long size;
    public String name;
    public String user_id ="";

    public int type = DIR ;

    /**
     * Switches the entry to SHOW_DEL and returns this, so the switch can be chained right after
     * construction.
     */
    public LocalFiles type(){
        this.type = SHOW_DEL;
        return this;
    }

    public LocalFiles (){

    }
    public LocalFiles(boolean isUpper){
        this.isUpper = isUpper;
        this.type = DIR;
    }

    public String getSize(){
        return SizeFormatUtil.formatSize(size);
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public String toString() {
        return "LocalFiles{" +
                "path='" + path + '\'' +
                ", absPath='" + absPath + '\'' +
                ", isAdded=" + isAdded +
                ", isUpper=" + isUpper +
                ", size=" + size +
                ", name='" + name + '\'' +
                ", id='" + "" + '\'' +
                ", type=" + type +
                '}';
    }
}
