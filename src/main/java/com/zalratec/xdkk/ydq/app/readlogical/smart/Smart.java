package com.zalratec.xdkk.ydq.app.readlogical.smart;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Smart extends DataSupport implements Serializable {

        public long start  =0; //开始位子
        public long end =0;   //结束
        public int page =1;  //章节序号
        public int length = 0; //长度
        public String  chapterName; //目录名字

        @Override
        public String toString() {
                return "Smart{" +
                        "start=" + start +
                        ", end=" + end +
                        ", page=" + page +
                        ", length=" + getLength() +
                        ", chapterName='" + chapterName + '\'' +
                        '}';
        }
        /**
         * Returns end - start when end is past start; otherwise end is itself taken as the length.
         * Example: start 100, end 350 gives 250; start 800, end 200 gives 200. It also stores the
         * result in length.
         */
        public int getLength( ) {
                // end 不大于 start 时, end 本身即为长度
                long  i = (end - start) <= 0 ? end: end -start ;
                 length = (int) i;
                return length;
        }
}
