/*
 * Shows one row per RechargeModel: a date, the user's name after a fixed Chinese prefix, and the
 * user's ID in parentheses.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.RechargeModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class RechargeAdapter extends BaseRecyclerViewAdapter<RechargeModel> {

    public RechargeAdapter(Context context, List<RechargeModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, RechargeModel data, final int position) {
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_id = holder.getView(R.id.tv_id);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
        // All three fields must be non-null. Otherwise the texts are cleared, so a
        // recycled row does not show the previous item's values.
        if (data.getTime() != null && data.getUser_id() != null && data.getUser_name() != null) {
            // getTime() holds seconds as a string, and appending "000" turns it into milliseconds,
            // so "10" becomes 10000 ms. A non-numeric value throws NumberFormatException.
            String startTime = df.format(Long.parseLong(data.getTime() + "000"));
            tv_time.setText(startTime);
            tv_name.setText("您成功收徒"+data.getUser_name());
            tv_id.setText("(ID:"+data.getUser_id()+")");
        } else {
            tv_time.setText("");
            tv_name.setText("");
            tv_id.setText("");
        }

    }


}
