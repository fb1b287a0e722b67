/*
 * Lists screening categories as TextViews and passes each click to an OnItemClickListner with the
 * tapped position and every row TextView collected so far, so the listener can change the state of
 * all rows at once. setData replaces the rows and sets the mode flag b. When b is true, binding
 * only clears each row's selected state; when b is false, binding fills in the class name and
 * attaches the click handler.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.ScreenModel;

import java.util.ArrayList;
import java.util.List;

public class ScreendAdapter extends BaseAdapter {

    public Context context;
    private List<ScreenModel> datas ;
    protected OnItemClickListner onItemClickListner;
    private LayoutInflater inflater;
    /**
     * Row TextViews indexed by position; getView fills this list and setData empties it.
     */
    List<TextView> list;
    private View cView ;
    private boolean b;
    public ScreendAdapter(Context context, List<ScreenModel> datas) {
        this.context = context;
        // Starts empty, and rows arrive only through setData.
        this.datas = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    public void setData(List<ScreenModel> data,boolean b) {
        this.b=b;
        this.datas.clear();
        list.clear();
        // A null or empty list leaves the adapter with no rows.
        if (data != null && data.size() != 0) this.datas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The collected views are indexed by position; binding a row replaces its entry, so
        // rebinding any row in any order keeps the list aligned with the positions.
        ViewHoder hoder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_screend_item,null);
            hoder = new ViewHoder();
            hoder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(hoder);
        } else hoder = (ViewHoder) convertView.getTag();
        while (list.size() <= position) list.add(hoder.tv_type);
        list.set(position, hoder.tv_type);

        // With b true, only the selection is cleared; the text and click handler stay as the view
        // already has them.
        if (b){
            hoder.tv_type.setSelected(false);
        }else {
            hoder.tv_type.setText(datas.get(position).getClass_name());
            hoder.tv_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so setOnItemClickListner must
                    // run before any row can be tapped.
                    onItemClickListner.onItemClickListner(list, position);
                }
            });
        }

        return convertView;
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    /**
     * Receives the collected row TextViews and the tapped position.
     */
    public interface OnItemClickListner{
        void onItemClickListner(List<TextView> tv, int pos);
    }
    class ViewHoder{
        TextView tv_type;
    }

}
