/*
 * Lists the user's appointments, one row per MyDate, laid out in one of two ways by date_type.
 * Type 1 rows are requests that have no project yet: they show fixed labels, a default icon and
 * the creation time, toast on click, and offer deletion by long-press. Type 2 rows show the
 * project: the other party's name, company and job, avatar, project name, start time, and either a
 * status label or a star rating; clicking opens JNMyAppointmentDetailActivity. Deletion runs
 * through the shared position field and tipDialog, with this adapter handling the dialog buttons
 * and calling the EditDateListner set through setEditDateListner.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.MyDate;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.ToastUtil;
import com.ellerio.jnexpertapp.view.ElleRioDetailActivity;
import com.ellerio.jnexpertapp.view.JNMyAppointmentDetailActivity;
import com.ellerio.jnexpertapp.view.widget.JNMyDialog;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class JNMyAppointmentAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private ArrayList<MyDate> mydates;
    private EditDateListner editDateListner;

    /**
     * Built only while binding type 1 rows, so it holds the dialog from the last such row bound.
     */
    private JNMyDialog tipDialog;

    private RelativeLayout.LayoutParams lp;

    /**
     * Index of the last long-pressed type 1 row, read by onClick on OK.
     */
    private int position;
    /**
     * Shared across rows: a type 2 row whose start time formats to an empty string shows whatever
     * time the previously bound row left here.
     */
    private String timestr;


    public JNMyAppointmentAdapter(Context mContext, ArrayList<MyDate> mydates) {
        this.mContext = mContext;
        this.mydates = mydates;
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    }

    public void setEditDateListner(EditDateListner listner) {
        this.editDateListner = listner;
    }

    @Override
    public int getCount() {
        return this.mydates.size();
    }

    @Override
    public Object getItem(int i) {
        return this.mydates.get(i);

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Dialog button handler; OK deletes the row picked by the last long-press, cancel only closes
     * the dialog.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.dialog_ok_btn:
                // date_id is a string parsed to int here, so a non-numeric id throws
                // NumberFormatException.
                editDateListner.deleteDate(position, Integer.parseInt(mydates.get(position).getDateInfo().getDate_id()));
                tipDialog.dismiss();
                break;

            case R.id.dialog_cancle_btn:
                tipDialog.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {


        ViewHolder holder = null;
        // Only a fresh inflate builds a ViewHolder; a recycled view reuses the one stored in its
        // tag.
        if (view == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.item_myappointment, null);


            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Rows with a date_type other than 1 or 2 get no new content and keep what the recycled
        // view last showed.
        if (mydates.get(pos).getDate_type() == 1) {
            holder.layoutStars.setVisibility(View.INVISIBLE);
            // The labels read "new appointment request" and "project being set up".
            holder.tvName.setText("新申请约谈");
            holder.tvStatus.setText("正在立项");
            Picasso.with(mContext).load(R.drawable.discover_expert_info_yt_icon_nor).fit().tag(mContext).into(holder.ivHead);


            // The creation time arrives as a string and is parsed to long before formatting.
            timestr = JNUtil.getShowDateStyle(Long.parseLong(mydates.get(pos).getDateInfo().getCt()));
            holder.tvTime.setText(timestr);

            holder.ivLogo.setVisibility(View.INVISIBLE);
            // Clears any avatar click handler that a recycled type 2 row left behind.
            holder.ivHead.setOnClickListener(null);
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setTextColor(Color.parseColor("#24C8C6"));

            // Type 1 rows have no project, so the position and title lines are hidden.
            holder.tvPosition.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast tells the user the project is not set up yet and asks them to
                    // wait.
                    Toast.makeText(mContext, "抱歉,还未立项请耐心等待", Toast.LENGTH_SHORT).show();
                }
            });

            tipDialog = new JNMyDialog(mContext);
            tipDialog = tipDialog.setClickListener(mContext.getResources().getString(R.string.confirm_delete), this, this);

            // Turned back on because type 2 binding switches long-press off on views that may be
            // recycled here.
            view.setLongClickable(true);

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    position = pos;
                    tipDialog.show();
                    return true;
                }
            });


        } else if (mydates.get(pos).getDate_type() == 2) {
            // Member type "1" shows the expert's details and logo badge, and the avatar opens the
            // expert's profile; any other type shows the date_cer member's details.
            if (mydates.get(pos).getPrjectInfo().getMember_type().equals("1")) {
                holder.tvName.setText(mydates.get(pos).getPrjectInfo().getExpert_member_name());
                // Company and job are joined with no separator.
                holder.tvPosition.setText(mydates.get(pos).getPrjectInfo().getExpert_member_company() + mydates.get(pos).getPrjectInfo().getExpert_member_job());

                holder.ivLogo.setVisibility(View.VISIBLE);

                if (!StringUtil.isEmpty(mydates.get(pos).getPrjectInfo().getExpert_member_logo())) {
                    // me_03 shows while loading and on failure; the load is tagged with the
                    // context.
                    Picasso.with(mContext).load(mydates.get(pos).getPrjectInfo().getExpert_member_logo()).placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(mContext).into(holder.ivHead);
                } else {
                    // A recycled row drops the previous person's load and picture.
                    Picasso.with(mContext).cancelRequest(holder.ivHead);
                    holder.ivHead.setImageDrawable(null);
                }

                holder.ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ElleRioDetailActivity.class);
                        // The expert id is turned into a string by joining it to an empty string.
                        intent.putExtra(ElleRioDetailActivity.MEMBER_ID, "" + mydates.get(pos).getPrjectInfo().getProject_expert_id());
                        mContext.startActivity(intent);
                    }
                });

            } else {
                holder.tvName.setText(mydates.get(pos).getPrjectInfo().getDate_cer_member_name());
                holder.tvPosition.setText(mydates.get(pos).getPrjectInfo().getDate_cer_member_company() + mydates.get(pos).getPrjectInfo().getDate_cer_member_job());

                holder.ivLogo.setVisibility(View.INVISIBLE);
                if (!StringUtil.isEmpty(mydates.get(pos).getPrjectInfo().getDate_cer_member_logo())) {
                    Picasso.with(mContext).load(mydates.get(pos).getPrjectInfo().getDate_cer_member_logo()).placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(mContext).into(holder.ivHead);
                } else {
                    Picasso.with(mContext).cancelRequest(holder.ivHead);
                    holder.ivHead.setImageDrawable(null);
                }

                holder.ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toast says the person is not a certified expert, so their details
                        // are not public.
                        ToastUtil.toastShow(mContext, "非锦囊认证专家，个人信息不公开");
                    }
                });


            }
            // Restores the lines that type 1 binding hides on recycled views.
            holder.tvPosition.setVisibility(View.VISIBLE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(mydates.get(pos).getPrjectInfo().getProject_name());
            // The start time is formatted twice: once to check it is non-empty, then to store it.
            if (!StringUtil.isEmpty(JNUtil.getShowDateStyle(mydates.get(pos).getPrjectInfo().getProject_stime()))) {
                timestr = JNUtil.getShowDateStyle(mydates.get(pos).getPrjectInfo().getProject_stime());
            }

            holder.tvTime.setText(timestr);
            // Reset to visible because status "4" hides it on views that may be recycled.
            holder.tvStatus.setVisibility(View.VISIBLE);
            // Status "1", "2" and "3" show a label with its colour and hide the stars; "4" hides
            // the label and shows the rating instead.
            if (mydates.get(pos).getPrjectInfo().getStatus().equals("1")) {
                holder.tvStatus.setText("未开始");
                holder.tvStatus.setTextColor(Color.parseColor("#24C8C6"));
                holder.layoutStars.setVisibility(View.INVISIBLE);
            } else if (mydates.get(pos).getPrjectInfo().getStatus().equals("2")) {
                holder.tvStatus.setText("进行中");
                holder.tvStatus.setTextColor(Color.parseColor("#24C8C6"));
                holder.layoutStars.setVisibility(View.INVISIBLE);
            } else if (mydates.get(pos).getPrjectInfo().getStatus().equals("3")) {
                holder.tvStatus.setText("待评价");
                holder.tvStatus.setTextColor(Color.parseColor("#F65435"));
                holder.layoutStars.setVisibility(View.INVISIBLE);
            } else if (mydates.get(pos).getPrjectInfo().getStatus().equals("4")) {
                holder.tvStatus.setVisibility(View.INVISIBLE);
                // project_member_point must be numeric or parseInt throws; e.g. 3 gives three
                // star01 and two star02 images, 7 gives five star01. Values of 0 or below match no
                // branch and keep the recycled row's star images.
                int count = Integer.parseInt(mydates.get(pos).getPrjectInfo().getProject_member_point());
                holder.layoutStars.setVisibility(View.VISIBLE);
                if (count >= 5) {
                    holder.ivStar1.setImageResource(R.drawable.star01);
                    holder.ivStar2.setImageResource(R.drawable.star01);
                    holder.ivStar3.setImageResource(R.drawable.star01);
                    holder.ivStar4.setImageResource(R.drawable.star01);
                    holder.ivStar5.setImageResource(R.drawable.star01);
                } else if (count == 4) {
                    holder.ivStar1.setImageResource(R.drawable.star01);
                    holder.ivStar2.setImageResource(R.drawable.star01);
                    holder.ivStar3.setImageResource(R.drawable.star01);
                    holder.ivStar4.setImageResource(R.drawable.star01);
                    holder.ivStar5.setImageResource(R.drawable.star02);
                } else if (count == 3) {
                    holder.ivStar1.setImageResource(R.drawable.star01);
                    holder.ivStar2.setImageResource(R.drawable.star01);
                    holder.ivStar3.setImageResource(R.drawable.star01);
                    holder.ivStar4.setImageResource(R.drawable.star02);
                    holder.ivStar5.setImageResource(R.drawable.star02);
                } else if (count == 2) {
                    holder.ivStar1.setImageResource(R.drawable.star01);
                    holder.ivStar2.setImageResource(R.drawable.star01);
                    holder.ivStar3.setImageResource(R.drawable.star02);
                    holder.ivStar4.setImageResource(R.drawable.star02);
                    holder.ivStar5.setImageResource(R.drawable.star02);
                } else if (count == 1) {
                    holder.ivStar1.setImageResource(R.drawable.star01);
                    holder.ivStar2.setImageResource(R.drawable.star02);
                    holder.ivStar3.setImageResource(R.drawable.star02);
                    holder.ivStar4.setImageResource(R.drawable.star02);
                    holder.ivStar5.setImageResource(R.drawable.star02);
                }
            }

            view.setEnabled(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, JNMyAppointmentDetailActivity.class);
                    // The whole project object from the row is passed to the detail screen as an
                    // extra.
                    intent.putExtra("JN_PROJECT", mydates.get(pos).getPrjectInfo());
                    mContext.startActivity(intent);
                }
            });
            // Switches off long-press so type 2 rows cannot be deleted, even on a view that
            // carries a type 1 long-click handler.
            view.setLongClickable(false);

        }


        return view;
    }

    /**
     * Implemented by the owning screen, which receives the row index and numeric date id when a
     * deletion is confirmed.
     */
    public interface EditDateListner {
        public void deleteDate(int pos, int date_id);

    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {

        RelativeLayout allRel;
        RelativeLayout layoutDate;
        TextView tvTitle;
        TextView tvName;
        TextView tvPosition;
        TextView tvStatus;
        TextView tvTime;
        JnCircularImage ivHead;
        LinearLayout layoutStars;
        ImageView ivStar1;
        ImageView ivStar2;
        ImageView ivStar3;
        ImageView ivStar4;
        ImageView ivStar5;
        ImageView ivLogo;


        public ViewHolder(View view) {

            layoutDate = (RelativeLayout) view.findViewById(R.id.layout_date);
            tvName = (TextView) view.findViewById(R.id.date_tv_name);
            tvPosition = (TextView) view.findViewById(R.id.date_tv_position);
            tvStatus = (TextView) view.findViewById(R.id.date_tv_status);
            layoutStars = (LinearLayout) view.findViewById(R.id.layout_stars);
            ivStar1 = (ImageView) view.findViewById(R.id.iv_star01);
            ivStar2 = (ImageView) view.findViewById(R.id.iv_star02);
            ivStar3 = (ImageView) view.findViewById(R.id.iv_star03);
            ivStar4 = (ImageView) view.findViewById(R.id.iv_star04);
            ivStar5 = (ImageView) view.findViewById(R.id.iv_star05);
            ivLogo = (ImageView) view.findViewById(R.id.date_iv_logo);
            tvTime = (TextView) view.findViewById(R.id.date_tv_time);
            ivHead = (JnCircularImage) view.findViewById(R.id.date_iv_head);
            tvTitle = (TextView) view.findViewById(R.id.date_tv_title);
            allRel = (RelativeLayout) view.findViewById(R.id.layout_app_item);
        }
    }
}
