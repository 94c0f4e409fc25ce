/*
 * Binds a list of strings to rows showing a name and a check icon, and reports taps by position.
 * currentIndustry is set only in the constructor, so the check mark follows that value for the
 * adapter's whole life. A tap only calls setIndustry with the row position; moving the check mark
 * is left to the caller.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;

import java.util.ArrayList;

/**
 * Lists industry names. The one equal to currentIndustry gets a check mark.
 */
public class JNIndustryAdapter extends BaseAdapter{

	private ArrayList<String> industries;
	private Context mContext;
	private String currentIndustry;

	/**
	 * The listener must be non-null, since every tap calls it.
	 */
	public JNIndustryAdapter(Context context, ArrayList<String> list, String currentIndustry,SetIndustryListner setIndustryListner){
		industries = list;
		mContext = context;
		this.currentIndustry = currentIndustry;
		this.setIndustryListner=setIndustryListner;
	}
	
	@Override
	public int getCount() {
		return industries.size();
	}

	@Override
	public Object getItem(int position) {
		return industries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_industry, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// currentIndustry must be non-null. The match is exact, so every row with an equal name is
		// checked.
		if(currentIndustry.equals(industries.get(position))){
			// Visibility is set on both branches because rows are recycled; a reused checked row
			// would otherwise keep its mark.
			viewHolder.ivChecked.setVisibility(View.VISIBLE);
		} else{
			viewHolder.ivChecked.setVisibility(View.GONE);
		}
		viewHolder.tvIndustryName.setText(industries.get(position));
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports the position this row was last bound to, not the name.
				setIndustryListner.setIndustry(position);
			}
		});
		
		return convertView;
	}

	private SetIndustryListner setIndustryListner;
	
	public interface SetIndustryListner{
		void setIndustry(int position);
	}
	/**
	 * Looks up the name and check views once per inflated row.
	 */
	class ViewHolder{
		TextView tvIndustryName;
		ImageView ivChecked;
		
		public ViewHolder(View convertView){
			tvIndustryName = (TextView) convertView.findViewById(R.id.industry_tv_name);
			ivChecked = (ImageView) convertView.findViewById(R.id.industry_iv_checked);
		}
	}
}
