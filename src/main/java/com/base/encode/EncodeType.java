/*
 * Splits a text file into pages for reading and returns a single page's text on request, after
 * detecting the file's charset with cpdetector. There are three schemes: pages of READ_SIZE bytes
 * (getPage, and getBuffs with a List), chunks of READ_SIZE decoded characters (getPageII,
 * getBuffsII), and pages of SIZE lines (exeSubchapterI, the other getBuffs overloads, getTxtSize).
 * The class holds no state of its own. Callers pass in a List, SparseArray or result array that
 * records the offsets already found, so pages must be read in order from the first for the offsets
 * to add up. Every read reopens the file and runs charset detection again.
 */
package com.base.encode;

import android.os.SystemClock;
import android.util.SparseArray;

import com.base.log.Logger;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EncodeType {

    /**
     * Gates the byte dumps in print; while false, print writes nothing.
     */
    public static final boolean NEED_PRINT = false;

    /**
     * 系统默认编码
     */
    public static final String ISO = "UTF-8";

    /**
     * 单次最大读出长度
     */
    public static final int READ_SIZE = 1000;

    /**
     * 一页最多行
     */
    public static final int MAX_ROW = 500;
    /**
     *  @see #exeSubchapterI(String)
     */
    public static final int SIZE = MAX_ROW;

    /**
     * Log tag shared by most Logger calls here.
     */
    public static final String TAG = "task";

    public static final String UTF_8 = "UTF-8";
    /**
     * When detection reports this charset, the readers decode with UTF_8 instead.
     */
    public static final String US_ASCII = "US-ASCII";


    /**
     * 按文件字符总数计算页数
     * @param url 文件路径
     * @return 页数
     */
    public static int getPageII(String url){
        // Counts the decoded characters, not bytes, so a multibyte character counts once toward
        // the page total.
        long startTime = SystemClock.currentThreadTimeMillis();
        int size = 0;
        try {
            BufferedInputStream bin=new BufferedInputStream(new FileInputStream(url));
            InputStreamReader tInputStreamReader=new InputStreamReader(new FileInputStream(url), getEncodeType(url));
            // Each pass adds the characters read in a chunk of up to READ_SIZE and stops once read
            // returns -1. If an exception occurs, size keeps whatever was counted before it.
            while (true) {
                char[] buff = new char[READ_SIZE];
                int len = tInputStreamReader.read(buff);
                if (len != -1) {
                    size += len;
                }
                if (!(-1 != len)) {
                    break;
                }
            }
            tInputStreamReader.close();
            if(bin!=null){
                bin.close();
            }
            if(tInputStreamReader!=null){
                tInputStreamReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rounds the page count up: 2500 characters give 2 full pages plus one partial, so 3;
        // exactly 2000 gives 2; 0 gives 0.
        int pageNumber = (size % READ_SIZE == 0) ? size / READ_SIZE : (size / READ_SIZE) + 1;
        Logger.e(TAG, "文件长度" + size + "|||" + (size / READ_SIZE) + "|页数|" + pageNumber);
        long endTime = SystemClock.currentThreadTimeMillis();
        Logger.e(TAG, "task##解析耗时##" + (endTime - startTime) + "##毫秒##" + (endTime - startTime) / 1000 + "##秒##");
        return pageNumber;
    }

    /**
     * 文件编码类型
     * @param url
     * @return
     */
    public static String getEncodeType(String url){
        Charset charset = null;
        try {

            // The detectors are tried in the order they are added: parsing, jchardet, ASCII, then
            // Unicode.
            CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();

            detector.add(new ParsingDetector(false));
            detector.add(JChardetFacade.getInstance());
            detector.add(ASCIIDetector.getInstance());
            detector.add(UnicodeDetector.getInstance());
            BufferedInputStream bin = new BufferedInputStream(new FileInputStream(url));
            // Passes a length of 8 to the detector along with the buffered stream.
            charset = detector.detectCodepage(bin, 8);
            if(bin!=null){
                bin.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null charset, including after any caught exception, falls back to ISO; otherwise the
        // detected name is returned.
        return charset==null?ISO:charset.name()+"";
    }

    /**
     * 按文件字节长度计算页数
     * @param url
     * @return 页数,文件不存在时为 -1
     */
    public static int getPage(String url){
        long startTime = SystemClock.currentThreadTimeMillis();
        File f = new File(url);
        // A missing file returns -1 so callers can tell it from an empty file, which gives 0
        // pages.
        if (null == f || !f.exists()) {
            return -1;
        }
        long fileLength = f.length();
        System.out.println("文件字节长度" + fileLength + "|||" + (fileLength / READ_SIZE));
        // Ceiling division on the byte length: 1000 bytes give 1 page and 1001 give 2. The long
        // result is narrowed to int on return.
        long pages = (fileLength % READ_SIZE == 0) ? fileLength / READ_SIZE : (fileLength / READ_SIZE) + 1;
        Logger.e(TAG, "文件长度" + fileLength + "|||" + (fileLength / READ_SIZE) + "|页数|" + pages);
        long endTime = SystemClock.currentThreadTimeMillis();
        Logger.e(TAG, "task##解析耗时##" + (endTime - startTime) + "##毫秒##" + (endTime - startTime) / 1000 + "##秒##");
        return (int) pages;
    }


    /**
     * 按行分页,返回总页数与最后一页行数
     * @param url
     * @return
     */
    public static int[] exeSubchapterI(String url){
        // Uses SIZE lines per page.
        return exeSubchapterI(url,SIZE);
    }
    /**
     * 按行分页,返回总页数与最后一页行数
     * @param url 文件路径
     * @param singlePageMaxRow 单页最大行数
     * @return
     */
    public static int[] exeSubchapterI(String url,int singlePageMaxRow) {
        // Stays {0, 0} when the line count is 0, which happens when reading the file fails.
        int[] arr = new int[2];

        int lineNumber = getFileLineNumber(url);
        if (lineNumber != 0) {
            int totalNumber = lineNumber % singlePageMaxRow;
            // Total pages are the line count divided by the page size, rounded up. With 1234 lines
            // and 500 per page, this gives 3.
            totalNumber = (totalNumber == 0) ? lineNumber / singlePageMaxRow : lineNumber / singlePageMaxRow + 1;
            arr[0] = totalNumber;
            // Holds the line count of the last page, or 0 when that page is full. 1234 lines give
            // 234 and 1000 lines give 0, and readers then treat the last page as a full SIZE
            // lines. A singlePageMaxRow of 0 with a nonzero line count throws ArithmeticException
            // here.
            arr[1] = lineNumber % singlePageMaxRow;
        }
        System.out.println("一共" + lineNumber + "行,分" + arr[0] + "页");
        Logger.e("NovelReadLocalTxtActivity", "一共" + lineNumber + "行,分" + arr[0] + "页");
        return arr;
    }

    /**
     * 读取文本总行数
     * @param url
     * @return
     */
    public static int getFileLineNumber(String url){
        long startTime = System.currentTimeMillis();
        int lines = 0;
        try {
            LineNumberReader lineNumberReader = new LineNumberReader(new FileReader(url));
            // Skipping to the end makes LineNumberReader count every \n, \r or \r\n terminator it
            // passes.
            lineNumberReader.skip(Long.MAX_VALUE);
            // Adds one for the text after the last terminator. A file with no terminator counts as
            // 1 line, an existing empty file also counts as 1, and a file ending in a newline
            // counts a trailing empty line.
            lines = lineNumberReader.getLineNumber() + 1;
            lineNumberReader.close();
        } catch (Exception e) {

        }
        long endTime = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (endTime - startTime) + "##毫秒##" + (endTime - startTime) / 1000 + "##秒##");

        return lines;
    }

    /**
     * 读取指定页的字
     * @param url 文件路径
     * @param step 页码
     * @param mLinkedList 各页末尾截掉的字节数记录
     * @return
     */
    public static char[] getBuffs(String url,int step,List<Integer> mLinkedList){
        // Reads one page of at most READ_SIZE bytes starting at byte (step - 1) * READ_SIZE. It
        // then drops a trailing multibyte character that the byte cut split. mLinkedList holds the
        // number of bytes trimmed from each page, in page order, and the entries of the earlier
        // pages are summed to pull this page's start back. For example, step 3 with entries of 1
        // and 2 gives a start of 2000 - 3 = 1997.
        char[] buffs = new char[READ_SIZE];
        long startTime = System.currentTimeMillis();
        RandomAccessFile fileAccess = null;
        try {

            int skips = 0;
            // Only the entries for pages before step are summed, and only as many as the list
            // holds, so a short list corrects less.
            for (int i = 0; i < step - 1 && i < mLinkedList.size(); i++) {
                skips += mLinkedList.get(i);
            }
            fileAccess = new RandomAccessFile(url, "r");
            String  encodeType = getEncodeType(url);

            if (US_ASCII.equals(encodeType)){
                encodeType = UTF_8;
            }
            // An empty file always starts at 0; otherwise the page's nominal byte offset is taken
            // before the correction is subtracted.
            int start = (fileAccess.length() > 0) ? (step - 1) * READ_SIZE : 0;
            start = start - skips;
            System.out.print("\n");
            System.out.println("==");
            System.out.println("#编码#" + encodeType + "#起始位置#" + start + "#校正位置#" + skips);
            System.out.println("========");
            fileAccess.seek(start);
            byte[] bs = new byte[READ_SIZE];
            // len is -1 when the start is at or past the end of the file; otherwise it is at most
            // READ_SIZE.
            int len = fileAccess.read(bs, 0, bs.length);

            // 末尾 1、2、3 个字节,用于判断多字节字符是否被截断
            byte[] bytesI = new byte[1];
            byte[] bytesII = new byte[2];
            byte[] bytesIII = new byte[3];
            boolean isMessCode = false;
            int trailingBytesToDrop = 0;
            if(len!=-1) {
                byte[] newResult = new byte[len];
                for (int i = 0; i < len; i++) {
                    newResult[i] = bs[i];
                }
                print(newResult,"newResult");
                // Copies the last 1, 2 and 3 bytes of the page into bytesI, bytesII and bytesIII,
                // keeping their order. Each copy runs only if len reaches that size, so a shorter
                // read leaves the larger arrays partly zero. isMessCode becomes true as soon as
                // len is at least 1.
                int a = bytesI.length - 1;
                if (len >= bytesI.length){
                    for (int i = newResult.length - 1; i >= 0; i--) {
                        isMessCode = true;
                        if(a < 0){
                            break;
                        }
                        bytesI[a--] = newResult[i];
                    }
                }
                print(bytesI,"bytesI");
                a = bytesII.length - 1;
                if (len >= bytesII.length){
                    for (int i = newResult.length - 1; i >= 0; i--) {
                        isMessCode = true;
                        if(a < 0){
                            break;
                        }
                        bytesII[a--] = newResult[i];
                    }
                }
                print(bytesII,"bytesII");
                a = bytesIII.length - 1;
                if (len >= bytesIII.length){
                    for (int i = newResult.length - 1; i >= 0; i--) {
                        isMessCode = true;
                        if(a < 0){
                            break;
                        }
                        bytesIII[a--] = newResult[i];
                    }
                }
                print(bytesIII,"bytesIII");
            }

            // Works out how many trailing bytes to drop. If the last byte alone decodes as
            // garbled, the code tries the last 2, then the last 3, and stops at the first that
            // decodes cleanly. If the last byte is clean but the last 3 are garbled, 3 bytes are
            // dropped. The count is recorded at this page's position, so the following pages
            // start that many bytes earlier.
            if (isMessCode) {
                String key1 = new String(bytesI,encodeType);
                String key2 = new String(bytesII,encodeType);
                String key3 = new String(bytesIII,encodeType);
                // The first two of the last three bytes are decoded only for the log line that
                // follows.
                byte[] bytesIIII = new byte[]{bytesIII[0],bytesIII[1]};
                String key4 = new String(bytesIIII,encodeType);
                System.out.println("key4="+key4);
                // For example, a UTF-8 page ending in "ab" and then the lead byte of a three-byte
                // character decodes every key with a replacement character, which isMessyCode
                // flags, so 3 bytes are dropped. A page ending in a newline or an ASCII letter
                // gives a clean key1 and a clean key3, so nothing is dropped.
                if (isMessyCode(key1)) {
                    if (!isMessyCode(key2)) {
                        trailingBytesToDrop = 1;
                    } else if (!isMessyCode(key3)) {
                        trailingBytesToDrop = 0;
                    } else {
                        trailingBytesToDrop = 3;
                    }
                } else {
                    trailingBytesToDrop = 0;
                    if (isMessyCode(key3)) {
                        trailingBytesToDrop = 3;
                    }
                }
                // Overwrites the entry when this page was read before. The entry is appended only
                // when the list holds exactly the earlier pages, so it stays aligned with page
                // numbers; in any other case the count is not recorded.
                if (mLinkedList.size() >= step) {
                    mLinkedList.set(step - 1, trailingBytesToDrop);
                } else if (mLinkedList.size() == step - 1) {
                    mLinkedList.add(trailingBytesToDrop);
                }
            }
            // The kept bytes are the read bytes minus the dropped tail, or none at end of file.
            byte[] newResult = new byte[len != -1 ? len - trailingBytesToDrop : 0];
            if(len!=-1){
                for (int i = 0; i < len-trailingBytesToDrop; i++) {
                    newResult[i] = bs[i];
                }
            }
            String str;
            if (!UTF_8.equals(encodeType)){
            }
            // 去掉空字符
            str = new String(newResult,encodeType).replaceAll("\0", "");
            System.out.print(str);
            // The returned length is in characters and can be much less than READ_SIZE for
            // multibyte text.
            buffs = str.toCharArray();


            Logger.e(TAG, "==文件读出数据实际长度=="+buffs.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the file on both the normal and the IOException path.
            if (fileAccess != null) {
                try {
                    fileAccess.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long endTime = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (endTime - startTime) + "##毫秒##" + (endTime - startTime) / 1000 + "##秒##");
        Logger.e(TAG, "task##读文件耗时##" + (endTime - startTime) + "##毫秒##" + (endTime - startTime) / 1000 + "##秒##");
        return buffs;
    }

    public static  void print(byte[] a,String name){
        // Prints each byte with its index and the given label, and only when NEED_PRINT is set.
        if (NEED_PRINT){
            System.out.print("\n");
            for (int i=0;i<a.length;i++){
                System.out.print("##"+name+" i=" + i + " c=" + a[i]);
            }
        }
    }

    /**
     * 读取指定数量的字
     * @param url 文件路经
     * @param step 跳过记录
     * @param page 当前页码
     * @return
     */
    public static char[] getBuffsII(String url,int page,List<Integer> step){
        long startTime = SystemClock.currentThreadTimeMillis();
        char[] buffs = new char[READ_SIZE];
        try {
            BufferedInputStream bin=new BufferedInputStream(new FileInputStream(url));
            InputStreamReader tInputStreamReader=new InputStreamReader(new FileInputStream(url), getEncodeType(url));
            // step holds the character count returned by each earlier call. A -1, appended once
            // the end is reached, is left out of the sum, so the skip is the number of characters
            // already delivered.
            if(!step.isEmpty()){
                int skip = 0;
                for (int i = 0; i < step.size(); i++) {
                    int vaule = step.get(i);
                    if(vaule!=-1){
                        skip += vaule;
                    }
                }
                tInputStreamReader.skip(skip);
            }
            // Appends this read's count, or -1 at the end, so the next call skips past it. This
            // call pattern only works if pages are requested in sequence.
            step.add(tInputStreamReader.read(buffs, 0, buffs.length));
            // Converts the whole array. Slots past the characters actually read keep their initial
            // '\0', which the replacement below removes.
            String txt = new String(buffs);
            // Collapses a blank-line pair into one newline and turns a "</p><p>" boundary into a
            // newline. It then puts a space after every \r and \n; that must come after the
            // collapse, or the \r\n\r\n pattern would no longer match.
            txt = txt.replaceAll("\r\n\r\n", "\n");
            txt = txt.replaceAll("</p><p>", "\n");
            txt = txt.replaceAll("\r", "\r ");
            txt = txt.replaceAll("\n", "\n ");
            txt = txt.replaceAll("\0", "");
            buffs = txt.toCharArray();
            System.out.println(txt);
            if(bin!=null){
                bin.close();
            }
            if(tInputStreamReader!=null){
                tInputStreamReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long endTime = SystemClock.currentThreadTimeMillis();
        Logger.e(TAG, "task##解析耗时,读文件##" + (endTime - startTime) + "##毫秒##" + (endTime - startTime) / 1000 + "##秒##");
        return buffs;
    }

    /**
     * 判断是否含有中文，仅适合中文汉字，不包含标点
     * @param str
     * @return 是：true<br/> 否：false
     */
    public static boolean isChinese(String str){
        // Matches one character in the range U+4E00 to U+9FA5; find succeeds if any such character
        // occurs anywhere in str.
        String regEx = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        boolean flg = false;
        if (matcher.find()){
            flg = true;
        }
        return flg;
    }

    /**
     * 判断是否含有字母、数字或下划线
     * @param str
     * @return 是：true<br/> 否：false
     */
    public static boolean isChar(String str){
        // \w matches one letter, digit or underscore, and find looks for any occurrence in str.
        String regEx = "\\w";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        boolean flg = false;
        if (matcher.find()){
            flg = true;
        }
        return flg;
    }

    /**
     * 判断是不是乱码
     * @param strName
     * @return 是：true  否：false
     */
    public static boolean isMessyCode(String strName) {
        try {
            // Removes every whitespace character, including tabs and line breaks. The next step
            // removes every Unicode punctuation character, so text made only of spaces and
            // punctuation is not flagged.
            Pattern p = Pattern.compile("\\s*|\t*|\r*|\n*");
            Matcher m = p.matcher(strName);
            String after = m.replaceAll("");
            String temp = after.replaceAll("\\p{P}", "");
            char[] ch = temp.trim().toCharArray();
            for (int i = 0; i < ch.length; i++) {
                char c = ch[i];
                // A remaining character is flagged only if it is neither a letter or digit nor in
                // the isChinese range. A decoder replacement character is therefore flagged, while
                // an empty or fully stripped string returns false.
                if (!Character.isLetterOrDigit(c)) {
                    if (!isChinese(""+ch[i])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 本地测试分页与统计耗时
     */
    public static void main(String[] args) {
        String url = "/Users/someone/Desktop/tst.txt";
        long startTime = System.currentTimeMillis();

        // Computes the line-based page count first, because getTxtSize needs the result array to
        // know where to stop.
        int[] result = EncodeType.exeSubchapterI(url);
        System.out.println("#分"+result[0]+"#页,最后一页#"+ result[1]);
        startTime = System.currentTimeMillis();
        // Starting from page 1 with no offset, this returns the character count of the whole file.
        long size = EncodeType.getTxtSize(url, 0, 1, result);

        long endTime = System.currentTimeMillis();

        System.out.println("字符长度:" + size + "##解析耗时##" + (endTime - startTime) + "##毫秒##" + (endTime - startTime) / 1000 + "##秒##");

        startTime = System.currentTimeMillis();
        List<String> list = new ArrayList<String>();
        for (int i=1;i<=result[0];i++){
        }

        endTime = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (endTime - startTime) + "##毫秒##" + (endTime - startTime) / 1000 + "##秒##");
    }

    /**
     *   @see #getBuffs(String,long,int,int[])
     * 获取文本内容
     * @param url 文本路径
     * @param step key:为页码,value:为字符数<p></p>
     * @param page 页码
     * @param result 总页数计算出的存储结构
     * @return
     */
    public static char[] getBuffs(String url, SparseArray<Integer> step, int page,int[] result) {
        char[] txt = new char[0];
        long startTime = System.currentTimeMillis();

        String encode = getEncodeType(url);
        boolean flag = false;
        if (US_ASCII.equals(encode)){
            flag = true;
        }
        try {
            if (flag){
                encode = UTF_8;
            }
            // The stream is decoded with the detected charset, or UTF-8 for US-ASCII. Skip counts
            // therefore apply to decoded characters.
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(url),encode));
            try {
                String line = "";
                StringBuilder sb = new StringBuilder();
                int skip = 0;
                // step maps page number to the number of characters read for that page. It sums
                // pages 1 to page-1, and missing keys count as 0.
                if(step!=null){
                    int size = step.size();
                    if(page>size){
                        for (int j = 1; j < page; j++) {
                            if(step.get(j)!=null){
                                skip += step.get(j);
                            }
                        }
                    }else{
                        for (int j = 1; j < page; j++) {
                            if(step.get(j)!=null){
                                skip += step.get(j);
                            }
                        }
                    }
                }
                // Moves past the characters recorded for all earlier pages. With pages 1 and 2
                // stored as 20000 and 19876, page 3 skips 39876 characters.
                in.skip(skip);
                int length = SIZE;
                // The last page reads only its leftover line count when that count is nonzero.
                // With result {3, 234}, page 3 reads 234 lines and pages 1 and 2 read 500 lines
                // each.
                if ((page == result[0]) && (result[1] != 0)) {
                    length = result[1];
                }
                Logger.e(TAG, "#读第#" + page + "页跳过" + skip + "字符,读" + length + "行");
                Logger.e("s", "#读第#" + page + "页跳过" + skip + "字符,读" + length + "行");
                System.out.println("读第" + page + "页,读" + length + "行");
                // A one-element array lets readCountedLine add to a single running total across
                // all lines of the page.
                int[] consumed = new int[1];
                for (int i = 0; i < length; i++) {
                    line = readCountedLine(in, consumed);
                    if (line != null) {
                        // Each line is re-terminated with a single \n, while the stored length
                        // counts the characters read, terminators included.
                        sb.append(line + "\n");
                    }
                }
                txt = sb.toString().toCharArray();
                // Stores the characters this page consumed under its page number, so a later call
                // for the next page can skip past it. If a page is never read, its key is missing
                // and later skips fall short.
                step.put(page, consumed[0]);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            System.out.println("读异常"+e+"");
            Logger.e("s", "读异常"+e+"");
        }

        long endTime = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (endTime - startTime) + "##毫秒##" + (endTime - startTime) / 1000 + "##秒##");
        Logger.e("s", "##解析耗时##" + (endTime - startTime) + "##毫秒##" + (endTime - startTime) / 1000 + "##秒##");
        return txt;
    }

    /**
     * Reads one line like readLine and adds the characters read, terminator included, to consumed[0].
     */
    public static String readCountedLine(BufferedReader in, int[] consumed) throws IOException {
        StringBuilder line = new StringBuilder();
        // Returns null only when the stream is already at its end, and then adds nothing to
        // consumed.
        int c = in.read();
        if (c == -1) {
            return null;
        }
        while (c != -1 && c != '\n' && c != '\r') {
            line.append((char) c);
            consumed[0]++;
            c = in.read();
        }
        // Counts the terminator that ended the line. Nothing is added when the line ended at end
        // of file.
        if (c != -1) {
            consumed[0]++;
        }
        // After a \r, a following \n is counted as part of the same terminator. Any other
        // character is pushed back with mark and reset for the next call. For example, "ab\r\ncd"
        // returns "ab" and adds 4.
        if (c == '\r') {
            in.mark(1);
            if (in.read() == '\n') {
                consumed[0]++;
            } else {
                in.reset();
            }
        }
        return line.toString();
    }

    /**
     *
     * 获取文本内容
     * @param url 文本路径
     * @param step 跳过的字符数
     * @param page 页码
     * @param result 总页数计算出的存储结构
     * @return
     */
    public static char[] getBuffs(String url, long step, int page,int[] result) {
        char[] txt = new char[0];
        long startTime = System.currentTimeMillis();
        String encode = getEncodeType(url);
        boolean flag = false;
        if (US_ASCII.equals(encode)){
            flag = true;
        }
        try {
            if (flag){
                encode = UTF_8;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(url),encode));
            try {
                String line = "";
                StringBuilder sb = new StringBuilder();
                // The caller supplies the number of decoded characters to skip, which is usually a
                // total built up by getTxtSize.
                in.skip(step);
                int beginIndex = SIZE;
                // Uses the same last-page rule as the SparseArray overload: the leftover line
                // count when it is nonzero, otherwise SIZE lines.
                if ((page == result[0]) && (result[1] != 0)) {
                    beginIndex = result[1];
                }
                Logger.e(TAG, "#读第#" + page + "页跳过" + step + "字符,读" + beginIndex + "行");
                Logger.e("s", "#读第#" + page + "页跳过" + step + "字符,读" + beginIndex + "行");
                System.out.println("读第" + page + "页,读" + beginIndex + "行");
                for (int i = 0; i < beginIndex; i++) {
                    line = in.readLine();
                    if (line != null) {
                        // readLine strips the terminator, so each line is re-ended with a single
                        // \n.
                        sb.append(line + "\n");
                    }
                }
                txt = sb.toString().toCharArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            System.out.println("读异常"+e+"");
            Logger.e("s", "读异常"+e+"");
        }

        long endTime = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (endTime - startTime) + "##毫秒##" + (endTime - startTime) / 1000 + "##秒##");
        Logger.e("s", "##解析耗时##" + (endTime - startTime) + "##毫秒##" + (endTime - startTime) / 1000 + "##秒##");
        return txt;
    }

    /**
     *  @see #getTxtSize(String,long,int,int[],int)
     * 获取指定区间　文本的字数
     * @param url
     * @param step 默认 0 如果存在该参数,如第3页的字数已经计算将进行跳过统计
     * @param page 为第几页
     * @param result 记载分页相关信息
     * @return
     */
    public static long getTxtSize(String url, long step, int page,int[] result) {
        // Uses SIZE lines per page.
        return getTxtSize(url,step,page,result, SIZE);
    }
    /**
     * 获取指定区间　文本的字数
     * @param url 文件路径
     * @param step 默认 0 如果存在该参数,如第3页的字数已经计算将进行跳过统计
     * @param page 为第几页
     * @param result 记载分页相关信息
     * @param pageSize 一页显示的行数
     * @return
     */
    public static long getTxtSize(String url, long step, int page,int[] result,int pageSize) {
        // Starts from the character offset passed in and adds each page's character count from
        // page through result[0]. A page past result[0] returns step unchanged.
        long size = step;
        if (page<=result[0]) {
            String encode = getEncodeType(url);
            boolean flag = false;
            if (US_ASCII.equals(encode)) {
                flag = true;
            }
            try {
                if (flag) {
                    encode = UTF_8;
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(url), encode));
                try {
                    String line = "";
                    long skip = (size > 0) ? size : 0;
                    System.out.println("跳" + skip + "字节跳" + skip + "字符");
                    // Skips the characters counted so far, so each level of recursion starts
                    // reading where the previous page ended.
                    in.skip(skip);
                    int beginIndex = pageSize;
                    // The last page reads its leftover line count when that count is nonzero. With
                    // result {2, 100} from page 1, page 1 reads 500 lines and page 2 reads 100.
                    if ((page == result[0]) && (result[1] != 0)) {
                        beginIndex = result[1];
                    }
                    System.out.println("读第" + page + "页,读" + beginIndex + "行");
                    System.out.print("beginIndex:" + beginIndex + "");
                    for (int i = 0; i < beginIndex; i++) {
                        line = in.readLine();
                        if (line != null) {
                            // Each line counts its characters plus one for the terminator.
                            size+=(line + "\n").length();
                        }
                    }
                    System.out.println("");
                    System.out.println("======"+System.lineSeparator()+"======---"+System.getProperty("line.separator")+"|||");
                    System.out.println("==================");
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                System.out.println("读异常"+e+"");
            }
            int nextStep = page + 1;
            System.currentTimeMillis();
            // Recurses into the next page with the running total, so the recursion depth equals
            // the number of remaining pages. Each level reopens the file and runs charset
            // detection again.
            size = getTxtSize(url, size, nextStep,result,pageSize);
        }
        return size;
    }

}
