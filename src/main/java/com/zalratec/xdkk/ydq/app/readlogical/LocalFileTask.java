/*
 * Static helpers split a local text file into chapters, by byte length (SIZE bytes each) or by
 * line count (MAX_ROW lines each), read one byte chapter back and count lines. The instance is a
 * Runnable that idles in 100 ms sleeps until destory clears its flag.
 */
package com.zalratec.xdkk.ydq.app.readlogical;

import com.zalratec.xdkk.ydq.app.helper.LocalTxtHelper;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;

/**
 * 本地任务线程
 * 
 */
public class LocalFileTask implements Runnable {
	/**
	 * volatile so that a false written by destory on another thread is seen by the loop in run.
	 */
	public volatile boolean runing = true;
	// 文件编码方式
	public static final String UTF_8 = "UTF-8";
	// 章节长度
	public static final int SIZE = 30000;

	// 一章3段文字
	public static final int MAX_ROW = 3;

	/**
	 * 通过字节字符进行章节分配处理
	 * 
	 * @return
	 */
	public static int exeSubchapterII(String filePath) {
		// Returns -1 for a missing file, 0 for an empty one, else the byte length over SIZE
		// rounded up: 65000 bytes give 2 full chapters plus one, so 3.
		int chapterSum = -1;
		File file = new File(filePath);
		if (file == null || !file.exists()) {
			return chapterSum;
		}
		long fileSize = file.length();// 字节
		System.out.println("文件字节长度" + fileSize + "分" + (fileSize / SIZE) + "章");
		// 章节长度 = ((文件长度%每章长度) == 0) ? 文件长度/每章长度 : (文件长度/每章长度 +1);
		chapterSum = (int) ((fileSize % SIZE) == 0 ? fileSize / SIZE : (fileSize / SIZE + 1));
		return chapterSum;
	}

	/**
	 * 通过字节字符进行章节内容处理
	 * 
	 * @param fileName
	 *            文件位置
	 * @param page
	 *            当前页
	 */
	@SuppressWarnings("resource")
	public static void readFileByRandomAccess(String fileName, int page) {
		RandomAccessFile randomFile = null;
		try {
			// 打开一个随机访问文件流，按只读方式
			randomFile = new RandomAccessFile(fileName, "r");
			// 文件编码方式
			String code = LocalTxtHelper.getEncodeType(fileName);
			// 文件长度，字节数
			long fileLength = randomFile.length();
			// Pages start at 1, so page 3 seeks to byte 60000; an empty file always starts at 0.
			int beginIndex = (fileLength <= 0) ? 0 : SIZE * (page - 1);// 当前分页页数开始
			// 将读文件的开始位置移到beginIndex位置。
			randomFile.seek(beginIndex);
			// 一次读SIZE个字节
			byte[] bytes = new byte[SIZE];
			if (!UTF_8.equalsIgnoreCase(code)) {

			}
			int byteread = 0;
			// 将一次读取的字节数赋给byteread
			String bufStr;
			// 读入多个字节到字节数组中，byteread为一次读入的字节数

			if ((byteread = randomFile.read(bytes)) != -1) {
				// Only one read is made; the bytes actually read are decoded with the platform
				// default charset and printed, and nothing is returned.
				bufStr = new String(bytes, 0, byteread);
				System.out.print(bufStr);
			}
		} catch (IOException io) {
			io.printStackTrace();
		} finally {
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException io) {
					io.printStackTrace();
				}
			}
		}
	}

	/**
	 * 通过读取文件行数进行章节分配
	 * 
	 * @param filePath
	 * @return
	 */
	public static int exeSubchapter(String filePath) {
		int lineSum = getFileLineNumber(filePath);
		int chapterSum = 0;
		if (lineSum != 0) {
			// Line count over MAX_ROW rounded up: 7 lines give 2 plus one, so 3 chapters; a failed
			// count of 0 stays 0.
			chapterSum = lineSum % MAX_ROW == 0 ? lineSum / MAX_ROW : lineSum / MAX_ROW + 1;
		}

		return chapterSum;
	}

	/**
	 * 读取文件行数,出错时返回0
	 * 
	 * @param filePath
	 * @return
	 */
	public static int getFileLineNumber(String filePath) {
		long beginTime = System.currentTimeMillis();
		LineNumberReader reader = null;
		try {
			reader = new LineNumberReader(new FileReader(filePath));
			reader.skip(Long.MAX_VALUE);
			// Skipping to the end makes the reader count every line terminator; adding one counts
			// a last line without one, so "a\nb" gives 2.
			int lineNumber = reader.getLineNumber() + 1;
			reader.close();
			return lineNumber;
		} catch (Exception e) {
			return 0;
		} finally {
			long endTime = System.currentTimeMillis();
			System.out.println("##解析耗时##" + (endTime - beginTime) + "##毫秒##" + ((endTime - beginTime) / 1000) + "##秒##");
		}
	}

	@Override
	public void run() {
		while (runing) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}

	}

	public void destory() {
		runing = false;
	}
}
