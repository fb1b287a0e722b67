/*
 * Exposes methods to JavaScript running in a WebView. Each method marked @JavascriptInterface can
 * be called by page script once an instance is registered with the view, and all arguments arrive
 * as strings. The activity given to the constructor is the only state shared between calls. Apart
 * from startRead and goToVip, each bridge method writes one log entry under TAG and changes
 * nothing. Those two use the activity to open native screens.
 */
package com.zalratec.xdkk.ydq.app.model.bookcity;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.zalratec.xdkk.ydq.app.activity.MyVipActivity;
import com.zalratec.xdkk.ydq.app.readlogical.readerjump.ReaderJumpHelper;

public class HyBridBookCityInterface {

    public String TAG = "HyBridBookCityInterface";
    /**
     * Stays null when the no-argument constructor is used. In that case startRead and goToVip do
     * nothing beyond logging, which is why both test it before use.
     */
    Activity mContext;

    public HyBridBookCityInterface() {
    }

    /**
     * The activity is kept for the whole life of this object. It serves as the target for posting
     * UI work and as the context for launching screens.
     */
    public HyBridBookCityInterface(Activity context) {
        mContext = context;

    }

    @JavascriptInterface
    public void intoBookDetailPage(String bookId) {
        Logger.e(TAG, "详情页");
    }

    @JavascriptInterface
    public void intoWebPage(String title, String url) {
        Logger.e(TAG, title + "打开新的H5页面" + url);
    }

    @JavascriptInterface
    public void intoBookRackPage() {
        Logger.e(TAG, "跳转到书架页面");
    }

    @JavascriptInterface
    public void openLodingView() {
        Logger.e(TAG, "打开loding框");
    }

    @JavascriptInterface
    public void closeLodingView() {
        Logger.e(TAG, "关闭loding框");
    }

    @JavascriptInterface
    public void banLoadMore() {
        Logger.e(TAG, "禁止加载更多");
    }

    //如果H5内有table切换页 切换时H5会调用这个方法更新分页所用的page
    @JavascriptInterface
    public void updatePageNum() {
        Logger.e(TAG, "如果H5内有table切换页 切换时H5会调用这个方法更新分页所用的page");
    }

    @JavascriptInterface
    public void finishWebActivity() {
        Logger.e(TAG, "销毁所有WebActivity");
    }

    //图书分享
    @JavascriptInterface
    public void shareBook(String param) {
        Logger.e(TAG, "分享书籍调用方法" + param);
    }

    //跳转到邀请界面
    @JavascriptInterface
    public void intoInvitationPage() {
        Logger.e(TAG, "跳转到邀请的界面");
    }

    @JavascriptInterface
    public void getWelfareTypeDetail(String type, String id) {
        Logger.e(TAG, "跳转到福利中心界面");
    }

    @JavascriptInterface
    public void shareWithdrawCode() {
        Logger.e(TAG, "提现界面中分享提现二维码");
    }

    @JavascriptInterface
    public void closeWithdrawPage() {
        Logger.e(TAG, "点击确定 关闭提现页面");
    }

    @JavascriptInterface
    public void startRecharge(String price, String payType, String rechardeType) {
        Logger.e(TAG, "充值页面中提交订单|price:" + price + "|payType:" + payType + "|rechardeType:" + rechardeType);
    }

    @JavascriptInterface
    public void shareActivityToWeChat(String obj) {
        Logger.e(TAG, "动的H5页面中调起分享活动页到微信");
    }

    //独立设立方法 H5调起本地书架刷新功能 用于参加活动服务器直接送给用户书籍本地同步
    @JavascriptInterface
    public void updateBookRackData() {
        Logger.e(TAG, "单独设立方法 H5调起本地书架刷新功能 用于参加活动服务器直接送给用户书籍本地同步");
    }

    //独立设立的方法 用于H5控制本地弹出Toast用于一些说明提示
    @JavascriptInterface
    public void showNativeToast(String message) {
        Logger.e(TAG, "用于H5控制本地弹出Toast用于一些说明提示" + message);
    }

    @JavascriptInterface
    public void intoPaySucessPage() {
        Logger.e(TAG, "用于支付成功后跳转到原生的支付成功页面");
    }

    @JavascriptInterface
    public void intoBookDetailForSource(String book_id, String sourceType) {
        Logger.e(TAG, "小说最后一章弹出的推荐页进入详情页所用 参数是  id 与 来源标记");
    }

    //用于应用内的数据统计 记录进入详情页与阅读页的来源路径信息
    @JavascriptInterface
    public void clickSourceStatistics(String s) {
        Logger.e(TAG, "用于应用内的数据统计 记录进入详情页与阅读页的来源路径信息" + s);
    }

    //   黑岩联运专用
    @JavascriptInterface
    public void saveReadRecord(String bookId) {
        Logger.e(TAG, "黑岩联运书籍专用保存阅读进度接口");
    }
    //黑岩联运书籍用于返回用户是否选择自动购买

    @JavascriptInterface
    public void setAutoBuy() {
        Logger.e(TAG, "黑岩联运书籍用于返回用户是否选择自动购买");
    }

    /**
     * Script calls to bridge methods arrive on a WebView background thread, not the main thread,
     * so the jump is posted with runOnUiThread. The json string is handed to ReaderJumpHelper.jump
     * unchanged, and it is final so the anonymous Runnable can capture it. It is also logged
     * twice, once under TAG and once under the tag h5.
     */
    @JavascriptInterface
    public void startRead(final String json) {
        Logger.e(TAG, "开始阅读"+json);
        Logger.e("h5","json"+json);
        if (mContext != null)
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReaderJumpHelper.jump(mContext, json);
                }
            });
    }

    /**
     * Opens MyVipActivity through JumperHelper from the stored activity. Unlike startRead, the
     * launch call is made directly on the thread the bridge call arrives on.
     */
    @JavascriptInterface
    public void goToVip() {
        Logger.e(TAG, "vip跳转触发");
        if (mContext != null)
            JumperHelper.launchActivity(mContext, MyVipActivity.class);
    }
}
