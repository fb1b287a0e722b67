/*
 * Splits a text file into chapters by character offset, then reads or writes one chapter.
 * getFileCharSize gives the total character count, which smartCurtChapterII takes as maxCharSize
 * to close the last chapter. Each resulting Smart's start and length then drive getBuffsII, and
 * that char buffer can go to writerFiles. All three readers pick the charset the same way, with
 * US-ASCII replaced by UTF-8, so their character offsets agree.
 */
package com.zalratec.xdkk.ydq.app.readlogical.smart;

import com.base.encode.EncodeType;
import com.base.log.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartChutChapter {
    public static final String TAG = "SmartChutChapter";

    public static final int BUFF = 1024 * 50;

    public static final int LINE_THRESHOLD = 1024 * 50;//行阈值
    /**
     * Same expression isHit compiles: a line starting with 第 or 弟, then one or more CJK characters
     * or digits, then 章, such as 第12章 or 第十章.
     */
    public static final String matchIII = "^[第|弟][[\\u4e00-\\u9fa5]|\\d]+章";

    /**
     * Counts decoded characters, including each line's own line break, so the
     * count matches the offsets made by smartCurtChapterII. On IOException it returns whatever was
     * counted so far, possibly 0.
     */
    public static int getFileCharSize(String path) {
        long begin = System.currentTimeMillis();
        int number = 0;
        try {
            String encodeType = EncodeType.getEncodeType(path);
            // UTF-8 decodes pure ASCII the same way and also accepts multi-byte characters, so it
            // stands in for US-ASCII.
            if ("US-ASCII".equals(encodeType)) {
                encodeType = "UTF-8";
            }
            FileInputStream fs = new FileInputStream(path);
            BufferedReader is = new BufferedReader(new InputStreamReader(
                    fs,
                    encodeType
            ));

            int[] consumed = new int[1];
            // consumed[0] is read as a running total after each line, so only the value after the
            // last line is kept.
            while (EncodeType.readCountedLine(is, consumed) != null) {
                number = consumed[0];
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        System.out.println("##获取字符个数------" + number + "个解析耗时##" + (end - begin) + "##毫秒##" + (end - begin) / 1000 + "##秒##");
        return number;
    }

    /**
     * Returns a map from 1-based chapter number to its Smart. An empty map means splitting failed.
     * Each line counts as its length with its own line break, the same as getFileCharSize, so maxCharSize should
     * come from that method.
     */
    public static HashMap<Integer, Smart> smartCurtChapterII(String path, long maxCharSize) {
        long begin = System.currentTimeMillis();
        HashMap<Integer, Smart> lists = new HashMap<>();
        List<Integer> mList = new ArrayList<>();
        List<String> mChapters = new ArrayList<>();
        int number = 0;
        try {
            String encodeType = EncodeType.getEncodeType(path);
            if ("US-ASCII".equals(encodeType)) {
                encodeType = "UTF-8";
            }
            FileInputStream fs = new FileInputStream(path);
            BufferedReader is = new BufferedReader(new InputStreamReader(
                    fs,
                    encodeType
            ));
            long maxLenght = 0;
            String line = null;
            int[] consumed = new int[1];
            // i counts lines already read; with the check below, the loop gives up after 51200
            // lines if only the opening chapter exists.
            int i =0;
            while ((line = EncodeType.readCountedLine(is, consumed)) != null) {
                if ((i >= 1024 * 50) && mList.size()==1){ //读了5W行仍只有起始章节,视为分章失败
                    Logger.e("SmartChutChapter","给你太多机会,还没有命中分章失败了,读这么多行还分不出来吗");
                    break;
                }else {
                    Logger.e("SmartChutChapter", "读第" + ++i + "行");

                    // maxLenght is 0 only before the first line is counted, so offset 0 always
                    // opens chapter 1, named 引子 when the first line is not a title.
                    if (maxLenght == 0) {//第一次强行命中
                        if (isHit(line)) {
                            mChapters.add(line);
                        } else {
                            mChapters.add("引子");
                        }
                        mList.add((int) maxLenght);

                    } else {
                        if (isHit(line)) {
                            mChapters.add(line);
                            mList.add((int) maxLenght);
                        }
                    }

                    // Updated after the hit test so the next line sees its own start offset.
                    maxLenght = consumed[0];
                }
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }



        // 10240 or more title hits counts as a failed split and returns an empty map.
        if(mList.size()<1024*10) {//章节数过多视为分章失败
            long end = System.currentTimeMillis();
            System.out.println("获取所有章节:" + mList.size());
            for (int x = 0; x < mList.size(); x++) {
                Smart smart = new Smart();
                int page = x + 1;
                smart.chapterName = mChapters.get(x);
                smart.page = page;
                smart.start = mList.get(x);
                // For the last chapter, end holds the total character count. Example:
                // maxCharSize 1000, start 800 gives end 1000, and getLength gives 200.
                if ((x + 1) > mList.size() - 1) {
                    smart.end = maxCharSize;
                } else {
                    // A chapter ends where the next title starts, so titles belong to their own
                    // chapter's text.
                    smart.end = mList.get(x + 1);
                }

                //检查章节长度
                if(smart.getLength()>=1024*500){  //章节最多500K,超过则视为分章失败
                    System.out.println("分章失败了:"+smart.getLength());
                    Logger.e("SmartChutChapter","分章失败了");
                    // One chapter of 500K characters or more discards every chapter already put,
                    // so callers only see a complete map or an empty one.
                    lists.clear();
                    break;
                }else {
                    lists.put(page, smart);
                }
            }
            System.out.println("##获取字符个数------" + number + "个解析耗时##" + (end - begin) + "##毫秒##" + (end - begin) / 1000 + "##秒##");
            Logger.e("SmartChutChapter", "##智能分章------" + number + "个解析耗时##" + (end - begin) + "##毫秒##" + (end - begin) / 1000 + "##秒##");
        }else{
            Logger.e("SmartChutChapter", "分章失败了,分了1W章,骗鬼呢");
            lists.clear();
            return lists;
        }

            return lists;

    }

    //判断一行是否为章节标题
    public static boolean isHit(String line) {
        // Compiled on every call; find with the ^ anchor only tests the start of the line.
        String regEx = "^[第|弟][[\\u4e00-\\u9fa5]|\\d]+章";
        String str = line;
        //m.find() 整个字符串只要有匹配就OK
        //m.matches() 整个字符串必须全部要匹配的上
        //m.lookingAt() 匹配的是头
        Pattern pat = Pattern.compile(regEx); //编译正则表达式
        Matcher matcher = pat.matcher(str);
        boolean rs = false;
        if (matcher.find()) {
            rs = true;
        } else {
            rs = false;
        }
        return rs;
    }

    public static char[] getBuffsII(String path, Smart smart) {

        // Stays empty on IOException or interruption, so callers treat an empty array as no
        // content.
        char[] buffs = new char[0];


        long begin = System.currentTimeMillis();
        String encodeType = EncodeType.getEncodeType(path);
        if ("US-ASCII".equals(encodeType)) {
            encodeType = "UTF-8";
        }
        try {
            FileInputStream fs = new FileInputStream(path);
            BufferedReader is = new BufferedReader(new InputStreamReader(
                    fs,
                    encodeType
            ));
            // Sized from getLength, which recomputes from start and end, so the Smart must come
            // from smartCurtChapterII or match its offsets.
            char[] X = new char[smart.getLength()];

            // skip counts decoded characters, matching the offsets smartCurtChapterII recorded,
            // not bytes.
            is.skip(smart.start);

            // Checked around the blocking skip and read so a cancelled reader returns at once
            // without building the chapter.
            if(Thread.currentThread().isInterrupted()){

                Logger.e("bug" , "SmartChutChapter内部线程： 你取消我干啥？");
                is.close();
                return buffs;
            }

            is.read(X);

            if(Thread.currentThread().isInterrupted()){

                Logger.e("bug" , "SmartChutChapter内部线程： 你取消我干啥？");

                is.close();
                return buffs;
            }
            buffs = X;

            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (end - begin) + "##毫秒##" + (end - begin) / 1000 + "##秒##");
        Logger.e("SmartChutChapter", "##解析耗时##" + (end - begin) + "##毫秒##" + (end - begin) / 1000 + "##秒##");
        return buffs;

    }

    //把章节内容写入同目录下的单独文件

    public static void writerFiles(String path, Smart smart, String encodeType, char[] X) {
        try {
            //path 绝对路径
            String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            System.out.println(name);
            String filesName = name + smart.page + ".txt";
            System.out.println(filesName);
            String np = path.substring(0, path.lastIndexOf("/") + 1) + filesName;
            System.out.println(np);
            // Opening the stream replaces any earlier file for the same page.
            FileOutputStream fos = new FileOutputStream(np);
            BufferedWriter outs = new BufferedWriter(new OutputStreamWriter(
                    fos,
                    encodeType
            ));

            outs.write(X);
            outs.flush();
            outs.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
