package com.zalratec.xdkk.ydq.app.helper;

import android.os.SystemClock;
import android.util.SparseArray;

import com.base.encode.EncodeType;
import com.base.log.Logger;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本地TXT文件
 */
public class LocalTxtHelper {
    public static final String TAG = "k";
    public static final String UTF_8 = "UTF-8";
    public static final String US_ASCII = "US-ASCII";
    public static final String ISO = "UTF-8";

    /**
     * 以行为基准：阅读每页的行数
     */
    public static int MAX_ROW = 1000;

    /**
     * 根据读取的文本，返回的文本编码
     */
    public static String getEncodeType(String fileName) {
        Charset charset = null;
        try {
            CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
            detector.add(new ParsingDetector(false));
            detector.add(JChardetFacade.getInstance());
            detector.add(ASCIIDetector.getInstance());
            detector.add(UnicodeDetector.getInstance());
            java.io.BufferedInputStream bin = new java.io.BufferedInputStream(new java.io.FileInputStream(fileName));
            try {
                charset = detector.detectCodepage(bin, 8);
            } finally {
                if (bin != null) {
                    bin.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return charset == null ? ISO : "" + charset.name();
    }

    public static final boolean NEED_PRINT = false;

    /**
     * 按字节计算文件页数，文件不存在时返回-1
     */
    public static int getPage(String fileName) {
        long startTime = SystemClock.currentThreadTimeMillis();
        int pages = -1;
        File file = new File(fileName);
        if (file != null && file.exists()) {
            long fileTotalSize = file.length();
            System.out.println("文件字节长度" + fileTotalSize + "|||" + (fileTotalSize / THRESHOLD_SIZE));

            pages = (int) (fileTotalSize % THRESHOLD_SIZE == 0 ? fileTotalSize / THRESHOLD_SIZE : (fileTotalSize / THRESHOLD_SIZE) + 1);
            Logger.e(TAG, "文件长度" + fileTotalSize + "|||" + (fileTotalSize / THRESHOLD_SIZE) + "|页数|" + pages);

            long endTime = SystemClock.currentThreadTimeMillis();
            Logger.e(TAG, "k##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        }
        return pages;
    }

    /**
     * 1页1千字节
     */
    public static final int THRESHOLD_SIZE = 1000;

    public static final int READ_SIZE = 1000;

    public static char[] getBuffs(String fileName, int page, List<Integer> mLinkedList) {
        long startTime = System.currentTimeMillis();
        char[] buf = new char[THRESHOLD_SIZE];
        RandomAccessFile rf = null;
        try {
            long skip = 0;
            if (!mLinkedList.isEmpty()) {
                skip = mLinkedList.get(mLinkedList.size() - 1);
            }
            rf = new RandomAccessFile(fileName, "r");
            String encode = getEncodeType(fileName);
            if (US_ASCII.equals(encode)) encode = ISO;

            long fileLength = rf.length();
            int begin = fileLength > 0 ? (page - 1) * THRESHOLD_SIZE : 0;
            int realSkip = begin - (int) skip;
            System.out.print("\n");
            System.out.println("==");
            System.out.println("#编码#" + encode + "#起始位置#" + realSkip + "#校正位置#" + skip);
            System.out.println("========");
            rf.seek(realSkip); // 文件偏移量
            byte[] buff = new byte[THRESHOLD_SIZE];
            int byteread = rf.read(buff, 0, buff.length);

            byte bytesI[] = new byte[1];
            byte bytesII[] = new byte[2];
            byte bytesIII[] = new byte[3];

            boolean hasTailBytes = false;
            byte[] newResult = null;
            int trailingBytesToDrop = 0;

            if (byteread != -1) {
                newResult = new byte[byteread];
                for (int x = 0; x < newResult.length; x++) {
                    newResult[x] = buff[x];
                }
                print(newResult, "newResult");

                // 取末尾的字节，用于判断末尾是否截断了多字节字符
                if (true) {
                    int indexI = bytesI.length - 1;
                    if (byteread >= bytesI.length) {
                        for (int x = newResult.length - 1; x >= 0; x--) {
                            hasTailBytes = true;
                            if (indexI < 0) {
                                break;
                            }
                            bytesII[indexI] = newResult[x];
                            indexI--;
                        }
                    }
                    print(bytesI, "bytesI");

                    int indexII = bytesII.length - 1;
                    if (byteread >= bytesII.length) {
                        for (int x = newResult.length - 1; x >= 0; x--) {
                            hasTailBytes = true;
                            if (indexII < 0) {
                                break;
                            }
                            bytesII[indexII] = newResult[x];
                            indexII--;
                        }
                    }
                    print(bytesII, "bytesII");

                    int indexIII = bytesIII.length - 1;
                    if (byteread >= bytesIII.length) {
                        for (int x = newResult.length - 1; x >= 0; x--) {
                            hasTailBytes = true;
                            if (indexIII < 0) {
                                break;
                            }
                            bytesIII[indexIII] = newResult[x];
                            indexIII--;
                        }
                    }
                    print(bytesIII, "bytesIII");
                }

                if (hasTailBytes) {
                    String keyI = new String(bytesI, encode);
                    String keyII = new String(bytesII, encode);
                    String keyIII = new String(bytesIII, encode);

                    byte[] temp2 = {bytesIII[0], bytesIII[1]};
                    String key4 = new String(temp2, encode);
                    System.out.println("key4=" + key4);

                    boolean isMessyCodeKeyI = LocalTxtHelper.isMessyCode(keyI);
                    boolean isMessyCodeKeyII = LocalTxtHelper.isMessyCode(keyII);
                    boolean isMessyCodeKeyIII = LocalTxtHelper.isMessyCode(keyIII);

                    // trailingBytesToDrop：末尾需要丢弃的字节数
                    if (isMessyCodeKeyI) {
                        if (isMessyCodeKeyII) {
                            if (isMessyCodeKeyIII) {
                                trailingBytesToDrop = 3;
                            } else {
                                trailingBytesToDrop = 2;
                            }
                        } else {
                            trailingBytesToDrop = 1;
                        }
                    } else {
                        if (isMessyCodeKeyIII) {
                            trailingBytesToDrop = 3;
                        } else {
                            trailingBytesToDrop = 0;
                        }
                    }

                    mLinkedList.add(trailingBytesToDrop);
                }
            }

            newResult = new byte[byteread != -1 ? byteread - trailingBytesToDrop : 0];
            if (byteread != -1) {
                for (int x = 0; x < byteread - trailingBytesToDrop; x++) {
                    newResult[x] = buff[x];
                }
            }

            String bufStr = new String(newResult, encode);
            bufStr = bufStr.replaceAll("\u0000", "");
            System.out.print(bufStr);
            buf = bufStr.toCharArray();

            Logger.e(TAG, "==文件读出数据实际长度==" + buf.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (rf != null) {
                try {
                    rf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        long endTime = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        Logger.e(TAG, "k##读文件耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        return buf;
    }

    public static void print(byte[] newResult, String tag) {
    }


    public static char[] getBuffsII(String fileName, int page, List<Integer> skip) {
        long startTime = SystemClock.currentThreadTimeMillis();
        char[] buf = new char[1000];

        try (BufferedInputStream bin = new BufferedInputStream(new FileInputStream(fileName));
             FileInputStream fin = new FileInputStream(fileName);
             InputStreamReader reader = new InputStreamReader(
                    fin, getEncodeType(fileName))) {// 考虑到编码格式

            if (!skip.isEmpty()) {
                int skipIndex = 0;
                for (int x = 0; x < skip.size(); x++) {
                    int vaule = skip.get(x);
                    if (vaule != -1) {
                        skipIndex += vaule;
                    }
                }
                reader.skip(skipIndex);
            }

            skip.add(reader.read(buf, 0, buf.length));
            String bufStr = new String(buf);
            bufStr = bufStr.replaceAll("\r\n\r\n", "\n");
            bufStr = bufStr.replaceAll("</p><p>", "\n");
            bufStr = bufStr.replaceAll("\r", "\r ");
            bufStr = bufStr.replaceAll("\n", "\n ");
            bufStr = bufStr.replaceAll("\u0000", "");
            buf = bufStr.toCharArray();
            System.out.println(bufStr);

            if (bin != null) {
                bin.close();
            }

            if (reader != null) {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        long endTime = SystemClock.currentThreadTimeMillis();
        Logger.e(TAG, "k##解析耗时,读文件##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        return buf;
    }


    /**
     * 判断一个字符串是否含有中文
     */
    public static boolean isChinese(String str) {
        boolean flg = false;
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        if (matcher.find()) {
            flg = true;
        }
        return flg;
    }

    /**
     * 判断一个字符串是否含有单词字符
     */
    public static boolean isChar(String str) {
        boolean flg = false;
        String regEx = "\\w";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        if (matcher.find()) {
            flg = true;
        }
        return flg;
    }

    /**
     * 去掉空白和标点后，含有非字母、数字、汉字的字符即视为乱码
     */
    public static boolean isMessyCode(String strName) {
        try {
            Pattern p = Pattern.compile("\\s*|\t*|\r*|\n*");
            Matcher m = p.matcher(strName);
            String after = m.replaceAll("");
            String temp = after.replaceAll("\\p{P}", "");
            char[] ch = temp.trim().toCharArray();
            for (int i = 0; i < ch.length; i++) {
                char c = ch[i];
                if (!Character.isLetterOrDigit(c)) {
                    if (!("" + ch[i]).matches("[\u4E00-\u9FA5]+")) {
                        return true;
                    }
                }
            }
            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void main(String[] args) {
        String fileFullPath = "/Users/demo/Desktop/tst.txt";
        System.currentTimeMillis();
        int[] ints = exeSubchapterI(fileFullPath);
        System.out.println("#分" + ints[0] + "#页,最后一页#" + ints[1]);

        long startTime = System.currentTimeMillis();
        long length = getTxtSize(fileFullPath, 0, 1, ints);
        long endTime = System.currentTimeMillis();
        System.out.println("字符长度:" + length + "##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");

        startTime = System.currentTimeMillis();
        List<ChapterModel> lists = new ArrayList<>();
        for (int x = 1; x <= ints[0]; x++) {
        }
        endTime = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");

    }

    /**
     * 计算字符偏移，并把每页的偏移记入SKIPS
     */
    public static long getTxtSize(String fileFullPath, long result, int page, int[] ints) {
        return getTxtSize(fileFullPath, result, page, ints, MAX_ROW);
    }

    /**
     * 计算字符偏移，并把每页的偏移记入SKIPS
     */
    public static long getTxtSize(String fileFullPath, long result, int page, int[] ints, int beginIndex) {
        if (page <= ints[0]) {
            long startTime = System.currentTimeMillis();
            String encode = getEncodeType(fileFullPath);
            if (US_ASCII.equals(encode)) encode = ISO;
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileFullPath), encode))) {
                long skip = result > 0 ? result : 0;
                System.out.println("跳" + skip + "字节" + "跳" + skip + "字符");
                in.skip(skip);
                ChapterModel.SKIPS.put(page, skip);
                if (page == ints[0] && ints[1] != 0) {
                    beginIndex = ints[1];
                }

                System.out.println("读第" + page + "页,读" + beginIndex + "行");
                System.out.print("beginIndex:" + beginIndex);

                int[] consumed = new int[1];
                for (int y = 0; y < beginIndex; y++) {
                    EncodeType.readCountedLine(in, consumed);
                }
                result += consumed[0];

                System.out.println();

                System.out.println("======" + System.lineSeparator() + "======---" + System.getProperty("line.separator") + "|||");
                System.out.println("==================");

            } catch (Exception x) {
                System.out.println("读异常" + x);
                return result;
            }

            long endTime = System.currentTimeMillis();
            Logger.e("kk", "读第" + (page + 1) + "页#解析耗##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");

            result = getTxtSize(fileFullPath, result, page + 1, ints, beginIndex);
        }


        return result;
    }

    /**
     * 章节分页
     *
     * @param filePath
     * @return int [0]：计算的页数 int [1]：最后页的行数
     */
    public static int[] exeSubchapterI(String filePath, int pageSize) {
        int[] pages = new int[2];
        int lineNumber = getFileLineNumberII(filePath);
        if (lineNumber != 0) {
            int lastRow = lineNumber % pageSize;
            int len;
            if (lastRow == 0) {
                len = lineNumber / pageSize; // 共几页
            } else {
                len = lineNumber / pageSize + 1; // 共几页
            }
            pages[0] = len;
            pages[1] = lastRow;
        }
        System.out.println("一共" + lineNumber + "行,分" + pages[0] + "页");
        Logger.e("k", "按" + pageSize + "分,一共" + lineNumber + "行,一共" + lineNumber + "行,分" + pages[0] + "页");
        return pages;
    }

    public static int[] exeSubchapterI(String filePath) {
        return exeSubchapterI(filePath, MAX_ROW);
    }


    /**
     * 按换行符统计行数
     */
    public static int getFileLineNumberII(String fileName) {
        long startTime = System.currentTimeMillis();
        int count = 0;
        try (InputStream is = new BufferedInputStream(new FileInputStream(fileName))) {
            byte[] c = new byte[1024 * 5];
            int readChars;
            count = 1;
            while ((readChars = is.read(c)) != -1) {//读到结尾
                for (int i = 0; i < readChars; ++i) {
                    if (c[i] == '\n') {
                        ++count;
                    }
                }
            }
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        Logger.e("kk", "##获取行" + count + "号解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        return count;
    }


    /**
     * 获取文件行数
     */
    public static int getFileLineNumber(String filePath) {
        long startTime = System.currentTimeMillis();
        int pages = 0;// Lines
        LineNumberReader lineNumberReader;
        try {
            lineNumberReader = new LineNumberReader(new FileReader(filePath));
            lineNumberReader.skip(Long.MAX_VALUE);
            pages = lineNumberReader.getLineNumber() + 1;
            lineNumberReader.close();
        } catch (Exception e) {
        }

        long endTime = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        Logger.e("kk", "##获取行号解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        return pages;
    }

    /**
     * 统计文本文件的行数
     */
    public static int getLines(String filePath) {
        int fileLines = 0;
        FileInputStream inputStream = null;
        Scanner sc = null;
        try {
            String encode = getEncodeType(filePath);
            if (US_ASCII.equals(encode)) encode = ISO;
            inputStream = new FileInputStream(filePath);
            sc = new Scanner(inputStream, encode);
            while (sc.hasNextLine()) {
                fileLines++;
                sc.nextLine();
            }

        } catch (IOException e) {
            return fileLines;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (sc != null) {
                sc.close();
            }
        }
        return fileLines;
    }

    public static void mains(String[] args) throws IOException {
        File dir = new File("C:\\TDDOWNLOAD\\query.log.td");
        FileInputStream fin = new FileInputStream(dir);
        FileChannel fcin = fin.getChannel();
        ByteBuffer rBuffer = ByteBuffer.allocate(50 * 1024 * 1024);
        while (true) {
            rBuffer.clear();
            int r = fcin.read(rBuffer);
            if (r == -1) {
                break;
            }
            //limit设置为当前position，并将position归0
            rBuffer.flip();
            FileOutputStream fout = new FileOutputStream("d:\\temp\\" + Math.random() + ".log");
            FileChannel fcout = fout.getChannel();
            fcout.write(rBuffer);
            System.out.println(rBuffer);
            fout.close();
        }
        fin.close();
    }

    /**
     * 按PAGE_COUNT个字符为一页读取txt文件中的内容
     */
    public static char[] getBuffs(String fileFullPath, int page, int[] ints) {
        long startTime = System.currentTimeMillis();
        char[] buf = new char[0];

        String encode = getEncodeType(fileFullPath);
        if (US_ASCII.equals(encode)) encode = ISO;

        try (FileInputStream in = new FileInputStream(fileFullPath);
             BufferedReader is = new BufferedReader(new InputStreamReader(in, encode))) {
            char[] c = new char[PAGE_COUNT];
            long skip = (page - 1) * PAGE_COUNT;
            is.skip(skip);
            if (Thread.currentThread().isInterrupted()) {
                Logger.e("bug", "k内部线程： 你取消我干啥？");
                return buf;
            }
            long len = is.read(c);
            if (Thread.currentThread().isInterrupted()) {
                Logger.e("bug", "k内部线程： 你取消我干啥？");
                return buf;
            }
            if (page == ints[0] && ints[1] >= 0) {
                if (len != -1) {
                    buf = new char[(int) len];
                    for (int i = 0; i < len; i++) {
                        buf[i] = c[i];
                    }
                }
            } else {
                buf = c;
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        long endTime = System.currentTimeMillis();
        System.out.println("##读取章节解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        Logger.e("result", "===结果===|\n" + new String(buf) + "\n===结果===\n");
        return buf;
    }

    public static char[] getBuffs(String fileFullPath, long skip, int page, int[] ints) {
        long startTime = System.currentTimeMillis();
        char[] buf = new char[0];

        String encode = getEncodeType(fileFullPath);
        boolean equals = US_ASCII.equals(encode);

        if (equals) encode = ISO;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileFullPath), encode))) {
            in.skip(skip);

            int beginIndex = MAX_ROW;
            if (page == ints[0] && ints[1] != 0) {
                beginIndex = ints[1];
            }
            Logger.e(TAG, "#读第#" + page + "页跳过" + skip + "字符,读" + beginIndex + "行");
            Logger.e("s", "#读第#" + page + "页跳过" + skip + "字符,读" + beginIndex + "行");
            System.out.println("读第" + page + "页,读" + beginIndex + "行");

            StringBuilder stringBuilder = new StringBuilder();
            for (int y = 0; y < beginIndex; y++) {
                String tmp = in.readLine();
                if (tmp != null) {
                    stringBuilder.append(tmp + "\n");
                }
            }

            char[] chars = stringBuilder.toString().toCharArray();
            buf = chars;
        } catch (Exception x) {
            System.out.println("读异常" + x + "");
            Logger.e(TAG, "读异常" + x + "");
        }

        long endTime = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        Logger.e(TAG, "读出字符长度" + buf.length + "##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");

        return buf;

    }

    public static char[] getBuffs(String fileFullPath, SparseArray<Integer> novels, int page, int[] ints) {
        long startTime = System.currentTimeMillis();
        char[] buf = new char[0];

        String encode = getEncodeType(fileFullPath);
        boolean equals = US_ASCII.equals(encode);

        if (equals) encode = ISO;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileFullPath), encode))) {
            int skip = 0;
            if (novels != null) {
                int storedPages = novels.size();
                if (page > storedPages) {
                    for (int x = 1; x < page; x++) {
                        if (novels.get(x) != null) {
                            skip += novels.get(x);
                        }
                    }
                } else {
                    for (int x = 1; x < page; x++) {
                        if (novels.get(x) != null) {
                            skip += novels.get(x);
                        }
                    }
                }
            }
            in.skip(skip);

            int beginIndex = MAX_ROW;
            if (page == ints[0] && ints[1] != 0) {
                beginIndex = ints[1];
            }
            Logger.e(TAG, "#读第#" + page + "页跳过" + skip + "字符,读" + beginIndex + "行");
            Logger.e("x", "#读第#" + page + "页跳过" + skip + "字符,读" + beginIndex + "行");
            System.out.println("读第" + page + "页,读" + beginIndex + "行");

            StringBuilder stringBuilder = new StringBuilder();
            for (int y = 0; y < beginIndex; y++) {
                String tmp = in.readLine();
                if (tmp != null) {
                    stringBuilder.append(tmp + "\n");
                }
            }

            char[] chars = stringBuilder.toString().toCharArray();
            buf = chars;
            novels.put(page, buf.length);
        } catch (Exception x) {
            System.out.println("读异常" + x + "");
            Logger.e("s", "读异常" + x + "");
        }

        long endTime = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        Logger.e("s", "##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");

        return buf;
    }

    public static char[] getBuffs(String fileFullPath, long skipValue, SparseArray<Integer> novels, int page, int[] ints) {
        long startTime = System.currentTimeMillis();
        char[] buf = new char[0];

        String encode = getEncodeType(fileFullPath);
        boolean equals = US_ASCII.equals(encode);

        if (equals) encode = ISO;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileFullPath), encode))) {
            long skip = 0;
            if (novels != null) {
                int storedPages = novels.size();
                if (page > storedPages) {
                    for (int x = 1; x < page; x++) {
                        if (novels.get(x) != null) {
                            skip += novels.get(x);
                        }
                    }
                } else {
                    for (int x = 0; x < storedPages; x++) {
                        if (novels.get(x) != null) {
                            skip += novels.get(x);
                        }
                    }
                }
            }
            // 以传入的偏移量为准
            skip = skipValue;
            in.skip(skip);

            int beginIndex = MAX_ROW;
            if (page == ints[0] && ints[1] != 0) {
                beginIndex = ints[1];
            }
            Logger.e(TAG, "#读第#" + page + "页跳过" + skip + "字符,读" + beginIndex + "行");
            Logger.e("s", "#读第#" + page + "页跳过" + skip + "字符,读" + beginIndex + "行");
            System.out.println("读第" + page + "页,读" + beginIndex + "行");

            StringBuilder stringBuilder = new StringBuilder();
            for (int y = 0; y < beginIndex; y++) {
                String tmp = in.readLine();
                if (tmp != null) {
                    stringBuilder.append(tmp + "\n");
                }
            }

            char[] chars = stringBuilder.toString().toCharArray();
            buf = chars;
            novels.put(page, buf.length);
        } catch (Exception x) {
            System.out.println("读异常" + x + "");
            Logger.e("s", "读异常" + x + "");
        }

        long endTime = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        Logger.e("s", "##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");

        return buf;
    }


    public static final int PAGE_COUNT = 1024 * 50;
    /**
     * 统计总字符，获取章节分页
     *
     * @return int[0]：总页数 int[1]：最后一页的容量
     */
    public static int[] exeSubchapterII(int fileLength) {
        int[] pages = new int[2];
        if (fileLength != 0) {
            int end = fileLength % PAGE_COUNT;
            int len;// 总共多少页
            if (end == 0) {
                len = fileLength / PAGE_COUNT;// 共几页
            } else {
                len = (fileLength / PAGE_COUNT) + 1;// 共几页
            }
            pages[0] = len;
            pages[1] = end;
        }
        for (int x = 1; x <= pages[0]; x++) {
            ChapterModel.SKIPS.put(x, (x - 1) * (long) PAGE_COUNT);
        }

        System.out.println("一共" + fileLength + "个字符,分" + pages[0] + "页");
        Logger.e("kk", "一共" + fileLength + "个字符,分" + pages[0] + "页");
        return pages;
    }

    /**
     * 统计总字符数量
     */
    public static int count(String fileName) {
        long startTime = System.currentTimeMillis();
        int count = 0;
        try {
            String encode = getEncodeType(fileName);
            if (US_ASCII.equals(encode)) encode = ISO;
            try (InputStream in = new FileInputStream(fileName);
                 BufferedReader is = new BufferedReader(new InputStreamReader(in, encode))) {
                char[] c = new char[1024 * 50];
                int readChars;
                count = 0;
                while ((readChars = is.read(c)) != -1) {
                    count += readChars;
                }
                count+=1;
                is.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        System.out.println("##获取字符个数------" + count + "个解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        Logger.e("kk", "##获取字符个数------" + count + "个解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        return count;
    }
}
