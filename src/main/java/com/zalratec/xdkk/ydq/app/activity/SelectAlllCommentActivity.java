/*
 * Shows every comment for one novel and lets the user like a comment by tapping it. initData reads
 * the novel id from the launching intent and requests the comment list with request id
 * ALL_COMMEND. initNetCallback installs the response handler, which routes each response by that
 * id: a list response replaces the adapter's data, and a like response only shows a toast. A tap
 * on a row posts a like for that row's evaluate_id and then requests the list again. The comment
 * button opens PutCommentActivity with the same novel id.
 */
package com.zalratec.xdkk.ydq.app.activity;

import com.base.url.Ports;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.AllCommentAdapter;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.model.AllCommentModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.AllCommendDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAlllCommentActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner {
    private RecyclerView rv_all_comment;
    private TextView tv_comment;

    private AllCommentAdapter allCommentAdapter;
    /**
     * Starts empty so the adapter built in initView has a list before the first response arrives.
     * Each successful list response replaces this reference with the parsed result, and row clicks
     * read evaluate ids from it, so it must stay the same list the adapter is showing.
     */
    private List<AllCommentModel> allCommentModelArrayList = new ArrayList<>();
    private String novelID;
    // 服务器返回的页数数据
    public int allPageNum;
    /**
     * Request ids passed to startHttp and compared in onResponse to tell the list response from
     * the like response, so the two values must stay distinct.
     */
    public static final int ALL_COMMEND = 1;
    public static final int ADD_EVALUATE_FABULOUS = 2;
    @Override
    public void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.activity_select_all);
    }

    @Override
    public void initData() {
        // The id comes only from the intent extra named novelID and is sent unchanged as novel_id
        // both here and in the later reload after a like.
        novelID = getIntent().getStringExtra("novelID");
        HashMap<String, String> map = new HashMap<>();
        map.put("novel_id",novelID);
        startHttp("get", Ports.BASE_URL + "Novelinfo/getEvaluateListByNid", map, ALL_COMMEND);
    }

    @Override
    public void initView() {
        changeTitleText("全部评论");
        rv_all_comment = (RecyclerView) findViewById(R.id.rv_all_comment);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        rv_all_comment.setLayoutManager(new LinearLayoutManager(this));
        rv_all_comment.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter starts on the empty list; real rows arrive later through setData in the
        // ALL_COMMEND branch.
        allCommentAdapter = new AllCommentAdapter(this, allCommentModelArrayList, R.layout.layout_novel_info_comment_item);
        rv_all_comment.setAdapter(allCommentAdapter);
    }

    @Override
    public void initFunction() {

        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("novelID", novelID);
                launchActivity(PutCommentActivity.class, b);
            }
        });
        // Row taps are handled by onItemClickListner in this class.
        allCommentAdapter.setOnItemClickListner(this);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // id is the request id given to startHttp, so the list and like responses are
                // parsed differently even though they share one callback.
                if (id==ALL_COMMEND){
                    AllCommendDefaultListInfoResponse allCommendDefaultListInfoResponse = new AllCommendDefaultListInfoResponse();
                    allCommendDefaultListInfoResponse.parseResponse(response);
                    LogUtil.d(response);
                    // Only error code 200 counts as success; any other code leaves the current
                    // rows in place and shows the generic error toast.
                    if (allCommendDefaultListInfoResponse.getErrorCode() == 200) {
                        allPageNum = allCommendDefaultListInfoResponse.getPageNum();
                        // The parsed result is cast to the comment model list and kept in the
                        // field, so later click positions index the same data the adapter now
                        // holds.
                        allCommentModelArrayList = (List<AllCommentModel>) allCommendDefaultListInfoResponse.getResult();
                        allCommentAdapter.setData(allCommentModelArrayList);
                    } else {
                        showToast("数据返回异常,请稍后再试");
                    }
                }else if (id==ADD_EVALUATE_FABULOUS){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws JSONException when code is missing or not numeric; the
                        // catch below then only prints the trace, so no toast appears.
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            showToast("点赞成功！");
                        } else {
                            // For a non-200 code the server's msg text is shown to the user as is
                            // and also logged.
                            showToast(jsonObject.getString("msg"));
                            LogUtil.e("jsonObject",jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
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
    public void onItemClickListner(View view, int position) {
        HashMap<String,String> map = new HashMap<>();
        // position is the adapter row, which matches an index into allCommentModelArrayList
        // because both refer to the same list after setData.
        map.put("evaluate_id",allCommentModelArrayList.get(position).getEvaluate_id());
        startHttp("post", Ports.BASE_URL + "Novelinfo/addEvaluateFabulous", map, ADD_EVALUATE_FABULOUS);

        HashMap<String,String> map2 = new HashMap<>();
        map2.put("novel_id",novelID);
        // Re-requests the full list for the same novel so the rows reload through the ALL_COMMEND
        // branch.
        startHttp("get", Ports.BASE_URL + "Novelinfo/getEvaluateListByNid", map2, ALL_COMMEND);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics needs onResume and onPause called in pairs for each screen to record its
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
