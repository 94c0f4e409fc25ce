/*
 * Shows a list of JNTag entries, one JNTagView per row, with each tag's name and a selected look
 * when its isSelected flag equals 1. The adapter keeps the caller's list rather than a copy, so
 * changes to its entries show once updataView has the list redraw. Rows are reused through a
 * ViewHolder stored as the view's tag.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.JNTag;
import com.ellerio.jnexpertapp.view.widget.JNTagView;

import java.util.List;

public class JNAddTagFilterAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<JNTag> data;

    public JNAddTagFilterAdapter(Context context, List<JNTag> data) {
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id matches the same tag only while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent leaves out the list's layout params, so the root's
            // layout_* attributes are not applied.
            convertView = mInflater.inflate(R.layout.layout_add_tag_filter_tag_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mTagView = (JNTagView) convertView.findViewById(R.id.add_tag_filter_list_iteam_tag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        JNTag jnTag = data.get(position);
        viewHolder.mTagView.setText(data.get(position).getName());
        // Any value other than 1, such as 0 or -1, counts as unselected.
        if (jnTag.getIsSelected() == 1) {
            viewHolder.mTagView.setSelect();
        } else {
            viewHolder.mTagView.setUnSelect(); // a recycled row may have shown a selected tag
        }
        return convertView;
    }

    /**
     * The position argument is not used; notifyDataSetChanged makes the list call getView again
     * for every visible row.
     */
    public void updataView(int position) {
        notifyDataSetChanged();
    }

    class ViewHolder {
        JNTagView mTagView;
    }
}
