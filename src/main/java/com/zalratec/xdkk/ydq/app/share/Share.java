/*
 * Builds and shows the bottom share sheet for a share request that arrives from a web page as
 * JSON. Required keys are read up front with getString, so a missing one throws JSONException
 * before any UI is built, and the dialog is then created on the UI thread. The sheet hides QQ,
 * Weibo and book tags, shows the bean reward and commission only for books, can hide one WeChat
 * target, and wires the WeChat and copy-link buttons, each dismissing the sheet after acting.
 */
package com.zalratec.xdkk.ydq.app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.util.ThirdPartyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页里发起的分享（底部分享dialog）
 */
public class Share {

    /**
     * @param jsonObject {title, desc, imgUrl, jumpUrl, type[, nid, ticket, commission]}；
     *                   json中 type 1 不显示微信好友，2 不显示朋友圈
     * @param type       1 活动  2 书籍（显示书豆奖励与分成）
     */
    public static void showShareDialog(final Activity activity, JSONObject jsonObject, final int type) throws JSONException {
        final String title = jsonObject.getString("title");
        final String desc = jsonObject.getString("desc");
        final String imgUrl = jsonObject.getString("imgUrl");
        final String jumpUrl = jsonObject.getString("jumpUrl");
        // Optional keys: a missing nid gives an empty string and a missing type gives 0.
        final String nid = jsonObject.optString("nid");
        final int platformType = jsonObject.optInt("type");
        // ticket and commission are required only for books; for type 1 they are never read.
        final String ticket = type == 2 ? jsonObject.getString("ticket") : "";
        final String commission = type == 2 ? jsonObject.getString("commission") : "";
        // 网页的回调不在主线程
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog shareDialog = new Dialog(activity, R.style.MyDialogStyleBottom2);
                shareDialog.setContentView(R.layout.dialog_share);
                shareDialog.findViewById(R.id.ll_qq).setVisibility(View.GONE);
                shareDialog.findViewById(R.id.ll_wb).setVisibility(View.GONE);
                shareDialog.findViewById(R.id.ll_book_tags).setVisibility(View.GONE);
                if (type == 2) {
                    // Shows the values as given, e.g. ticket "10" and commission "5" become 10 and
                    // 5%.
                    shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.VISIBLE);
                    ((TextView) shareDialog.findViewById(R.id.tv_bean_num)).setText(ticket);
                    ((TextView) shareDialog.findViewById(R.id.tv_percentage)).setText(commission + "%");
                } else {
                    shareDialog.findViewById(R.id.ll_share_title).setVisibility(View.GONE);
                }
                // Any other value, including the default 0, keeps both WeChat options.
                if (platformType == 1) {
                    shareDialog.findViewById(R.id.ll_wx).setVisibility(View.GONE);
                } else if (platformType == 2) {
                    shareDialog.findViewById(R.id.ll_friend).setVisibility(View.GONE);
                }
                //微信朋友圈
                shareDialog.findViewById(R.id.ll_friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 2 is the moments target and 1 the friend target, the same mapping
                        // BaseFragment uses.
                        ThirdPartyUtil.shareWeChat(activity, 2, imgUrl, jumpUrl, title, desc, nid);
                        shareDialog.dismiss();
                    }
                });
                //微信好友
                shareDialog.findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThirdPartyUtil.shareWeChat(activity, 1, imgUrl, jumpUrl, title, desc, nid);
                        shareDialog.dismiss();
                    }
                });
                //复制链接
                shareDialog.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies jumpUrl, the same link the WeChat shares send.
                        cmb.setText(jumpUrl);
                        Tools.showToast("复制成功");
                        shareDialog.dismiss();
                    }
                });
                Window shareWindow = shareDialog.getWindow();
                // Full width and content height, pinned to the bottom of the screen.
                shareWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                shareWindow.setGravity(Gravity.BOTTOM);
                // Tapping outside closes the sheet without sharing.
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.show();
            }
        });
    }
}
