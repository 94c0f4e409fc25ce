/*
 * Shows a list of time strings in which one row, tracked by currentposition, is drawn in red and
 * the rest in black. Tapping a row reports its string to the TimeChooseListner, moves the
 * selection to that row and calls notifyDataSetChanged, so every visible row is rebound and
 * recoloured. The listener must be set through setChooseListner before a row is tapped.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;

import java.util.ArrayList;

public class JNTimeChooserAdapter extends BaseAdapter {
	private Context mContext;
	private String[] times;
	private TimeChooseListner chooseListner;
	private ArrayList<TextView> textViews;

	public JNTimeChooserAdapter(Context context, String[] times) {
		this.mContext = context;
		this.times = times;
		textViews = new ArrayList<TextView>();
	}

	public void setChooseListner(TimeChooseListner chooseListner) {
		this.chooseListner = chooseListner;
	}

	public interface TimeChooseListner {
		public void onTimeChoose(String time);
	}

	@Override
	public int getCount() {
		return times.length;
	}

	@Override
	public Object getItem(int index) {
		return times[index];
	}

	/**
	 * Index of the highlighted row; it starts at 0, so the first time is highlighted until a tap
	 * or setCurrentposition changes it.
	 */
	private int currentposition = 0;

	/**
	 * Only updates the index; rows take the new colours when the list next binds them.
	 */
	public void setCurrentposition(int currentposition) {
		this.currentposition = currentposition;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_time,
					null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tvTime.setText(times[position]);
		textViews.add(holder.tvTime);
		// Both colours are set on each bind because a recycled row may still be red from an
		// earlier selected position.
		if (currentposition == position) {
			holder.tvTime.setTextColor(Color.parseColor("#FF0000"));
		} else {
			holder.tvTime.setTextColor(Color.parseColor("#000000"));
		}
		// 设置点击监听事件
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called before currentposition changes, so during the callback
				// the previous selection is still recorded.
				chooseListner.onTimeChoose(times[position]);
				currentposition = position;
				notifyDataSetChanged();
			}
		});

		return view;
	}

	class ViewHolder {
		TextView tvTime;

		public ViewHolder(View view) {
			tvTime = (TextView) view.findViewById(R.id.tv_time);
		}
	}
}
