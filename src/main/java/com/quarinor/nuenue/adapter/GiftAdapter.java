/*
 * Shows prop items as cells, each with a cover image and an optional stock count, on top of
 * LBBaseAdapter, which supplies context, screenWidth, getItem and displayImage. getView reuses
 * rows through ViewHolder and sets each cell's height to half the screen width.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.R;
import com.quarinor.nuenue.bean.PropsBean;
import com.quarinor.nuenue.unti.Content;

import java.util.ArrayList;

public class GiftAdapter extends LBBaseAdapter {
    public GiftAdapter(Context context, ArrayList<?> datas) {
        super(context, datas);

    }

    private class ViewHolder {
        public ImageView cover;
        public TextView gift_number;
        public RelativeLayout gift_rel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.giftlist_item, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            holder.gift_number = (TextView) convertView.findViewById(R.id.gift_number);
            holder.gift_rel = (RelativeLayout) convertView.findViewById(R.id.gift_rel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RelativeLayout.LayoutParams btnLps = (RelativeLayout.LayoutParams) holder.gift_rel.getLayoutParams();
        // The height is set on every bind: a screen width of 1080 gives 540.
        btnLps.height = screenWidth/2;
        holder.gift_rel.setLayoutParams(btnLps);

        PropsBean bean = (PropsBean) getItem(position);

        // The count appears for command ids above 10000, or for id 0 with stock above 1. For
        // example, id 0 with stock 1 hides it, as do all other ids.
        if(bean.getCommandId()>10000){
            holder.gift_number.setVisibility(View.VISIBLE);
            holder.gift_number.setText(bean.getStock()+"");
        }else if(bean.getCommandId()==0&&bean.getStock()>1){
            holder.gift_number.setVisibility(View.VISIBLE);
            holder.gift_number.setText(bean.getStock()+"");
        }else{
            holder.gift_number.setVisibility(View.GONE);
        }
        // A null or empty cover falls back to a local drawable instead of a network load.
        if(bean.getCover()!=null&&!bean.getCover().equals("")){
            displayImage(holder.cover, Content.PICURLBASE + bean.getCover());
        }else{
            holder.cover.setImageResource(R.drawable.grid_color);
        }
        return convertView;
    }
}
