/*
 * Loads a book's chapter text files into memory and walks through the current chapter character by
 * character for the page reader. Chapters are numbered from 1: chapter n is catalog entry n-1, is
 * read from bookPath/<chapter_num>.txt, and is stored in cacheMap under key n. cacheBook must have
 * stored the current chapter before nextChar, preChar, preLine, current or getNowChapterSize read
 * it, and these all share the position field. The chapter and read-location setters also update
 * the shelf record through LitePal, matched by novel id and the current user id.
 */
package com.zalratec.xdkk.ydq.app.view.readpage.util;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.zalratec.xdkk.ydq.app.util.UserTool;
import com.zalratec.xdkk.ydq.app.view.readpage.Cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BookUtil {


    /**
     * Chapters in reading order. Chapter number n maps to index n-1, and the list size is the
     * upper bound for every chapter number that gets cached.
     */
    private List<ChapterModel> catalog = new ArrayList<>();
    private RackBookModel rackBookModel;
    private int nowShowChapter;// 现在展示的章节
    /**
     * Keys are 1-based chapter numbers and values hold the whole processed chapter text. Entries
     * are never removed here.
     */
    protected final HashMap<Integer, Cache> cacheMap = new HashMap<>();// 章节缓存
    /**
     * 每次读取的字符块长度
     */
    public final static int cachedSize = 20000;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Index into the current chapter's cached chars. nextChar and preChar move it first and then
     * read, so after a forward step it points at the char just returned. It is not reset when the
     * chapter changes.
     */
    public int position;// 现在展示到的文字位置

    public HashMap<Integer, Cache> getCacheMap() {
        return cacheMap;
    }

    public BookUtil(final RackBookModel rackBookModelArg, List<ChapterModel> catalogArg) {
        rackBookModel = rackBookModelArg;
        catalog = catalogArg;
        nowShowChapter = rackBookModel.getNowChapter();
    }


    public int getNowShowChapter() {
        return nowShowChapter;
    }

    /**
     * 设置当前展示章节
     *
     * @param nowShowChapterArg
     */
    public void setNowShowChapter(int nowShowChapterArg) {
        // 设置章节
        nowShowChapter = nowShowChapterArg;

        // Stores the new chapter, resets the saved read offset to 0, and saves progress as chapter
        // divided by getRid() as a two-decimal percent. For example, chapter 50 with getRid() 200
        // gives 0.25, stored as "25.00%". Position and cacheMap are left untouched here.
        ContentValues contentValues = new ContentValues();
        contentValues.put("nowChapter", nowShowChapter);
        contentValues.put("readBegin", 0);
        float a = rackBookModel.getRid();
        float b = nowShowChapter;
        float c = b / a;
        DecimalFormat df = new DecimalFormat("0.00");
        double f = c * 100.00;
        String percent = df.format(f);
        contentValues.put("reading_progress", percent + "%");
        DataSupport.updateAll(RackBookModel.class, contentValues, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
    }

    /**
     * 设置当前阅读位置
     *
     * @param readBegin
     */
    public void setNowReadLocation(int readBegin) {
        // Only the stored readBegin changes; the in-memory position field is not touched.
        ContentValues contentValues = new ContentValues();
        contentValues.put("readBegin", readBegin);
        DataSupport.updateAll(RackBookModel.class, contentValues, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
    }


    /**
     * 打开并记载文件
     */
    public synchronized void openBook() throws IOException {

        // Only calls made through openBook are serialized by this lock; cacheBook itself is not
        // synchronized.
        cacheBook();
    }

    /**
     * 读取缓存当前章节及下一章节
     */
    public void cacheBook() throws IOException {


        // A book with no charset gets utf-8 both in the database and on the model before any file
        // is opened, because the reader below is built from getCharSet().
        if (TextUtils.isEmpty(rackBookModel.getCharSet())) {
            String m_strCharsetName = "utf-8";
            // 给数据库charSet赋值
            ContentValues contentValues = new ContentValues();
            contentValues.put("charSet", m_strCharsetName);
            DataSupport.updateAll(RackBookModel.class, contentValues, "novel_id = ? and user_id = ?", rackBookModel.getNovel_id(), UserTool.optUserId());
            rackBookModel.setCharSet(m_strCharsetName);
        }

        // 先加载当前章节
        for (int i = nowShowChapter; i <= nowShowChapter + 1; i++) {

            // The loop tries the current chapter and then the next one. It stops once the number
            // passes the catalog end, so on the last chapter only that one is tried.
            if (i > catalog.size()) {
                break;
            }

            final Cache cache0 = cacheMap.get(i);
            // A chapter that is already cached is skipped and the loop goes on to the next one.
            if (cache0 != null) {
                continue;
            }

            ChapterModel chapter = catalog.get(i - 1);
            File article = new File(rackBookModel.getBookPath() + "/"
                    + chapter.getChapter_num() + ".txt");
            // A missing file ends the whole loop, so if the current chapter's file is absent the
            // next chapter is not tried either.
            if (!article.exists()) {
                break;
            }
            InputStreamReader isr = new InputStreamReader(
                    new FileInputStream(article), rackBookModel.getCharSet());

            StringBuilder sb = new StringBuilder();
            // Reads in cachedSize blocks until end of file. After each block, a new Cache holding
            // all text read so far replaces the map entry, so the entry is complete only after the
            // loop. An empty file leaves no entry at all.
            while (true) {
                // A fresh array holds '\0' in any slot the read did not fill, and the "\0"
                // replacement below strips those.
                char[] tempchars = new char[cachedSize];
                if (isr.read(tempchars) == -1) {
                    break;
                }
                // 替换空格并装换新的char
                String temp = new String(tempchars);
                // The order matters: "\r\n\r\n" and "</p><p>" become a single "\n" before every
                // "\r" and "\n" gets a two-space indent, since indenting first would stop them
                // from matching. For example, "a\r\n\r\nb" becomes "a\nb" and then "a\n  b".
                temp = temp.replaceAll("\r\n\r\n", "\n")
                        .replaceAll("</p><p>", "\n").replaceAll("\r", "\r  ")
                        .replaceAll("\n", "\n  ").replaceAll("\0", "");
                tempchars = sb.append(temp).toString().toCharArray();

                Cache cache = new Cache();
                cache.setSize(tempchars.length);
                cache.setData(tempchars);
                cacheMap.put(i, cache);
            }

            // 关闭文件
            isr.close();
        }


        // 再加载上一章节
        if (nowShowChapter > 1) {
            // The previous chapter is catalog index nowShowChapter-2 and is stored under key
            // nowShowChapter-1. Unlike the loop above, this does not check cacheMap first, so each
            // call reads it again and replaces the entry.
            LogUtil.e("开始缓存2：");
            ChapterModel chapter = catalog.get(nowShowChapter - 1 - 1);
            File article = new File(rackBookModel.getBookPath() + "/"
                    + chapter.getChapter_num() + ".txt");
            if (article.exists()) {
                InputStreamReader isr = new InputStreamReader(
                        new FileInputStream(article), rackBookModel.getCharSet());

                StringBuilder sb = new StringBuilder();
                while (true) {
                    char[] tempchars = new char[cachedSize];
                    if (isr.read(tempchars) == -1) {
                        break;
                    }
                    // 替换空格并装换新的char
                    String temp = new String(tempchars);
                    temp = temp.replaceAll("\r\n\r\n", "\n")
                            .replaceAll("</p><p>", "\n").replaceAll("\r", "\r  ")
                            .replaceAll("\n", "\n  ").replaceAll("\0", "");
                    tempchars = sb.append(temp).toString().toCharArray();

                    Cache cache = new Cache();
                    cache.setSize(tempchars.length);
                    cache.setData(tempchars);
                    cacheMap.put(nowShowChapter - 1, cache);
                }

                // 关闭文件
                isr.close();
            }
        }


    }


    /**
     * Caches one chapter on demand. Returns true if it was already cached or its file existed and
     * was read, and false if the number is past the catalog end or the file is missing. An
     * existing but empty file still returns true with no entry stored.
     */
    public boolean cacheBook(int chapterNum) throws IOException {
        boolean b = false;


        if (chapterNum <= catalog.size()) {
            final Cache cache = cacheMap.get(chapterNum);
            if (cache != null) {
                b = true;
            } else {

                ChapterModel chapter = catalog.get(chapterNum - 1);
                File article = new File(rackBookModel.getBookPath() + "/"
                        + chapter.getChapter_num() + ".txt");

                if (article.exists()) {
                    InputStreamReader isr = new InputStreamReader(
                            new FileInputStream(article), rackBookModel.getCharSet());
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        char[] tempchars = new char[cachedSize];
                        if (isr.read(tempchars) == -1) {
                            break;
                        }
                        // 替换空格并装换新的char
                        String temp = new String(tempchars);
                        temp = temp.replaceAll("\r\n\r\n", "\n")
                                .replaceAll("</p><p>", "\n").replaceAll("\r", "\r  ")
                                .replaceAll("\n", "\n  ").replaceAll("\0", "");
                        tempchars = sb.append(temp).toString().toCharArray();

                        Cache cache5 = new Cache();
                        cache5.setSize(tempchars.length);
                        cache5.setData(tempchars);
                        cacheMap.put(chapterNum, cache5);
                    }
                    // 关闭文件
                    isr.close();
                    b = true;

                }
            }
        }


        return b;
    }


    /**
     * 获取下一个字符
     *
     * @param isF true，表示看看下一个是啥，不移动下标,为false表示下移一位
     * @return 下一个字符，如果是-1表示结束
     */
    public int nextChar(boolean isF) {
        // 32 is the space character, returned when the lookup fails, for example when the current
        // chapter is not cached and getSize throws.
        int line = 32;
        // If current() throws after the increment, position stays moved forward even though a
        // space is returned.
        try {
            int size = cacheMap.get(nowShowChapter).getSize();
            position++;
            // At the end, position is clamped to size, one past the last char, so a following
            // preChar(false) returns the last char. For example, with size 5 and position 4,
            // position becomes 5 and -1 is returned.
            if (position >= size) {
                position = size;
                return -1;
            } else {
                line = current();
                // Peeking undoes the increment after reading, leaving position where it was.
                if (isF) {
                    position--;
                }
            }

        } catch (Exception e) {
            //　just in case
            line = 32;
        }
        return line;
    }


    /**
     * 获取上一个字符
     *
     * @param isF true，表示看看上一个是啥，不移动下标，false表示移动一位
     * @return 上一个字符，如果返回-1表示当前章节到头了，即上一章
     */
    public int preChar(boolean isF) {
        // There is no catch here, unlike nextChar, so an uncached chapter throws from current().
        position--;
        if (position < 0) {
            position = 0;
            return -1;
        } else {
            int line = current();
            if (isF) {
                position++;
            }
            return line;

        }
    }


    /**
     * 获取上一段落字符，函数被调用时，光标应该指向当前段首的下一位置
     */
    public char[] preLine() {
        // Walks backward, prepending chars, and leaves position on the char where it stopped,
        // which is not included. For example, data "ab\ncd" with position 5 collects 'd', then
        // 'c', stops on '\n', and returns "cd" with position 2.
        if (position <= 0) {
            return null;
        }
        String pre2 = "";

        int it;

        while (position >= 0) {
            it = preChar(false);
            // Reaching the start returns what was gathered, with chars[0] included and position at
            // 0.
            if (it == -1) {
                return pre2.toCharArray();
            }

            char preStr = (char) it;

            // 遇到换行符，或前一个字符是回车时结束
            if ((preStr + "").equals("\n") || ((char) preChar(true) + "").equals("\r")) {
                break;
            } else {
                pre2 = preStr + pre2;
            }
        }

        return pre2.toCharArray();
    }


    /**
     * Throws if the chapter has no cache entry, and throws an index error when position equals
     * size, the value nextChar leaves after reaching the end.
     */
    public char current() {
        Cache cache = cacheMap.get(nowShowChapter);
        char[] chars = cache.getData();
        char cha = chars[position];
        return cha;
    }



    /**
     * The size is the char count after the text transform, not the file length.
     */
    public int getNowChapterSize() throws Exception {
        Cache cache = cacheMap.get(nowShowChapter);
        return cache.getSize();
    }
}
