/*
 * Lists withdrawals from total income, showing when each was made, through which payment method,
 * and the amount as a negative figure.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.TotalIncomeRecordModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 总收入D提现记录适配器
 */

public class TotalIncomeRecordAdapter extends BaseRecyclerViewAdapter<TotalIncomeRecordModel> {
    public TotalIncomeRecordAdapter(Context context, List<TotalIncomeRecordModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(BaseViewHolderUtil holder, TotalIncomeRecordModel data, int position) {
        TextView tv_time=holder.getView(R.id.tv_time);
        TextView tv_mode=holder.getView(R.id.tv_mode);
        TextView tv_money=holder.getView(R.id.tv_money);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm ");//设置日期格式
        // The seconds string gets "000" appended to become milliseconds; a value that is not a
        // plain integer throws NumberFormatException.
        String startTime = df.format(Long.parseLong(data.getTime()+"000"));
        tv_time.setText(startTime);
        // "0" shows WeChat and "1" shows Alipay. Any other value clears tv_mode, so a
        // recycled row does not keep the earlier record's text. A null method throws here.
        if(data.getWithdrawal_method().equals("0")){
            tv_mode.setText("提现方式：微信");
        }else if(data.getWithdrawal_method().equals("1")){
            tv_mode.setText("提现方式：支付宝");
        }else{
            tv_mode.setText("");
        }
        // The minus sign is prefixed as text, so an amount that is already negative would show two
        // signs.
        tv_money.setText("-"+data.getCash_withdrawal());
    }
}
