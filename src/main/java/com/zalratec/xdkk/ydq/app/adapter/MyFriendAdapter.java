/*
 * Binds each invited-friend row with the avatar, name, bracketed id, the coin reward line and the
 * invite time.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.MyFriendModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.List;

/**
 * 描述：我的好友适配器
 */

public class MyFriendAdapter extends BaseRecyclerViewAdapter<MyFriendModel> {

    public MyFriendAdapter(Context context, List<MyFriendModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(BaseViewHolderUtil holder, MyFriendModel data, int position) {
        ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        TextView name = (TextView) holder.getView(R.id.tv_name);
        TextView id = (TextView) holder.getView(R.id.tv_id);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        // getTime is in seconds; the long literal 1000L makes the product a long, so the
        // millisecond value cannot wrap at the int limit.
        String time = FunctionHelperUtil.conversionDateHHmm(data.getTime()*1000L);
        tv_time.setText(time);
        String str = "您邀请了好友,奖励 "+data.getBeans_coin()+" 书币";
        // The text goes through Html.fromHtml, so any markup characters in the coin value are
        // parsed rather than shown literally.
        tv_content.setText(Html.fromHtml(str));
        name.setText(data.getUser_name());
        id.setText("[ID："+data.getUser_id()+" ]");
        GlideHelperUtil.initUserHeadImage(context,data.getUser_litpic(),iv_pic);
    }
}
