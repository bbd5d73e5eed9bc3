/*
 * Backs a list view with three parallel arrays: label text, an optional warning and an image
 * resource per row. The row count comes from texts alone, and getView inflates my_listview_item
 * once per new row, caching its three child views in a ViewHolder stored as the view tag so
 * recycled rows skip the lookups.
 */
package com.taobao.newjob.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.newjob.R;

/**
 * 我的 adapter
 *
 */
public class MyAdapter extends BaseAdapter {

    /**
     * Row labels; its length is the list size, and a null array gives an empty list.
     */
    private String[] texts;
    private String[] warnTexts;
    private int[] imageResIds;
    private Context mContext;


    /**
     * The arrays are kept by reference and read at the same position, so entry i of each array
     * belongs to row i.
     */
    public MyAdapter(Context context, String[] texts, String[] warnTexts, int[] imageResIds) {
        this.mContext = context;
        this.texts = texts;
        this.warnTexts = warnTexts;
        this.imageResIds = imageResIds;
    }

    @Override
    public int getCount() {
        return texts == null ? 0 : texts.length;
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
        ViewHolder holder;

        if(convertView==null){
            holder = new ViewHolder();
            // Inflated without a parent; the returned view is attached by the list that called
            // getView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_listview_item, null);

            holder.imageView = (ImageView) convertView.findViewById(R.id.my_list_view_image_view);
            holder.textView = (TextView) convertView.findViewById(R.id.my_list_view_text_view);
            holder.warnTextView = (TextView) convertView.findViewById(R.id.my_list_view_warn_text_view);

            convertView.setTag(holder);

        }else{

            // A recycled row already carries the holder set in the branch above, so no
            // findViewById calls are repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        // Each array is bounds-checked separately because only texts sets the count.
        if (imageResIds != null && position < imageResIds.length) {
            holder.imageView.setImageResource(imageResIds[position]);
        }

        if (texts != null && position < texts.length) {
            holder.textView.setText(texts[position]);
        }

        // An empty warning clears the view, so a recycled row does not keep the text it last
        // showed.
        if (warnTexts != null && position < warnTexts.length) {
            if (!TextUtils.isEmpty(warnTexts[position])) {
                // A warning of "late" is shown as "(late)".
                holder.warnTextView.setText("(" + warnTexts[position] + ")");
            } else {
                holder.warnTextView.setText("");
            }
        }

        return convertView;
    }

    class ViewHolder{

        ImageView imageView;
        TextView textView;
        TextView warnTextView;
    }
}
