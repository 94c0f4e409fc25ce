/*
 * Binds a mixed home-page list of ElleRioFrontPageSuperBean items to row layouts, choosing each
 * row's layout, bindings and click action by the item's type tag. The six tags are notice summary,
 * question reply, upcoming appointment, creator satisfaction review, expert end-of-appointment
 * notice and reply praise. getItemViewType and getViewTypeCount give each tag its own recycle bin,
 * so getView can inflate or reuse a holder, fill it from the bean, and wire listeners that open
 * other activities. Review rows share adapter-wide draft state (touchedPosition, commentContent,
 * stars) so typed text and rating can be restored on rebind, and submissions go to the
 * CommentListner given at construction.
 */
package com.ellerio.jnexpertapp.view.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.entity.FrontPageNoticeContainer;
import com.ellerio.jnexpertapp.entity.FrontPagePraiseBean;
import com.ellerio.jnexpertapp.entity.FrontPageQuestionBean;
import com.ellerio.jnexpertapp.entity.FrontPageReplyAgreeBean;
import com.ellerio.jnexpertapp.entity.ElleRioFrontPageSuperBean;
import com.ellerio.jnexpertapp.entity.JNProjectsInfo;
import com.ellerio.jnexpertapp.util.DateUtil;
import com.ellerio.jnexpertapp.util.JNUtil;
import com.ellerio.jnexpertapp.util.StringUtil;
import com.ellerio.jnexpertapp.util.SystemUtil;
import com.ellerio.jnexpertapp.view.JNAdviseUserReplyActivity;
import com.ellerio.jnexpertapp.view.JNMsgListActivity;
import com.ellerio.jnexpertapp.view.JNMyAppointmentDetailActivity;
import com.ellerio.jnexpertapp.view.widget.JnCircularImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Holds the caller's list by reference rather than copying it, so items added or removed by the
 * caller must be followed by notifyDataSetChanged before the ListView asks for rows again.
 */
public class JNHomeAdapter extends BaseAdapter {

    /**
     * View-type ids returned by getItemViewType, which must stay within 0 to getViewTypeCount()-1.
     * The mapping is set there, not by the names: POSITION_PRAISE marks question rows,
     * POSITION_EXPERT creator review rows, and POSITION_COMMENT expert end rows.
     */
    private static final int POSITION_MSG = 0;
    private static final int POSITION_COMMENT = 4;
    private static final int POSITION_NEW_REPLY = 2;
    private static final int POSITION_PRAISE = 1;
    private static final int POSITION_EXPERT = 3;
    /**
     * Scratch reference to the notice container being bound; it is overwritten on every notice-row
     * bind and read only within that bind.
     */
    private FrontPageNoticeContainer noticeContainer;
    /**
     * The caller's list itself. getCount, getItem and every bind read it, and the notice row's
     * click removes element 0 from it.
     */
    private Vector<ElleRioFrontPageSuperBean> homeinfoList;
    private Context mContext;
    /**
     * Number of notices in the container last bound; it picks the stacked background (one, two, or
     * three and more) and is shown as the badge.
     */
    private int msgCount = 0;
    /**
     * Scratch reference to the project item being bound. Later binds overwrite it, so the click
     * handlers fetch their item from homeinfoList by position instead.
     */
    private JNProjectsInfo prjectsInfo;
    private FrontPageQuestionBean questionBean;
    /**
     * Draft text of the review row the user last touched, written by that row's TextWatcher and
     * seeded into the row at position 0 on each bind.
     */
    private String commentContent = "";
    /**
     * Last rating the user picked on any review row's RatingBar; like commentContent, it is seeded
     * into the row at position 0 on each bind.
     */
    private float stars;
    /**
     * Tip suffix for appointment rows, chosen from the project type before being appended to the
     * other party's name.
     */
    private String tip = "";
    private String projectId;
    /**
     * Receives review submissions from the submit button of each review row.
     */
    private CommentListner commentListner;
    private ArrayList<View> views;
    /**
     * Set while scanning a praise item's agree beans if any of them is the question creator, then
     * cleared after the first avatar frame is drawn, so only that frame gets the ringed
     * background.
     */
    private boolean isCreateQuestionMember = false;
    private UpdateHomePageListener homePageListener;
    private boolean reuqestFocus = false;
    /**
     * Holder of the review row most recently bound; reassigned on every review bind, which is why
     * the review listeners capture a final copy of it instead of reading this field.
     */
    private CommentViewHolder commentViewHolder = null;
    /**
     * Position of the review row whose comment box or rating bar last received ACTION_UP. It
     * starts at 0 and becomes -1 after a submit, and only the row at this position keeps its draft
     * on rebind.
     */
    private int touchedPosition;

    /**
     * Only stores references; nothing is bound until the ListView calls getView.
     */
    public JNHomeAdapter(Context context, Vector<ElleRioFrontPageSuperBean> vector, CommentListner commentListner, UpdateHomePageListener homePageListener) {
        this.homeinfoList = vector;
        this.mContext = context;
        this.commentListner = commentListner;
        this.views = new ArrayList<>();
        this.homePageListener = homePageListener;
    }

    /**
     * getView sets this flag while scanning agree beans and clears it once the first avatar frame
     * has used it.
     */
    public void setIsCreateQuestionMember(boolean isCreateQuestionMember) {
        this.isCreateQuestionMember = isCreateQuestionMember;

    }

    @Override
    public int getCount() {
        // Size comes straight from the shared list, so the notice click's removal is followed by
        // notifyDataSetChanged to keep the ListView in step.
        return homeinfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeinfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever an earlier item is removed.
        return position;
    }

    /**
     * Maps each item's type tag to a view type so convertView reuse only hands a row a view
     * inflated for the same layout; for example a TYPE_TAG_PRAISE item gets 5 and is only ever
     * given a recycled praise view. A tag not listed falls through to BaseAdapter's default of 0,
     * the same id as notice rows.
     */
    @Override
    public int getItemViewType(int position) {
        int i;
        switch (homeinfoList.get(position).getType_tag()) {
            case JNConstants.TYPE_TAG_NOTICE:
                // 秘书
                i = POSITION_MSG;
                break;
            case JNConstants.TYPE_TAG_QUESTION:
                i = POSITION_PRAISE;
                break;
            case JNConstants.TYPE_TAG_PROJECT_DOING:
                i = POSITION_NEW_REPLY;
                break;
            case JNConstants.TYPE_TAG_PROJECT_END_CREATOR:
                i = POSITION_EXPERT;
                break;
            case JNConstants.TYPE_TAG_PROJECT_END_EXPERT:
                i = POSITION_COMMENT;
                break;
            case JNConstants.TYPE_TAG_PRAISE:
                // 最新回复点赞
                i = 5;
                break;
            default:
                i = super.getItemViewType(position);
                break;
        }
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must be one more than the largest id returned above (5), since the ListView sizes its
        // recycle bins from this count and indexes them by view type.
        return 6;
    }

    /**
     * Works in three passes over the item's type tag: create or reuse the row view and its holder,
     * bind the bean's fields, then attach listeners. The cast in the reuse branch holds because
     * each tag has its own view type, so a recycled view was inflated for the same kind of row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReplyViewHolder replyViewHolder = null;
        ExpertViewHolder expertViewHolder;
        MsgViewHolder msgViewHolder = null;
        PraiseViewHolder praiseViewHolder = null;

        getItemViewType(position);
        // Fresh row: inflate the layout for this tag, build its holder and store it as the view's
        // tag so a later reuse can fetch it without repeating the findViewById lookups.
        if (convertView == null) {
            switch (homeinfoList.get(position).getType_tag()) {
                case JNConstants.TYPE_TAG_NOTICE:
                    // 秘书
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_secretary, null);
                    msgViewHolder = new MsgViewHolder(convertView);
                    convertView.setTag(msgViewHolder);

                    break;
                case JNConstants.TYPE_TAG_QUESTION:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_reply, null);
                    replyViewHolder = new ReplyViewHolder(convertView);
                    convertView.setTag(replyViewHolder);

                    break;
                case JNConstants.TYPE_TAG_PROJECT_DOING:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_date, null);
                    expertViewHolder = new ExpertViewHolder(convertView);
                    convertView.setTag(expertViewHolder);

                    break;
                case JNConstants.TYPE_TAG_PROJECT_END_CREATOR:
                    // 满意度评价
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_comment_date,
                            null);
                    commentViewHolder = new CommentViewHolder(convertView);
                    convertView.setTag(commentViewHolder);

                    break;
                case JNConstants.TYPE_TAG_PROJECT_END_EXPERT:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_date, null);
                    expertViewHolder = new ExpertViewHolder(convertView);
                    convertView.setTag(expertViewHolder);

                    break;
                case JNConstants.TYPE_TAG_PRAISE:
                    // 最新回复点赞
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_praise, null);
                    praiseViewHolder = new PraiseViewHolder(convertView);
                    convertView.setTag(praiseViewHolder);

                    break;
            }
        } else {
            // Recycled row: the holder stored as the view's tag is read back and cast to the class
            // that matches this tag.
            switch (homeinfoList.get(position).getType_tag()) {
                case JNConstants.TYPE_TAG_NOTICE:
                    msgViewHolder = (MsgViewHolder) convertView.getTag();
                    break;
                case JNConstants.TYPE_TAG_QUESTION:
                    replyViewHolder = (ReplyViewHolder) convertView.getTag();
                    break;
                case JNConstants.TYPE_TAG_PROJECT_DOING:
                    expertViewHolder = (ExpertViewHolder) convertView.getTag();
                    break;
                case JNConstants.TYPE_TAG_PROJECT_END_CREATOR:
                    commentViewHolder = (CommentViewHolder) convertView.getTag();
                    break;
                case JNConstants.TYPE_TAG_PROJECT_END_EXPERT:
                    expertViewHolder = (ExpertViewHolder) convertView.getTag();
                    break;
                case JNConstants.TYPE_TAG_PRAISE:
                    praiseViewHolder = (PraiseViewHolder) convertView.getTag();
                    break;
            }
        }
        // Binding pass; each case casts the list item to the bean class that goes with its tag.
        switch (homeinfoList.get(position).getType_tag()) {
            case JNConstants.TYPE_TAG_NOTICE:
                // 秘书
                noticeContainer = (FrontPageNoticeContainer) homeinfoList.get(position);
                msgCount = noticeContainer.getFrontPageNotices().size();
                // Example: five notices select the three-card background and badge "5", while two
                // select the two-card one; with zero notices only the badge is hidden and the
                // background, content and time are not set.
                if (msgCount >= 3) {
                    msgViewHolder.ivBg.setImageResource(R.drawable.home_bg_three);
                    msgViewHolder.tvCount.setVisibility(View.VISIBLE);
                    msgViewHolder.tvCount.setText(msgCount + "");
                    msgViewHolder.tvInfoContent.setText(noticeContainer.getFrontPageNotices().get(0).getContent());
                    msgViewHolder.tvTime.setText(JNUtil.getShowDateStyle(noticeContainer.getFrontPageNotices().get(0).getCt()));
                } else if (msgCount == 2) {
                    msgViewHolder.ivBg.setImageResource(R.drawable.home_bg_two);
                    msgViewHolder.tvCount.setVisibility(View.VISIBLE);
                    msgViewHolder.tvCount.setText(msgCount + "");
                    msgViewHolder.tvInfoContent.setText(noticeContainer.getFrontPageNotices().get(0).getContent());
                    msgViewHolder.tvTime.setText(JNUtil.getShowDateStyle(noticeContainer.getFrontPageNotices().get(0).getCt()));
                } else if (msgCount == 1) {
                    msgViewHolder.ivBg.setImageResource(R.drawable.home_bg_one);
                    msgViewHolder.tvCount.setVisibility(View.VISIBLE);
                    msgViewHolder.tvCount.setText(msgCount + "");
                    msgViewHolder.tvInfoContent.setText(noticeContainer.getFrontPageNotices().get(0).getContent());
                    msgViewHolder.tvTime.setText(JNUtil.getShowDateStyle(noticeContainer.getFrontPageNotices().get(0).getCt()));
                } else {
                    msgViewHolder.tvCount.setVisibility(View.GONE);
                }

                // Opening the message list also removes index 0 of the shared list, whatever this
                // row's position, then refreshes so the notice card drops out.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, JNMsgListActivity.class);
                        mContext.startActivity(intent);
                        homeinfoList.remove(0);
                        JNHomeAdapter.this.notifyDataSetChanged();
                    }
                });
                break;
            case JNConstants.TYPE_TAG_QUESTION:
                // The local final questionBean shadows the field of the same name so the click
                // listener keeps this row's bean after the adapter moves on to other rows.
                final FrontPageQuestionBean questionBean = (FrontPageQuestionBean) homeinfoList.get(position);
                replyViewHolder.tvName.setText(questionBean.getMember_name());
                replyViewHolder.tvQuestion.setText(questionBean.getQuestion_intro());
                replyViewHolder.tvReply.setText(questionBean.getReply_content());
                replyViewHolder.tvCompany.setText(questionBean.getMember_company()
                        + questionBean.getMember_job());
                replyViewHolder.tvTime.setText(JNUtil.getShowDateStyle(questionBean.getReply_last_agree_time()));
                // Picasso loads the logo URL into the head view with me_03 as placeholder and
                // error image; tag(mContext) groups the requests by context so they can be paused
                // or cancelled together.
                if (!StringUtil.isEmpty(questionBean.getMember_logo())) {
                    Picasso.with(mContext).load(questionBean.getMember_logo())
                            .placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(mContext)
                            .into(replyViewHolder.ivHead);
                }
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift between experts and others.
                if (questionBean.getIs_expert() == 0) {
                    replyViewHolder.ivLevel.setVisibility(View.INVISIBLE);
                } else {
                    replyViewHolder.ivLevel.setVisibility(View.VISIBLE);
                }
                // With no member id the name is replaced by a fixed team label and the head gets
                // the default face background.
                if (StringUtil.isEmpty(questionBean.getMember_id())) {
                    replyViewHolder.tvName.setText("锦囊专家团");
                    replyViewHolder.ivHead.setBackgroundResource(R.drawable.facetype_deflut);
                }
                // A reply already viewed (view count not 0) draws status and reply in the muted
                // grey; an unviewed one uses the accent color for status and near-black for the
                // reply text.
                if (questionBean.getReply_view_count() != 0) {
                    replyViewHolder.tvStatus.setTextColor(Color.parseColor("#9E9E9E"));
                    replyViewHolder.tvReply.setTextColor(Color.parseColor("#9E9E9E"));
                } else {
                    replyViewHolder.tvStatus.setTextColor(Color.parseColor("#0FC4C2"));
                    replyViewHolder.tvReply.setTextColor(Color.parseColor("#171717"));
                }

                // The reply id is turned into a String by prefixing "" before being passed with
                // the member name to the reply screen.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, JNAdviseUserReplyActivity.class);
                        intent.putExtra("REPLAYID", "" + questionBean.getReply_id());

                        intent.putExtra("USERNAMEVALUE", questionBean.getMember_name());
                        mContext.startActivity(intent);
                    }
                });
                break;
            case JNConstants.TYPE_TAG_PROJECT_DOING:
                // 约谈提醒
                expertViewHolder = new ExpertViewHolder(convertView);
                convertView.setTag(expertViewHolder);

                prjectsInfo = (JNProjectsInfo) homeinfoList.get(position);
                // project_type must not be null, since equals is called on it. Value "2" shows the
                // project address with the home_address icon; any other value shows fixed text
                // with the phone icon, and the matching tip suffix is chosen here for use below.
                if (prjectsInfo.getProject_type().equals("2")) {
                    expertViewHolder.tvAddress.setText(prjectsInfo.getProject_address());
                    expertViewHolder.tvAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_address, 0, 0, 0);
                    tip = "将与你进行约谈，请留意具体的约谈地点和时间。";
                } else {
                    expertViewHolder.tvAddress.setText("电话约谈");
                    expertViewHolder.tvAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
                    tip = "将与你进行约谈，请留意具体的约谈时间。";
                }
                // Appointment rows never show the good-at line of the shared item_home_date
                // layout.
                expertViewHolder.tvGoodAt.setVisibility(View.GONE);
                // Type "creater" fills the row from the expert_member fields and shows the level
                // badge; any other type uses the date_cer_member fields and hides the badge.
                if (prjectsInfo.getType().equals("creater")) {
                    if (!StringUtil.isEmpty(prjectsInfo.getExpert_member_logo())) {
                        Picasso.with(mContext).load(prjectsInfo.getExpert_member_logo())
                                .placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(mContext)
                                .into(expertViewHolder.ivHead);
                    }
                    expertViewHolder.tvName.setText(prjectsInfo.getExpert_member_name());
                    expertViewHolder.tvQuestion.setText(prjectsInfo.getProject_name());


                    expertViewHolder.tvJob.setText(prjectsInfo.getExpert_member_company() + prjectsInfo.getExpert_member_job());
                    // The start time is a long formatted by DateUtil.longToString with the
                    // year-month-day hour:minute pattern shown.
                    expertViewHolder.tvTime.setText(DateUtil.longToString(prjectsInfo.getProject_stime(),
                            "yyyy年MM月dd日 HH:mm"));
                    // The tip line is the other party's name followed by the suffix picked from
                    // the project type above.
                    expertViewHolder.tvTip.setText(prjectsInfo.getExpert_member_name() + tip);
                    expertViewHolder.ivLevel.setVisibility(View.VISIBLE);
                } else {
                    if (!StringUtil.isEmpty(prjectsInfo.getDate_cer_member_logo())) {
                        Picasso.with(mContext).load(prjectsInfo.getDate_cer_member_logo())
                                .placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(mContext)
                                .into(expertViewHolder.ivHead);
                    }
                    expertViewHolder.tvJob.setText(prjectsInfo.getDate_cer_member_company() + prjectsInfo.getDate_cer_member_job());

                    expertViewHolder.tvName.setText(prjectsInfo.getDate_cer_member_name());
                    expertViewHolder.tvQuestion.setText(prjectsInfo.getProject_name());
                    expertViewHolder.tvTime.setText(DateUtil.longToString(prjectsInfo.getProject_stime(),
                            "yyyy年MM月dd日 HH:mm"));
                    expertViewHolder.tvTip.setText(prjectsInfo.getDate_cer_member_name() + tip);
                    expertViewHolder.ivLevel.setVisibility(View.INVISIBLE);
                }
                // The click reads the item again by position instead of using prjectsInfo, because
                // later binds overwrite that field.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, JNMyAppointmentDetailActivity.class);
                        intent.putExtra("JN_PROJECT", (JNProjectsInfo) homeinfoList.get(position));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case JNConstants.TYPE_TAG_PROJECT_END_CREATOR:
                // 满意度评价
                commentViewHolder = new CommentViewHolder(convertView);
                convertView.setTag(commentViewHolder);
                final CommentViewHolder card = commentViewHolder;

                prjectsInfo = (JNProjectsInfo) homeinfoList.get(position);
                // Stored each bind, but the submit handler reads the project id afresh from the
                // list by position.
                projectId = prjectsInfo.getProject_id();
                commentViewHolder.tvQuesttion.setText(prjectsInfo.getProject_name());
                commentViewHolder.tvTip.setText("您与专家" + prjectsInfo.getExpert_member_name() + "的会谈已经结束，请对这次会谈的效果进行点评，您的意见对我们非常重要哦。");

                // Focus goes first to the comment box; the touchedPosition check below then keeps
                // it only on the last-touched row and clears it everywhere else.
                if (!commentViewHolder.etComment.isFocused()) {
                    commentViewHolder.etComment.requestFocus();
                }
                // ACTION_UP on the comment box marks this row as the touched one; returning false
                // leaves the event to the EditText so it still takes focus and shows the cursor.
                commentViewHolder.etComment.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            touchedPosition = position;
                        }
                        return false;
                    }
                });

                // Since touchedPosition starts at 0, the row at position 0 counts as touched until
                // the user touches another review row.
                if (touchedPosition == position) {
                    commentViewHolder.etComment.requestFocus();
                } else {
                    commentViewHolder.etComment.clearFocus();
                }
                // Each edit also stores the text in the EditText's own tag, which the restore step
                // below reads on the next bind of this view.
                commentViewHolder.etComment.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only the touched row's typing is the shared draft; binding other rows
                        // empty leaves it alone.
                        if (touchedPosition == position) {
                            commentContent = s.toString();
                        }
                        card.etComment.setTag(s.toString());
                    }
                });
                // Same marking as the comment box: touching the rating bar makes this the touched
                // row, and returning false lets the bar still handle the drag.
                commentViewHolder.ratingBar.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            touchedPosition = position;

                        }
                        return false;
                    }
                });
                // Only user changes count; the setRating calls made while binding report fromUser
                // false, so resetting a row to 0 never overwrites stars or the bar's tag.
                commentViewHolder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        if (fromUser) {
                            stars = rating;
                            card.ratingBar.setTag(stars);

                        }
                    }


                });
                // The view at position 0 is seeded from the adapter-wide draft, so what was typed
                // and rated there comes back even when a recycled view carries another row's tags.
                if (position == 0) {
                    commentViewHolder.etComment.setTag(commentContent);
                    commentViewHolder.ratingBar.setTag(stars);
                }
                // Only the touched row restores text and rating from its view tags; any other row
                // is blanked. Example: at position 0 with draft "good" and 4 stars, the seeding
                // above gives tags "good" and 4.0, so the box shows "good" and the bar 4 stars,
                // while an empty tag clears the box and a null or zero tag resets the bar.
                if (touchedPosition == position) {
                    if (commentViewHolder.etComment.getTag() != null && !StringUtil.isEmpty(commentViewHolder.etComment.getTag().toString())) {
                        commentViewHolder.etComment.setText(commentViewHolder.etComment.getTag().toString());
                    } else {
                        commentViewHolder.etComment.setText("");
                    }
                    // The (float) cast unboxes the tag, which is only ever set to a Float here: by
                    // the seeding above, by the rating listener, or by the submit handler.
                    if (commentViewHolder.ratingBar.getTag() != null && (float) commentViewHolder.ratingBar.getTag()!=0) {
                        commentViewHolder.ratingBar.setRating((float) commentViewHolder.ratingBar.getTag());
                    } else {
                        commentViewHolder.ratingBar.setRating(0);
                    }
                } else {
                    commentViewHolder.etComment.setText("");
                    commentViewHolder.ratingBar.setRating(0);
                }
                // Hands the row's position, the project id read fresh from the list, and the
                // current rating and text to the listener. It then sets touchedPosition to -1 and
                // clears this view's tags, so the next bind blanks every review row until one is
                // touched again.
                commentViewHolder.btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentListner.commentSubmit(position, ((JNProjectsInfo) homeinfoList.get(position)).getProject_id(), card.ratingBar.getRating(), card.etComment.getText().toString());
                        touchedPosition = -1;
                        card.etComment.setTag("");
                        card.ratingBar.setTag(0f);

                    }
                });
                break;
            case JNConstants.TYPE_TAG_PROJECT_END_EXPERT:
                // 约谈结束，等待用户点评
                prjectsInfo = (JNProjectsInfo) homeinfoList.get(position);
                expertViewHolder = new ExpertViewHolder(convertView);
                convertView.setTag(expertViewHolder);

                if (prjectsInfo.getProject_type().equals("2")) {
                    expertViewHolder.tvAddress.setText(prjectsInfo.getProject_address());

                    expertViewHolder.tvAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_address, 0, 0, 0);
                } else {
                    expertViewHolder.tvAddress.setText("电话约谈");
                    expertViewHolder.tvAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
                }
                if (!StringUtil.isEmpty(prjectsInfo.getDate_cer_member_logo())) {
                    Picasso.with(mContext).load(prjectsInfo.getDate_cer_member_logo())
                            .placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(mContext)
                            .into(expertViewHolder.ivHead);
                }

                // Only the job is shown here, not company plus job as on the upcoming appointment
                // row.
                expertViewHolder.tvJob.setText(prjectsInfo.getDate_cer_member_job());
                expertViewHolder.tvName.setText(prjectsInfo.getDate_cer_member_name());
                expertViewHolder.tvQuestion.setText(prjectsInfo.getProject_name());
                expertViewHolder.tvTime.setText(DateUtil.longToString(prjectsInfo.getProject_stime(),
                        "yyyy年MM月dd日 HH:mm"));
                expertViewHolder.tvTip.setText("您与" + prjectsInfo.getDate_cer_member_name() + "的约谈已经结束，请您耐心等待用户对您约谈结果的点评");
                expertViewHolder.ivLevel.setVisibility(View.INVISIBLE);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, JNMyAppointmentDetailActivity.class);
                        intent.putExtra("JN_PROJECT", (JNProjectsInfo) homeinfoList.get(position));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case JNConstants.TYPE_TAG_PRAISE:
                // 最新回复点赞
                final FrontPagePraiseBean praiseBean = (FrontPagePraiseBean) homeinfoList.get(position);
                // Sizes are in dp, converted to px: a 26dp head inside a 30dp ring. The head's
                // -28dp left margin pulls it back over the ring added just before it in the same
                // horizontal LinearLayout.
                LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpImg.width = (int) SystemUtil.dip2px(mContext, 26);
                lpImg.height = (int) SystemUtil.dip2px(mContext, 26);
                LinearLayout.LayoutParams lpCircle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpCircle.width = (int) SystemUtil.dip2px(mContext, 30);
                lpCircle.height = (int) SystemUtil.dip2px(mContext, 30);
                LinearLayout.LayoutParams lpCircleWhite = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpCircleWhite.width = (int) SystemUtil.dip2px(mContext, 30);
                lpCircleWhite.height = (int) SystemUtil.dip2px(mContext, 30);
                praiseViewHolder.tvQuestion.setText(praiseBean.getQuestionIntro());
                ArrayList<String> iconlist = new ArrayList<String>();
                String[] agreeNames = new String[praiseBean.getAgreeBeans().size()];
                ArrayList<FrontPageReplyAgreeBean> agreeBeans = praiseBean.getAgreeBeans();
                // Logos are added while the list holds at most 6, so it can reach 7 before the
                // trim at index 6 cuts it back to six. A creator's logo is removed by value and
                // reinserted at index 0. Example: eight agreers with the fifth as creator end with
                // the creator, the first four, then the sixth.
                for (int i = 0; i < agreeBeans.size(); i++) {
                    if (iconlist.size() <= 6) {
                        iconlist.add(agreeBeans.get(i).getMember_logo());
                    }
                    if (agreeBeans.get(i).getIs_question_cer() != 0) {
                        iconlist.remove(agreeBeans.get(i).getMember_logo());
                        iconlist.add(0, agreeBeans.get(i).getMember_logo());
                        setIsCreateQuestionMember(true);
                    }
                    if (iconlist.size() > 6) {
                        iconlist.remove(6);
                    }

                    // Every agreer's name is kept, so agreeNames.length is the full agree count
                    // even though at most six heads are drawn.
                    agreeNames[i] = praiseBean.getAgreeBeans().get(i).getMember_name();
                }
                // Frames are rebuilt on every bind, so the previous item's heads are cleared
                // first.
                praiseViewHolder.layoutHeads.removeAllViews();
                for (int j = 0; j < iconlist.size(); j++) {
                    LinearLayout layout = new LinearLayout(mContext);
                    JnCircularImage ivhead = new JnCircularImage(mContext);
                    ImageView ivCircle = new ImageView(mContext);
                    ImageView imageViewW = new ImageView(mContext);
                    ivCircle.setBackgroundResource(R.drawable.imageview_shape);
                    imageViewW.setBackgroundResource(R.drawable.imageview_white_shape);
                    if (!StringUtil.isEmpty(iconlist.get(j))) {
                        Picasso.with(mContext).load(iconlist.get(j))
                                .placeholder(R.drawable.me_03).error(R.drawable.me_03).fit().tag(mContext)
                                .into(ivhead);
                    }
                    // When a creator was found it sits at index 0, so only the first frame takes
                    // this branch and gets the imageview_shape ring; clearing the flag sends later
                    // heads and later binds to the white-ring branch.
                    if (isCreateQuestionMember) {
                        lpImg.leftMargin = (int) SystemUtil.dip2px(mContext, -28);
                        lpImg.topMargin = (int) SystemUtil.dip2px(mContext, 5);
                        lpCircle.topMargin = (int) SystemUtil.dip2px(mContext, 3);
                        layout.addView(ivCircle, lpCircle);
                        layout.addView(ivhead, lpImg);
                        praiseViewHolder.layoutHeads.addView(layout);
                        setIsCreateQuestionMember(false);
                    } else {
                        lpImg.leftMargin = (int) SystemUtil.dip2px(mContext, -28);
                        lpImg.topMargin = (int) SystemUtil.dip2px(mContext, 5);
                        layout.addView(imageViewW, lpCircleWhite);
                        layout.addView(ivhead, lpImg);
                        praiseViewHolder.layoutHeads.addView(layout);
                    }
                }
                // Shows the first agreer's name and the total count, for example the first name
                // followed by 9 when nine agree; index 0 is read, so the item needs at least one
                // agree bean.
                praiseViewHolder.tvContent.setText(agreeNames[0] + "等" + agreeNames.length + "人赞同您的献计！");
                praiseViewHolder.tvTime.setText(JNUtil.getShowDateStyle(praiseBean.getCt()));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reply screen gets the reply id and agree count as Strings, plus
                        // ISMYSELF set to true.
                        Intent intent = new Intent(mContext, JNAdviseUserReplyActivity.class);
                        intent.putExtra("REPLAYID", "" + praiseBean.getReply_id());
                        intent.putExtra("ISMYSELF", true);
                        intent.putExtra("REGCOUNT", "" + praiseBean.getAgreeBeans().size());
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * View lookups for the review layout; getView builds a new instance on each review bind and
     * the listeners use a captured copy.
     */
    class CommentViewHolder {
        TextView tvQuesttion;
        RatingBar ratingBar;
        EditText etComment;
        Button btnSubmit;
        TextView tvTip;

        public CommentViewHolder(View convertView) {
            this.tvQuesttion = (TextView) convertView.findViewById(R.id.home_tv_question);
            this.ratingBar = (RatingBar) convertView.findViewById(R.id.home_rb_comment);
            this.etComment = (EditText) convertView.findViewById(R.id.home_et_comment_content);
            this.btnSubmit = (Button) convertView.findViewById(R.id.home_btn_submit);
            this.tvTip = (TextView) convertView.findViewById(R.id.home_tv_tip);
        }

    }

    /**
     * Shared by the upcoming and ended appointment rows, which both inflate item_home_date under
     * different view types.
     */
    class ExpertViewHolder {
        TextView tvTip;
        JnCircularImage ivHead;
        TextView tvName;
        TextView tvJob;
        TextView tvGoodAt;
        TextView tvTime;
        TextView tvQuestion;
        TextView tvAddress;
        ImageView ivLevel;

        public ExpertViewHolder(View convertView) {
            tvTip = (TextView) convertView.findViewById(R.id.home_tv_tip);
            ivHead = (JnCircularImage) convertView.findViewById(R.id.home_iv_head);
            tvName = (TextView) convertView.findViewById(R.id.home_tv_name);
            tvJob = (TextView) convertView.findViewById(R.id.home_tv_job);
            tvGoodAt = (TextView) convertView.findViewById(R.id.home_tv_good_at);
            tvTime = (TextView) convertView.findViewById(R.id.home_tv_time);
            tvQuestion = (TextView) convertView.findViewById(R.id.home_tv_question);
            tvAddress = (TextView) convertView.findViewById(R.id.home_tv_address);
            ivLevel = (ImageView) convertView.findViewById(R.id.user_iv_logo_level);
        }

    }

    /**
     * View lookups for the question-reply layout, filled once per inflated view and reused through
     * the view's tag.
     */
    class ReplyViewHolder {
        JnCircularImage ivHead;
        ImageView ivLeft;
        ImageView ivRight;
        TextView tvName;
        TextView tvTime;
        TextView tvCompany;
        TextView tvQuestion;
        TextView tvReply;
        TextView tvStatus;
        ImageView ivLevel;

        public ReplyViewHolder(View convertView) {
            ivHead = (JnCircularImage) convertView.findViewById(R.id.home_iv_expert_head);
            ivLeft = (ImageView) convertView.findViewById(R.id.home_iv_left_mark);
            ivRight = (ImageView) convertView.findViewById(R.id.home_iv_right_mark);
            tvName = (TextView) convertView.findViewById(R.id.home_tv_expert_name);
            tvTime = (TextView) convertView.findViewById(R.id.home_tv_time);
            tvCompany = (TextView) convertView.findViewById(R.id.home_tv_company);
            tvQuestion = (TextView) convertView.findViewById(R.id.home_tv_question);
            tvReply = (TextView) convertView.findViewById(R.id.home_tv_reply);
            tvStatus = (TextView) convertView.findViewById(R.id.home_tv_status);
            ivLevel = (ImageView) convertView.findViewById(R.id.home_iv_level);
        }
    }

    /**
     * layoutHeads is the container the avatar frames are added into; getView empties it before
     * each bind.
     */
    class PraiseViewHolder {
        TextView tvQuestion;
        TextView tvContent;
        TextView tvTime;
        LinearLayout layoutHeads;

        public PraiseViewHolder(View convertView) {
            tvQuestion = (TextView) convertView.findViewById(R.id.home_tv_question);
            tvContent = (TextView) convertView.findViewById(R.id.home_tv_content);
            tvTime = (TextView) convertView.findViewById(R.id.home_tv_praise_time);
            layoutHeads = (LinearLayout) convertView.findViewById(R.id.layout_praise_heads);
        }
    }

    /**
     * View lookups for the notice summary layout: background image, count badge, first notice text
     * and time.
     */
    class MsgViewHolder {
        ImageView ivBg;
        TextView tvCount;
        TextView tvInfoContent;
        TextView tvTime;

        public MsgViewHolder(View convertView) {
            ivBg = (ImageView) convertView.findViewById(R.id.iv_bg);
            tvCount = (TextView) convertView.findViewById(R.id.home_tv_info_count);
            tvInfoContent = (TextView) convertView.findViewById(R.id.home_tv_info_content);
            tvTime = (TextView) convertView.findViewById(R.id.home_tv_time);
        }
    }

    /**
     * Called from a review row's submit button with the row position, its project id, and the
     * rating and text read from that row's views at click time.
     */
    public interface CommentListner {
        void commentSubmit(int position, String projectId, float stars, String commentContent);
    }

    /**
     * Refresh callback given at construction and stored by the adapter.
     */
    public interface UpdateHomePageListener {
        void updateHomePage();
    }

}
