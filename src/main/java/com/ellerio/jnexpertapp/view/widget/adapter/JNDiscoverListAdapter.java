/*
 * Shows discover experts as rows with a title and a cover image. getView reuses the holder stored
 * in a recycled row's tag, or inflates a new row and stores one, then sets the title and loads the
 * cover through Picasso, scaled to fit the image view and tagged with the context.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.DiscoverExperts;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JNDiscoverListAdapter extends BaseAdapter {
    private List<DiscoverExperts> data;
    private LayoutInflater mLayoutInflater;
    private Bitmap cachebit = null;
    private Context context;
    /**
     * Holder for the row being bound; cleared at the start of each getView, then set from a new or
     * recycled row.
     */
    private ViewDiscoverExperts vds = null;

    public JNDiscoverListAdapter(Context context, List<DiscoverExperts> data) {
        super();
        this.data = data;
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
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
        // Ids are list positions, so they shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        vds = null;
        if (convertView == null) {
            vds = new ViewDiscoverExperts();
            convertView = mLayoutInflater.inflate(
                    R.layout.layout_discover_experts_item, null);
            vds.title = (TextView) convertView
                    .findViewById(R.id.discover_expert_info_title);

            vds.photo = (ImageView) convertView
                    .findViewById(R.id.discover_experts_user_photo);
            convertView.setTag(vds);
        } else {
            vds = (ViewDiscoverExperts) convertView.getTag();
        }

        // Read once and used for both the title and the cover.
        DiscoverExperts de = data.get(position);
        vds.title.setText(de.getExpert_title());
        String cover = de.getCover();
        // An empty cover starts no load, and a recycled row drops the previous expert's load
        // and picture.
        if (!StringUtil.isEmpty(cover)) {
            Picasso.with(context).load(cover)
                    .fit()
                    .tag(context)
                    .into(vds.photo);
        } else {
            Picasso.with(context).cancelRequest(vds.photo);
            vds.photo.setImageDrawable(null);
        }


        return convertView;
    }

    /**
     * Title and photo are found once at inflation and kept as the row's tag; layout is not
     * assigned here.
     */
    class ViewDiscoverExperts {
        ImageView photo;
        TextView title;
        RelativeLayout layout;
    }
}
