package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.R;
import com.quarinor.nuenue.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of letter authors; each item is a HashMap with "avatar", "nickname" and a Boolean "unread".
 */
public class GridViewAdapter extends LBBaseAdapter implements View.OnClickListener {
    /**
     * These hide the base class's screenWidth; all layout here uses the sizes passed to the
     * constructor.
     */
    int screenHeight;
    int screenWidth;
    String bigN = "Ґ";
    String smallN = "ґ";
    /**
     * The holder is a field so viewSet can reach the current row; it must be assigned before
     * viewSet runs.
     */
    ViewHolder holder;
    public GridViewAdapter(Context context, ArrayList<?> datas, int sWidth,int sHeight) {
        super(context, datas);
        this.context = context;
        this.screenHeight = sHeight;
        this.screenWidth = sWidth;
    }

    private class ViewHolder {
        RelativeLayout finallayout, item_layout;
        RoundImageView author_avatar;
        ImageView  letter_unread;
        TextView author_nickname;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.letter_list_item, null);
            holder.finallayout = (RelativeLayout) convertView.findViewById(R.id.finallayout);
            holder.author_avatar = (RoundImageView) convertView.findViewById(R.id.author_avatar);
            holder.author_nickname = (TextView) convertView
                    .findViewById(R.id.author_nickname);
            holder.letter_unread = (ImageView) convertView
                    .findViewById(R.id.letter_unread);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        viewSet();

        HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
        // The avatar string is used as given, without the PICURLBASE prefix the other adapters
        // add.
        displayImage(holder.author_avatar, (String) map.get("avatar"));
        holder.author_nickname.setText((String) map.get("nickname"));
        // unread must be present; a missing value fails on unboxing.
        if(!((Boolean)map.get("unread")))
            holder.letter_unread.setVisibility(View.INVISIBLE);
        AssetManager mgr = context.getAssets();
        //从asset中读取字体文件
        Typeface tf = Typeface.createFromAsset(mgr, "fonts/COLLEGED.TTF");
        Typeface tf1 = Typeface.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");


        return convertView;
    }

    @Override
    public void onClick(View view) {
    }

    public void viewSet() {

        RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) holder.letter_unread
                .getLayoutParams();
        relaParams.topMargin = fitX(28);
        relaParams.rightMargin = fitX(28);
        holder.letter_unread.setLayoutParams(relaParams);

        RelativeLayout.LayoutParams relaParams1 = (RelativeLayout.LayoutParams) holder.author_avatar
                .getLayoutParams();
        relaParams1.height = fitX(272);
        relaParams1.width = fitX(272);
        holder.author_avatar.setLayoutParams(relaParams1);

        RelativeLayout.LayoutParams relaParams2 = (RelativeLayout.LayoutParams) holder.author_nickname
                .getLayoutParams();
        relaParams2.topMargin = fitX(50);
        holder.author_nickname.setLayoutParams(relaParams2);

        RelativeLayout.LayoutParams relaParams3 = (RelativeLayout.LayoutParams) holder.finallayout.getLayoutParams();
        // Cell height is half the screen width, e.g. 360 on a 720-wide screen.
        relaParams3.height = screenWidth/2;
        holder.finallayout.setLayoutParams(relaParams3);
    }

    /**
     * Scales a length from a 1080-wide layout to this screen; at 720, fitX(272) is 181 and
     * fitX(28) is 18.
     */
    public int fitX(int n) {
        return (int) ((n / 1080.0) * screenWidth);
    }

    /**
     * Same for height against 1920; at 1280, fitY(100) is 66.
     */
    public int fitY(int n) {
        return (int) ((n / 1920.0) * screenHeight);
    }
}
