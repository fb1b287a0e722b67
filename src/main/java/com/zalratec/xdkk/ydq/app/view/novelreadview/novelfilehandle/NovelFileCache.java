/*
 * Holds one chapter's decoded text as a char array with a page count; getData hands back an empty
 * array rather than null when no text was set.
 */
package com.zalratec.xdkk.ydq.app.view.novelreadview.novelfilehandle;

import com.base.log.Logger;

public class NovelFileCache {
    public String TAG = NovelFileCache.class.getSimpleName();
    private char[] data;
    public int pageCount=1;

    public char [] getData() {
        if(data==null)data=new char[0];
        Logger.e(TAG,data.length+"");
        return data;
    }

    public void setData(char[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NovelFileCache{" +
                "data=" + getData().length +
                ", pageCount=" + pageCount +
                '}';
    }
}
