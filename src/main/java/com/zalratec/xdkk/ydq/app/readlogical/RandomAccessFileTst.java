/*
 * Holds an empty main method; running it does nothing.
 */
package com.zalratec.xdkk.ydq.app.readlogical;

/**
 * 测试RandomAccessFile章节
 * 
 * 
 */
public class RandomAccessFileTst {

	public static void main(String[] args) {
	}

}
