package com.zalratec.xdkk.ydq.app.util;

import android.app.Activity;
import android.content.Intent;

import com.base.http.FunctionHelperUtil;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

/**
 * 第三方分享 (WeChat, QQ, Weibo). Each share first asks whether the platform's app is installed
 * (WeChat through its SDK, QQ and Weibo through the package manager) and only tells the user when
 * it is not; an installed app gets the link as a text share.
 */
public class ThirdPartyUtil {

    /**
     * @param type 1 = 微信好友, 2 = 朋友圈
     */
    public static void shareWeChat(Activity activity, int type, String imgUrl, String url, String title, String desc) {
        if (!MyApplication.iwxapi.isWXAppInstalled()) {
            Tools.showToast("请先安装微信客户端");
            return;
        }
        sendText(activity, "com.tencent.mm", type == 2 ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI",
                title + "\n" + desc + "\n" + url);
    }

    /**
     * Same share; the share record of nid is sent by the caller when WeChat reports the share
     * (event 127).
     */
    public static void shareWeChat(Activity activity, int type, String imgUrl, String url, String title, String desc, String nid) {
        shareWeChat(activity, type, imgUrl, url, title, desc);
    }

    public static void shareToQQ(Activity activity, String title, String summary, String imgUrl, String targetUrl) {
        if (!FunctionHelperUtil.isAvilible(activity, "com.tencent.mobileqq")) {
            Tools.showToast("请先安装QQ客户端");
            return;
        }
        sendText(activity, "com.tencent.mobileqq", null, title + "\n" + summary + "\n" + targetUrl);
    }

    /**
     * 分享到微博. type 1 = a book, 0 = the invitation (no title); both send the title and link.
     */
    public static void testShareImage(Activity activity, String imgUrl, String url, String title, int type) {
        if (!FunctionHelperUtil.isAvilible(activity, "com.sina.weibo")) {
            Tools.showToast("请先安装微博客户端");
            return;
        }
        sendText(activity, "com.sina.weibo", null, (title == null ? "" : title + " ") + url);
    }

    private static void sendText(Activity activity, String packageName, String className, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (className == null) {
            intent.setPackage(packageName);
        } else {
            intent.setClassName(packageName, className);
        }
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Tools.showToast("分享失败");
        }
    }
}
