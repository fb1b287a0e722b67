package com.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 耗时统计: createTimeWatch starts the clock, each addStep notes the time since the previous
 * step, outputTimeList gives them all.
 */
public class TimeWatchUtil {

    private final String mTag;
    private final long mStart;
    private long mLast;
    private final List<String> mSteps = new ArrayList<>();

    private TimeWatchUtil(String tag) {
        mTag = tag;
        mStart = System.currentTimeMillis();
        mLast = mStart;
    }

    public static TimeWatchUtil createTimeWatch(String tag) {
        return new TimeWatchUtil(tag);
    }

    public void addStep(String name) {
        long now = System.currentTimeMillis();
        mSteps.add(name + ":" + (now - mLast) + "ms");
        mLast = now;
    }

    /** One line per step, then the total, e.g. "time\n1:5ms\n2:12ms\n总耗时:17ms". */
    public String outputTimeList() {
        StringBuilder sb = new StringBuilder(mTag);
        for (String step : mSteps) {
            sb.append("\n").append(step);
        }
        sb.append("\n总耗时:").append(mLast - mStart).append("ms");
        return sb.toString();
    }
}
