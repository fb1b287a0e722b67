/*
 * Settings screen for switching account, resetting the password, clearing the cache and logging
 * out. initView fills in the current cache size and shows the logout row only while
 * LocalSaveServHelper reports a login. The four clickable views all route to onClick, which
 * dispatches on the view id. The cache size shown comes from getCacheSize: getFolderSize sums the
 * file sizes under the NovelReaderCache folder in the app cache directory, and getFormatSize turns
 * the total into text. Logout posts to the loginOut endpoint and, on success, blanks the stored
 * token in two places, broadcasts KEY_CMD_EXIT on EventBus and closes the screen.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.Keys;
import com.base.url.Ports;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LocalSaveServ;
import com.base.LocalSaveServHelper;
import com.base.ResLibConfig;
import com.base.bean.CommonObjResp;
import com.base.event.EventBusUtils;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.util.Tools;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.util.DialogAlertUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideCatchUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
    private RelativeLayout rl_password_reset;
    private TextView tv_replace_user;
    private TextView exit;
    private LinearLayout rl_clear;        //清理缓存
    private TextView tv_clean_count;

    @Override
    public void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.setting));
        tv_replace_user = (TextView) findViewById(R.id.tv_replace_user);
        tv_clean_count = (TextView) findViewById(R.id.tv_clean_count);
        rl_password_reset = (RelativeLayout) findViewById(R.id.rl_password_reset);
        exit = (TextView) findViewById(R.id.exit_func_tv);
        View exitLayout = findViewById(R.id.exit_func_layout);
        rl_clear = (LinearLayout) findViewById(R.id.rl_clear);
        // The size is measured once when the view is built; after a successful clear the label is
        // set straight to "0.0KB" rather than measured again.
        tv_clean_count.setText(getCacheSize());
        if (LocalSaveServHelper.isLogin(this)) {
            exitLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the logout row's space in the layout, unlike GONE.
            exitLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initFunction() {
        // This activity is the listener for all four views, and onClick tells them apart by id.
        tv_replace_user.setOnClickListener(this);
        rl_password_reset.setOnClickListener(this);
        rl_clear.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_replace_user:
                launchActivity(LoginActivity.class);
                // Finishing after launching login means Back does not return to this settings
                // screen.
                finish();
                break;
            case R.id.rl_password_reset:
                launchActivity(PasswordResetActivity.class);
                break;
            case R.id.rl_clear:
                // The dialog measures the cache size again, so it reflects the size at the moment
                // it opens rather than the label text.
                DialogAlertUtil dialogAlertUtil = new DialogAlertUtil(this, getString(R.string.clear_cache), "缓存总数据大小：" + getCacheSize() + "\n\n是否要立即清空？", "取消", "清除");
                dialogAlertUtil.showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
                    @Override
                    public void confirm() {
                        // On success the label gets the same string getFormatSize returns for zero
                        // bytes.
                        if (GlideCatchUtil.getInstance().clearCacheDiskSelf() == true) {
                            tv_clean_count.setText("0.0KB");
                            showToast("清除成功");
                        } else {
                            showToast("清除失败");
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.exit_func_tv:// 注销当前帐号
                // 注销
                showLoadingDialog();
                String url = Ports.BASE_URL + "UserAccount/loginOut";
                Http.doPost(url, new ResponseCallback<CommonObjResp>() {
                    @Override
                    public void onResponse(CommonObjResp response, int id) {
                        closeLoadingDialog();
                        if (response.isSuccess()) {
                            // The token is blanked in two stores: through LocalSaveServ, and under
                            // the user_token key of the userInfo preferences, where commit writes
                            // synchronously.
                            LocalSaveServ.saveToken(ResLibConfig.CONTEXT, "");
                            SharedPreferences setting = getSharedPreferences("userInfo", MODE_PRIVATE);
                            setting.edit().putString("user_token", "").commit();
                            // Any subscriber for KEY_CMD_EXIT on the default EventBus is notified
                            // of the logout before this screen finishes.
                            EventBus.getDefault().post(new EventBusUtils.Events<Integer>(Keys.KEY_CMD_EXIT));
                            Tools.showToast("退出成功");
                            finish();
                        } else {
                            Tools.showToast("" + response.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        closeLoadingDialog();
                        Tools.showToast("请求失败,稍候重试");
                    }
                });
                break;
        }
    }

    /**
     * @return 应用程序缓存的大小
     */
    public String getCacheSize() {
        // Returns an empty string if formatting throws; getFolderSize catches its own errors and
        // returns what it counted so far.
        String num = "";
        try {
            num = getFormatSize((double) getFolderSize(new File(getCacheDir() + "/NovelReaderCache")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    // 取得文件夹大小
    public long getFolderSize(File file) throws Exception {
        // Sums file lengths recursively through subfolders. If the folder does not exist,
        // listFiles returns null, the loop throws, and the catch makes the method return the size
        // counted so far, which is 0 for a missing folder.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    // 把字节数格式化为带单位的字符串
    public static String getFormatSize(double size) {
        // Divides by 1024 step by step and reports the value in the first unit where it is below
        // 1024, rounded half up to two places. For example, 1536 bytes gives 1.5 KB and so
        // "1.50KB"; 500 bytes gives "500.0Byte"; 0 bytes gives "0.0KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size == 0 ? "0.0KB" : size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building the BigDecimal from Double.toString keeps the short decimal form, so 1.1
            // becomes exactly 1.1 instead of the double's long binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            // For example, 3145728 bytes is 3072 KB, which is 3.0 MB and prints as "3.00MB".
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
