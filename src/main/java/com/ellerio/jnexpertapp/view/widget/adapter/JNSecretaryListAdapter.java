/*
 * Renders a chat between the user and a secretary as list rows in two layouts. Messages whose
 * sender code equals CHAT_FROM_USER use the right-hand layout, and all others use the left-hand
 * layout with a face icon. The adapter does not report separate view types, so a recycled view may
 * come from either layout. getView therefore checks the holder class stored in the tag and
 * inflates a new view when it does not match.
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
import com.ellerio.jnexpertapp.entity.JNSecretaryChat;
import com.ellerio.jnexpertapp.util.JNUtil;

import java.util.List;

public class JNSecretaryListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<JNSecretaryChat> data;

	/**
	 * Sender code for the user's own messages; every other value of getFrom is drawn as a
	 * secretary message.
	 */
	private final int CHAT_FROM_USER = 1;

	public JNSecretaryListAdapter(Context context,
			List<JNSecretaryChat> list) {
		mInflater = LayoutInflater.from(context);
		data = list;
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
		return position;
	}

	class SecretartViewHolder {
		TextView message;
		TextView time;
		ImageView icon;
	}

	class UserViewHolder {
		TextView message;
		TextView time;
	}

	/**
	 * Face type codes matched against getFaceType when choosing the secretary's icon.
	 */
	private final int HEAD_ICON_DEFLUT = 0;
	private final int HEAD_ICON_HAPPAY = 1;
	private final int HEAD_ICON_SORRY = 2;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JNSecretaryChat jsc = data.get(position);
		if (jsc.getFrom() == CHAT_FROM_USER) {
			UserViewHolder uvh = null;
			// A recycled view tagged with the secretary holder has the left layout, so it is not
			// reused; for example, a user message handed a view last used for a secretary line
			// gets a freshly inflated right-hand view.
			if (convertView == null
					|| convertView.getTag() instanceof SecretartViewHolder) {
				uvh = new UserViewHolder();
				convertView = mInflater.inflate(
						R.layout.layout_secretary_item_right, null);
				uvh.time = (TextView) convertView
						.findViewById(R.id.secretary_item_time_right);
				uvh.message = (TextView) convertView
						.findViewById(R.id.secretary_item_text_right);
				convertView.setTag(uvh);
			} else {
				uvh = (UserViewHolder) convertView.getTag();
			}
			uvh.time.setText(JNUtil.getShowSecretaryDateStyle(jsc
					.getCreateTime()));
			uvh.message.setText(jsc.getMessage());
		} else {
			SecretartViewHolder svh = null;
			if (convertView == null
					|| convertView.getTag() instanceof UserViewHolder) {
				svh = new SecretartViewHolder();
				convertView = mInflater.inflate(
						R.layout.layout_secretary_item_left, null);
				svh.message = (TextView) convertView
						.findViewById(R.id.secretary_item_text_left);
				svh.icon = (ImageView) convertView
						.findViewById(R.id.secretary_item_icon_left);
				svh.time = (TextView) convertView
						.findViewById(R.id.secretary_item_time_left);
				convertView.setTag(svh);
			} else {
				svh = (SecretartViewHolder) convertView.getTag();
			}
			svh.message.setText(jsc.getMessage());
			svh.time.setText(JNUtil.getShowSecretaryDateStyle(jsc
					.getCreateTime()));
			// Face types 0, 1 and 2 pick the default, happy and sorry drawables; other values
			// leave the icon unchanged.
			switch (jsc.getFaceType()) {
			case HEAD_ICON_DEFLUT:
				svh.icon.setImageResource(R.drawable.facetype_deflut);
				break;
			case HEAD_ICON_HAPPAY:
				svh.icon.setImageResource(R.drawable.facetype_happy);
				break;
			case HEAD_ICON_SORRY:
				svh.icon.setImageResource(R.drawable.facetype_sorry);
				break;
			}
		}
		return convertView;
	}

}
