/*
 * Wraps a page of items that may arrive under either list or lists, plus total_page. getList
 * prefers lists, falls back to list, and hands back a fresh empty ArrayList when both are null.
 * setList writes only lists, and toString prints only lists.
 */
package com.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonObjTypeResp<T> implements Serializable {


    public List<T> list;
    public List<T> lists;

    public int total_page;

    public  List<T> getList(){
        if (lists == null){
            return list == null?new ArrayList<T>():list;
        }else{
            return lists == null?new ArrayList<T>():lists;
        }

    }

    public void setList(List<T> list) {
        this.lists = list;
    }

    @Override
    public String toString() {
        return "CommonObjTypeResp{" +
                "list=" + lists +
                ", total_page=" + total_page +
                "} " + super.toString();
    }
}
