/*
 * Shows each system message followed by a clickable 【点击查看书籍】 link that forwards to the inherited
 * item listener with the row position, plus a day label that is hidden when the post time is
 * empty.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.MessageModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

/**
 * 描述：我的消息适配器
 */

public class MyMessageAdapter extends BaseRecyclerViewAdapter<MessageModel> {

    public MyMessageAdapter(Context context, List<MessageModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, MessageModel data, final int position) {
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        TextView tv_day = (TextView) holder.getView(R.id.tv_day);
        String str = data.getSystem_content() + "【点击查看书籍】";
        SpannableString spStr = new SpannableString(str);
        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        };
        // The span covers only the appended suffix. For content of length 3 the full string has 11
        // characters, so the span runs from 3 to 11.
        spStr.setSpan(clickableSpan, data.getSystem_content().length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setHighlightColor(context.getResources().getColor(R.color.progress_text_color));
        tv_content.setText(spStr);
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, and the
        // link would not respond.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // TextUtils.isEmpty is true for null as well as for an empty string, so a missing post
        // time also hides the label; the else branch makes it visible again on recycled rows.
        if(TextUtils.isEmpty(data.getPostTime())){
            tv_day.setVisibility(View.GONE);
        }else {
            tv_day.setVisibility(View.VISIBLE);
            tv_day.setText(data.getPostTime());
        }
    }

}
