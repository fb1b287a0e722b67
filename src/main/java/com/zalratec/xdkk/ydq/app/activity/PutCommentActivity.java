/*
 * Lets the user rate and review one novel, whose id arrives as the "novelID" intent extra. The
 * title-bar button checks the text, posts the score, an empty title and the text, then closes the
 * screen at once. The callback from initNetCallback handles the reply and shows a toast chosen by
 * the JSON code field. The activity's own onClick is empty because the button has its own
 * listener.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我要评论
 */
public class PutCommentActivity extends BaseActivity {

    private TextView tv_comment, tv_title_right_btn;
    private RatingBar rb_score;
    private EditText et_text;
    private String novelID;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_put_comment);
    }

    @Override
    public void initData() {
        // This may be null if the caller leaves out the extra; it is sent as novel_id unchanged.
        novelID = getIntent().getStringExtra("novelID");
    }

    @Override
    public void initView() {
        changeTitleText("我要评论");
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_title_right_btn = (TextView) findViewById(R.id.tv_title_right_btn);
        rb_score = (RatingBar) findViewById(R.id.rb_score);
        et_text = (EditText) findViewById(R.id.et_text);
        // Sets the bar's starting position in progress units. The rating shown depends on the
        // bar's maximum and step size from the layout.
        rb_score.setProgress(10);

    }

    @Override
    public void initFunction() {
        tv_title_right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = et_text.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    // Length counts Java chars: a 9-character comment shows the "at least 10"
                    // toast, and a 10-character one is sent.
                    if(text.length()>=10) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("novel_id", novelID);
                        // getRating returns a float, so the score is sent as text such as "4.5" or
                        // "3.0".
                        map.put("evaluate_score", String.valueOf(rb_score.getRating()));
                        map.put("evaluate_title", "");
                        map.put("evaluate_desc", text);
                        startHttp("post", Ports.BASE_URL + "Novelinfo/addUserEvaluate", map, 0);
                        // The screen closes right after the request is queued, not after the reply
                        // arrives, so the callback's toasts appear after the screen is gone.
                        finish();
                    }else{
                        showToast("评论内容不能少于10个字");
                    }
                } else {
                    showToast("评论内容不能为空！");
                }
            }
        });
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        showToast("评论成功");
                    }else if (code==300){
                        showToast("请登录！");
                    } else{
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showToast("失败");
            }
        };
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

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
