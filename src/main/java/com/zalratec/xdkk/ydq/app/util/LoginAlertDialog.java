/*
 * Shows a bottom-styled dialog in one of three layouts: a login prompt, a reward view with book
 * covers, or a coin-gift notice. The constructor chosen fixes contentType and inflates the
 * matching layout into mView. onCreate then sets that view as content and wires only the widgets
 * that layout has. Button taps either post a RackChangeEditModeEvent through EventBus and dismiss,
 * or start the login request and keep a loading dialog up for three seconds before closing both.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BaseActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.model.LoginAlertAwardModel;
import com.zalratec.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class LoginAlertDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Values for contentType; the constructor used decides which one applies.
     */
    public static final  int LOGIN_ALERT = 1;
    public static final  int AWARD_ALERT = 2;
    public static final  int PRESENT_COIN = 3;
    private BaseActivity context;
    //图像
    private ImageView iv_book_cover;
    private ImageView iv_book_cover_one;
    private ImageView iv_book_cover_tow;
    private ImageView iv_book_cover_three;
    private TextView tv_money;
    private TextView tv_replace_user;
    //金币
    private TextView tv_book_coin;
    private CardView  cv_one;
    private CardView  cv_tow;
    private CardView  cv_three;
    //微信登录
    private TextView tv_wechat_login;
    private TextView tv_award_detail;
    //查看详情
    private TextView  tv_check_award_detail;
    private ImageView iv_close;
    //当前显示的内容类型
    private int contentType;
    //页面的view
    private View  mView;
    //Loading
    protected CustomLoadingDialog mLoadingDialog;
    /**
     * Reward data read by the award and coin views; it stays null for the login form, whose setup
     * never reads it.
     */
    private LoginAlertAwardModel loginAlertAwardModel;
    /**
     * Login form: no model is needed.
     */
    public LoginAlertDialog(BaseActivity context) {
        super(context, R.style.MyDialogStyleBottom2);
        this.context = context;
        mLoadingDialog = new CustomLoadingDialog(context);
        this.contentType = LOGIN_ALERT;
        mView =  LayoutInflater.from(context).inflate(R.layout.layout_login_alert_dialog_wechat_login, null);

    }
    /**
     * Reward form. Putting the activity first is what separates it from the coin-gift constructor
     * below.
     */
    public LoginAlertDialog(BaseActivity context,LoginAlertAwardModel loginAlertAwardModel) {
        super(context, R.style.MyDialogStyleBottom2);
        this.context = context;
        mLoadingDialog = new CustomLoadingDialog(context);
        this.loginAlertAwardModel = loginAlertAwardModel;
        this.contentType = AWARD_ALERT;
        mView =  LayoutInflater.from(context).inflate(R.layout.layout_login_alert_dialog_award_show, null);
    }

    /**
     * Coin-gift form, chosen by passing the model before the activity.
     */
    public LoginAlertDialog(LoginAlertAwardModel loginAlertAwardModel, BaseActivity context) {
        super(context, R.style.MyDialogStyleBottom2);
        this.context = context;
        mLoadingDialog = new CustomLoadingDialog(context);
        this.contentType = PRESENT_COIN;
        this.loginAlertAwardModel = loginAlertAwardModel;
        mView =  LayoutInflater.from(context).inflate(R.layout.layout_login_alert_dialog_sho, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dim amount is set on this dialog's window.
        Window alertWindow = getWindow();
        // The content view, widget setup and the BookCityHomeInfoModel event all happen only when
        // the window and its attributes are available.
        if(alertWindow!=null){
            WindowManager.LayoutParams lp = alertWindow.getAttributes();
            if(lp!=null){
                lp.dimAmount = 0.0f;//背景不变暗
                alertWindow.setAttributes(lp);
                setCancelable(true);
                setContentView(mView);
                if(contentType == LOGIN_ALERT){
                    initLoginAlertView();
                }else if(contentType == AWARD_ALERT){
                    initAwardAlertView();
                }else if(contentType == PRESENT_COIN){
                    initPresentCoinView();
                }
                // Posted once per creation for every content type.
                EventBus.getDefault().post(new BookCityHomeInfoModel());
            }
        }
    }

    /**
     * The close and login widgets exist only in the login layout, so this must not run for the
     * other two forms.
     */
    private void  initLoginAlertView(){
        tv_wechat_login = mView.findViewById(R.id.tv_wechat_login);
        iv_close = mView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_wechat_login.setOnClickListener(this);
    }
    private void  initAwardAlertView(){
        iv_book_cover_one = mView.findViewById(R.id.iv_book_cover_one);
        iv_book_cover_tow = mView.findViewById(R.id.iv_book_cover_tow);
        iv_book_cover_three = mView.findViewById(R.id.iv_book_cover_three);
        cv_one = mView.findViewById(R.id.cv_one);
        cv_tow = mView.findViewById(R.id.cv_tow);
        cv_three = mView.findViewById(R.id.cv_three);
        tv_money = mView.findViewById(R.id.tv_money);
        tv_replace_user = mView.findViewById(R.id.tv_replace_user);
        tv_replace_user.setOnClickListener(this);
        // Type "2" needs at least one book and fills only the middle cover. Any other type reads
        // three books, so a shorter list throws IndexOutOfBoundsException, and a null type throws
        // before either branch.
        ArrayList<RackBookModel> books = loginAlertAwardModel.getBooksdata();
        if(loginAlertAwardModel.getType().equals("2")){
            cv_one.setVisibility(View.GONE);
            cv_three.setVisibility(View.GONE);
            Glide.with(context).load(books.get(0).getNovel_litpic()).into(iv_book_cover_tow);
        }else {
            Glide.with(context).load(books.get(0).getNovel_litpic()).into(iv_book_cover_one);
            Glide.with(context).load(books.get(1).getNovel_litpic()).into(iv_book_cover_tow);
            Glide.with(context).load(books.get(2).getNovel_litpic()).into(iv_book_cover_three);
        }
        // The amount is shown with a plus sign and the currency string; for example, a coin value
        // of 50 gives +50 followed by R.string.currency_beans.
        tv_money.setText("+"+loginAlertAwardModel.getCoin()+context.getString(R.string.currency_beans));
    }
    private void  initPresentCoinView(){
        tv_money = mView.findViewById(R.id.tv_money);
        tv_award_detail = mView.findViewById(R.id.tv_award_detail);
        tv_check_award_detail = mView.findViewById(R.id.tv_check_award_detail);
        iv_close = mView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_check_award_detail.setOnClickListener(this);
        // The same coin value appears alone here and inside the congratulation sentence below.
        tv_money.setText(loginAlertAwardModel.getCoin());
        tv_award_detail.setText("恭喜您成功领取了"+loginAlertAwardModel.getCoin()+"书币");
    }
    /**
     * One listener serves all four clickable ids; ids that are not bound in the current layout
     * never reach it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_replace_user:
                //替换用户,弹出编辑框
                EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.JUMP_BOOK_RACK));
                LoginAlertDialog.this.dismiss();
                break;
            case R.id.iv_close:
                LoginAlertDialog.this.dismiss();
                break;
            case R.id.tv_check_award_detail:
                EventBus.getDefault().post(new RackChangeEditModeEvent(RackChangeEditModeEvent.LOGIN_ALERT_CHANGE));
                LoginAlertDialog.this.dismiss();
                break;
            case R.id.tv_wechat_login:
                // The loading spinner is shown before the auth request is sent through
                // MyApplication.iwxapi.
                showLoadingDialog();
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test_neng";
                MyApplication.iwxapi.sendReq(req);
                // The timer fires once after 3*1000 = 3000 ms. Its run cancels the timer so the
                // timer thread ends, then switches to the UI thread because the dialogs must be
                // dismissed there.
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        //关闭dialog
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadingDialog();
                                LoginAlertDialog.this.dismiss();
                            }
                        });
                    }
                };
                timer.schedule(timerTask,3*1000);
                break;
        }
    }
    /**
     * Recreates the loading dialog if the field was cleared, and ignores any exception thrown
     * while showing it.
     */
    protected void showLoadingDialog() {
        try {
            if (mLoadingDialog == null) {
                mLoadingDialog = new CustomLoadingDialog(context);
            }
            mLoadingDialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * Exceptions from dismiss are swallowed so the timer callback still goes on to dismiss this
     * dialog afterwards.
     */
    protected void closeLoadingDialog() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {

        }

    }
}
