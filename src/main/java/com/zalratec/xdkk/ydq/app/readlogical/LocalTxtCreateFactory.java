/*
 * Splits a local UTF-8 text file into blocks of CACHED_SIZE characters, tidies their line breaks
 * and stores each block in the shared static DATAS map under keys from 1. createTxtCache first
 * calls create, which resets DATAS to null slots sized from the byte length.
 */
package com.zalratec.xdkk.ydq.app.readlogical;

import android.os.SystemClock;
import android.util.SparseArray;

import com.base.bean.LocalFiles;
import com.base.log.Logger;
import com.zalratec.xdkk.ydq.app.view.novelreadview.novelfilehandle.NovelFileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class LocalTxtCreateFactory {

	public static final String TAG = "task";// 日志
	public static final int CACHED_SIZE = 30000;
	public static final int MAX_SIZE = 100000;
	public static int COUNT = 0;
	public static long TXT_COTENT_LENGHT;
	public static SparseArray<NovelFileCache> DATAS = new SparseArray<NovelFileCache>();

	public static void create(LocalFiles local) {
		if(local == null){
			return ;
		}
		String path = local.absPath;
		File file = new File(path);
		if (file == null || !file.exists()) {
			return;
		}
		long fileSize = file.length();// 字节
		TXT_COTENT_LENGHT = fileSize;
		// Slot count is the byte length over CACHED_SIZE rounded up: 65000 bytes give 3 slots,
		// keys 1 to 3, each null until filled.
		long chapterSum = (fileSize % CACHED_SIZE) == 0 ? fileSize / CACHED_SIZE : (fileSize / CACHED_SIZE + 1);
		Logger.e(TAG,"分页size=" + chapterSum);
		DATAS.clear();
		for (int i = 1; i <= chapterSum; i++) {
			DATAS.put(i, null);
		}
	}

	public static NovelFileCache createTxtCache(LocalFiles local) {
		long beginTime = SystemClock.currentThreadTimeMillis();
		create(local);
		// Reset here, COUNT ends as the total characters of all processed blocks.
		COUNT = 0;
		NovelFileCache data = new NovelFileCache();
		int num = 1;
		try {
			String path = local.absPath;
			File file = new File(path);
			if (file == null || !file.exists()) {
				return data;
			}
			InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "utf-8");
			int ch = 0;
			while (true) {
				char[] temp = new char[CACHED_SIZE];
				if ((ch = isr.read(temp)) == -1) {
					isr.close();
					break;
				}
				String str = new String(temp);
				// Order matters: a blank-line pair collapses to one \n before the later steps add
				// two spaces after each \r and \n.
				str = str.replaceAll("\r\n\r\n", "\n");
				str = str.replaceAll("</p><p>", "\n");
				str = str.replaceAll("\r", "\r  ");
				str = str.replaceAll("\n", "\n  ");
				// new String(temp) spans the whole buffer, so dropping \0 removes the unfilled
				// tail of a short last read.
				str = str.replaceAll("\0", "");
				temp = str.toCharArray();
				COUNT += temp.length;
				data = new NovelFileCache();
				data.setData(temp);
				Logger.e(TAG,"=当前页数=" + (num));
				DATAS.put(num++, data);

			}

		} catch (Exception e) {
			Logger.e(TAG,"=当前页数异常=" + e);
			e.printStackTrace();
		}

		long endTime = SystemClock.currentThreadTimeMillis();
		Logger.e(TAG,"task##解析耗时##" + (endTime - beginTime) + "##毫秒##" + ((endTime - beginTime) / 1000)
				+ "##秒##");
		// Returns the last block read, or an empty cache when the file is missing or empty.
		return data;
	}

}
