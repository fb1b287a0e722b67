/*
 * Binds rows of the purchase-record list. The purchase type decides what the name, content and
 * mode lines say: monthly VIP plans, ordinary membership, single update purchases and two kinds of
 * batch purchase. The amount line adds paid and bonus coins, and the date comes from a seconds
 * timestamp. Taps on the info container go to the base adapter's click listener.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.MyBuyRecordModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 购买记录Adapter
 */
public class MyBuyRecordAdapter extends BaseRecyclerViewAdapter<MyBuyRecordModel> {
    public MyBuyRecordAdapter(Context context, List<MyBuyRecordModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    protected void bindData(final BaseViewHolderUtil holder, final MyBuyRecordModel data, final int position) {
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);

        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        TextView tv_money = (TextView) holder.getView(R.id.tv_money);
        TextView tv_mode = (TextView) holder.getView(R.id.tv_mode);
        RelativeLayout rl_info = (RelativeLayout) holder.getView(R.id.rl_info);


        // Appending "000" converts the seconds string to milliseconds before it is formatted by
        // day in the default time zone. The pattern keeps a trailing space in the output.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
        String startTime = df.format(Long.valueOf(Long.parseLong(data.getTime() + "000")));
        tv_time.setText(startTime);

        // Both strings must parse as ints, or parseInt throws. Evaluation runs left to right, so
        // the two ints are added before the string is joined: "30" and "5" give 35书币, not 305书币.
        tv_money.setText(Integer.parseInt(data.getPayment_amount()) + Integer.parseInt(data.getGive_coin()) + "书币");


        // Integer.valueOf parses the type string and it is unboxed for the switch, so a
        // non-numeric value throws. Values outside 1 to 5 fall to default and set none of the
        // three text views.
        switch (Integer.valueOf(data.getPurchase_type())) {
            case 1://包月
                // Each count_type from 1 to 7 selects one VIP duration text, and the string is
                // parsed again for every comparison. Other values give tv_content no new text.
                if (Integer.valueOf(data.getCount_type()) == 1) {
                    tv_content.setText("VIP会员：半小时畅读全站");
                } else if (Integer.valueOf(data.getCount_type()) == 2) {
                    tv_content.setText("VIP会员：一小时畅读全站");
                } else if (Integer.valueOf(data.getCount_type()) == 3) {
                    tv_content.setText("VIP会员：两小时畅读全站");
                } else if (Integer.valueOf(data.getCount_type()) == 4) {
                    tv_content.setText("VIP会员：全天畅读全站");
                } else if (Integer.valueOf(data.getCount_type()) == 5) {
                    tv_content.setText("VIP会员：一个月畅读全站");
                } else if (Integer.valueOf(data.getCount_type()) == 6) {
                    tv_content.setText("VIP会员：一年畅读全站");
                } else if (Integer.valueOf(data.getCount_type()) == 7) {
                    tv_content.setText("VIP会员：7天畅读全站");
                }
                tv_name.setText("包月");
                tv_mode.setText("");

                break;

            case 2:
                tv_name.setText("普通会员");
                tv_mode.setText("");
                break;

            case 3:
                tv_mode.setText("更新购买");
                tv_name.setText(data.getNovel_name());
                tv_content.setText(data.getChapter_name());

                break;
            // Types 4 and 5 both show the batch mode label and differ only in the content prefix
            // before the chapter count.
            case 4: // 批量购买(全本购买)
                tv_mode.setText("批量购买");
                tv_name.setText(data.getNovel_name());
                tv_content.setText("全本购买" + data.getChapter_num() + "章");
                break;

            case 5:
                tv_mode.setText("批量购买");
                tv_name.setText(data.getNovel_name());
                tv_content.setText("批量购买" + data.getChapter_num() + "章");
                break;

            default:
                break;
        }

        rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }

}
