/*
 * Shows two rows of the same static layout with nothing bound: getItem returns null and every id
 * is 0.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prisatix.yichekecar.R;

public class RefundGoodsItemAdapter extends BaseAdapter {
    private Context context;

    public RefundGoodsItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RefundAdapter.ViewHolder holder = null;
        if(convertView == null)
        {
            convertView = View.inflate(context, R.layout.refundgoodsitemadapter_item,null);
            // holder is never created, so the stored tag is null and the cast on a recycled view
            // also yields null.
            convertView.setTag(holder);
        }else
        {
            holder = (RefundAdapter.ViewHolder) convertView.getTag();
        }
        return convertView;
    }
}
