/*
 * Lists system messages handed over in the launching intent and opens a novel's detail page when a
 * message is tapped. initData takes the parcelable list stored under the model key and reverses it
 * in place. initView sets up the layout manager, and initFunction attaches the adapter and the
 * click handler, both working on that same reversed list.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.MyMessageAdapter;
import com.zalratec.xdkk.ydq.app.model.MessageModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class SystemMassageActivity extends BaseActivity {
    private RecyclerView rv_my_message;
    private MyMessageAdapter myMessageAdapter;
    private ArrayList<MessageModel> messageModels = new ArrayList<>();

    @Override
    public void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.activity_system_massage);
    }

    @Override
    public void initData() {
        // The launcher must put a list under "model"; with no extras or a missing key the value
        // here is null, and the reverse on the next line throws.
        messageModels = getIntent().getExtras().getParcelableArrayList("model");
        // Reverses in place, so [a, b, c] as received is shown as c, b, a.
        Collections.reverse(messageModels);
    }

    @Override
    public void initView() {
        changeTitleText("系统消息");
        rv_my_message = (RecyclerView) findViewById(R.id.rv_my_message);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // With more than 7 messages the list is laid out from the bottom so the last items show
        // first; 7 or fewer stay aligned to the top.
        if (messageModels.size() > 7) {
            linearLayoutManager.setStackFromEnd(true);
        }
        rv_my_message.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void initFunction() {
        myMessageAdapter = new MyMessageAdapter(this, messageModels, R.layout.layout_my_message_item);
        rv_my_message.setAdapter(myMessageAdapter);
        myMessageAdapter.setData(messageModels);
        myMessageAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                // position indexes the reversed list, which is the same list passed to the
                // adapter, so the tapped row and the opened novel match.
                NovelInfoActivity.launchNovelInfoActivity(SystemMassageActivity.this, messageModels.get(position).getNovel_id());
            }
        });
    }

    @Override
    public void initNetCallback() {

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
