/*
 * Stores and reads the app's local records in SQLite: the pending user question, the access token,
 * member profiles and their login flag, tags, tag categories, "good at" tags and message-receive
 * settings. Every public method follows the same cycle: it opens the database through the helper
 * with getWritableDatabase, runs its query or write, copies cursor columns into or out of an
 * entity, and ends by calling close(), which shuts both the database and the last cursor. The
 * connection and cursor live in shared fields that each call overwrites, so calls on one instance
 * are meant to run one at a time. Where clauses are built by appending an int id to the column
 * name, so user 42 gives "user_id = 42".
 */
package com.ellerio.jnexpertapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.entity.JNMsgSetting;
import com.ellerio.jnexpertapp.entity.JNTag;
import com.ellerio.jnexpertapp.entity.JNTagCategory;
import com.ellerio.jnexpertapp.entity.JNUserQuestion;
import com.ellerio.jnexpertapp.entity.MeInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class JNDatabaseDao {

	/**
	 * Holds the connection opened by the current call; close() shuts it, so the next call opens it
	 * again through mHelper.
	 */
	private SQLiteDatabase mDatabase;
	private JNSQLiteOpenHelper mHelper;
	/**
	 * Cursor from the most recent query; a method that runs several queries leaves only the last
	 * one here for close() to shut.
	 */
	private Cursor mCursor;

	/**
	 * Only creates the helper; no database is opened until one of the methods runs.
	 */
	public JNDatabaseDao(Context context) {
		mHelper = new JNSQLiteOpenHelper(context);
	}

	/**
	 * Returns the user's tb_question row as a JNUserQuestion, or null when the user has none.
	 */
	public JNUserQuestion getJNUserQuestion(int mUserId) {
		JNUserQuestion question = null;
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		// 查找数据
		mCursor = mDatabase.query(
				"tb_question",
				new String[] { "user_id", "question_id", "ct", "expert_id", "tag_id", "question_supply", "question_intro" }, "user_id = " + mUserId, null,
				null, null, null);
		int count = mCursor.getCount();
		// 为0，表示没数据
		if (count <= 0) {
			close();
			return null;
		}
		question = new JNUserQuestion();
		// Only row 0 is mapped, so any further rows with the same user_id are ignored.
		mCursor.moveToPosition(0);
		question.setId(mCursor.getInt(mCursor.getColumnIndex("question_id")));
		// user_id is read as text and then parsed, so a non-numeric value stored there makes
		// Integer.parseInt throw NumberFormatException before close() runs.
		question.setUserId(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("user_id"))));
		question.setQuestionIntro(mCursor.getString(mCursor.getColumnIndex("question_intro")));
		question.setQuestionSupply(mCursor.getString(mCursor.getColumnIndex("question_supply")));
		question.setTagId(mCursor.getString(mCursor.getColumnIndex("tag_id")));
		question.setExpertId(mCursor.getInt(mCursor.getColumnIndex("expert_id")));
		question.setCreateTime(mCursor.getLong(mCursor.getColumnIndex("ct")));
		close();
		return question;
	}

	/**
	 * Upserts by user_id: the lookup's row count decides whether the row is updated in place or a
	 * new one is inserted.
	 */
	public void saveJNUserQuestion(JNUserQuestion userQuestion) {
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		mCursor = mDatabase.query("tb_question", new String[] { "user_id" }, "user_id=" + userQuestion.getUserId(), null, null, null, null);
		// 如果     已经存在
		if (mCursor.getCount() > 0) {
			ContentValues cv = new ContentValues();
			cv.put("question_intro", userQuestion.getQuestionIntro());
			cv.put("question_supply", userQuestion.getQuestionSupply());
			// ct is stamped with the current time in milliseconds on each save rather than taken
			// from userQuestion, so after a reload getCreateTime reports the time of the last
			// save.
			cv.put("ct", new Date().getTime());
			cv.put("tag_id", userQuestion.getTagId());
			cv.put("expert_id", userQuestion.getExpertId());
			// 更新数据
			mDatabase.update("tb_question", cv, "user_id=" + userQuestion.getUserId(), null);
		} else {
			ContentValues cv = new ContentValues();
			cv.put("user_id", userQuestion.getUserId());
			cv.put("question_intro", userQuestion.getQuestionIntro());
			cv.put("question_supply", userQuestion.getQuestionSupply());
			cv.put("ct", new Date().getTime());
			cv.put("tag_id", userQuestion.getTagId());
			cv.put("expert_id", userQuestion.getExpertId());
			// 新增
			mDatabase.insert("tb_question", null, cv);
		}
		// 关闭连接
		close();
	}

	/**
	 * Removes every tb_question row for the user; for a user with no row the delete changes
	 * nothing.
	 */
	public void deleteJNUserQuestion(int userId) {
		mDatabase = mHelper.getWritableDatabase();
		mDatabase.delete("tb_question", "user_id=" + userId, null);
		close();
	}

	/**
	 * tb_system is queried with no where clause and no ordering, so when it holds several rows the
	 * token comes from whichever row the query returns first; null when the table is empty.
	 */
	public String getAccessToken() {
		String accessToken = null;
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		// 查找数据
		mCursor = mDatabase.query("tb_system", new String[] { "access_token" }, null, null, null, null, null);
		int count = mCursor.getCount();
		// 为0，表示没数据
		if (count <= 0) {
			close();
			return null;
		}
		mCursor.moveToPosition(0);
		accessToken = mCursor.getString(mCursor.getColumnIndex("access_token"));
		close();
		return accessToken;
	}

	/**
	 * Each call writes the tb_system row tagged with DATABASE_VERSION_SMALL, replacing the token
	 * saved before.
	 */
	public void saveAccessToken(String accessToken) {
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("db_version", JNConstants.DATABASE_VERSION_SMALL);
		cv.put("access_token", accessToken);
		mDatabase.replace("tb_system", null, cv);
		close();
	}

	/**
	 * Upserts the member by member_id, using the same ContentValues for both branches, so an
	 * update rewrites every listed column, including member_id itself.
	 */
	public void saveUserInfo(MeInfo meInfo) {
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		int nId = meInfo.getMember_id();

		ContentValues cv = new ContentValues();
		cv.put("member_id", meInfo.getMember_id());
		cv.put("member_register_type", meInfo.getMember_register_type());
		cv.put("member_logo", meInfo.getMember_logo());
		cv.put("member_name", meInfo.getMember_name());
		cv.put("member_company", meInfo.getMember_company());

		// member_abode is written only while the feature flag is on; with it off, an update keeps
		// the stored value and an insert leaves the column at its default. Both readers below read
		// it under the same flag.
		if (JNConstants.IS_NEW_FEATURE_ADD) {
			cv.put("member_abode", meInfo.getMember_address());
		}

		cv.put("member_job", meInfo.getMember_job());
		cv.put("member_mail", meInfo.getMember_mail());
		cv.put("member_mobile_area", meInfo.getMember_mobile_area());
		cv.put("member_mobile", meInfo.getMember_mobile());
		cv.put("member_vip_time", Long.valueOf(meInfo.getMember_vip_time()));
		cv.put("member_industry", meInfo.getMember_industry());
		cv.put("isLogin", meInfo.getIsLogin());
		cv.put("is_apply_vip_ing", meInfo.getIs_apply_vip_ing());
		cv.put("valid", meInfo.getValid());
		cv.put("preview", meInfo.getPreview());

		// A null column list selects all columns, but only the row count is used to choose between
		// update and insert.
		mCursor = mDatabase.query("tb_member", null, "member_id = " + nId, null, null, null, null);
		if (mCursor.getCount() > 0) {
			mDatabase.update("tb_member", cv, "member_id = " + nId, null);
		} else {
			mDatabase.insert("tb_member", null, cv);
		}

		close();
	}

	/**
	 * Maps the member row for nId to a MeInfo, or returns null when no such member was saved.
	 */
	public MeInfo getUserInfo(int nId) {
		MeInfo	meInfo;
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		// 查找数据
		mCursor = mDatabase.query("tb_member", null, "member_id = " + nId, null, null, null, null);
		int count = mCursor.getCount();

		// 为0，表示没数据
		if (count <= 0) {
			meInfo = null;
		} else {
			mCursor.moveToPosition(0);
			meInfo = new MeInfo();
			meInfo.setMember_id(mCursor.getInt(mCursor.getColumnIndex("member_id")));
			meInfo.setMember_register_type(mCursor.getInt(mCursor.getColumnIndex("member_register_type")));
			meInfo.setMember_logo(mCursor.getString(mCursor.getColumnIndex("member_logo")));
			meInfo.setMember_name(mCursor.getString(mCursor.getColumnIndex("member_name")));
			meInfo.setMember_company(mCursor.getString(mCursor.getColumnIndex("member_company")));

			if (JNConstants.IS_NEW_FEATURE_ADD) {
				meInfo.setMember_address(mCursor.getString(mCursor.getColumnIndex("member_abode")));
			}

			meInfo.setMember_job(mCursor.getString(mCursor.getColumnIndex("member_job")));
			meInfo.setMember_mail(mCursor.getString(mCursor.getColumnIndex("member_mail")));
			meInfo.setMember_mobile_area(mCursor.getString(mCursor.getColumnIndex("member_mobile_area")));
			meInfo.setMember_mobile(mCursor.getString(mCursor.getColumnIndex("member_mobile")));
			meInfo.setMember_vip_time(mCursor.getInt(mCursor.getColumnIndex("member_vip_time")));
			meInfo.setMember_industry(mCursor.getString(mCursor.getColumnIndex("member_industry")));
			meInfo.setIsLogin(mCursor.getInt(mCursor.getColumnIndex("isLogin")));
			meInfo.setIs_apply_vip_ing(mCursor.getInt(mCursor.getColumnIndex("is_apply_vip_ing")));
			meInfo.setPreview(mCursor.getInt(mCursor.getColumnIndex("preview")));
			meInfo.setValid(mCursor.getInt(mCursor.getColumnIndex("valid")));
		}

		close();
		return meInfo;
	}

	/**
	 * A null where clause updates every tb_member row, so all stored members are set to OUT_LINE,
	 * not just the one currently logged in.
	 */
	public void userLogout() {
		mDatabase = mHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("isLogin", JNConstants.UserStat.OUT_LINE);

		mDatabase.update("tb_member", cv, null, null);

		close();
	}

	/**
	 * Marks only this member ON_LINE and does nothing when the member was never saved through
	 * saveUserInfo. Other members' flags stay as they are, so calling userLogout first is what
	 * keeps a single member online.
	 */
	public void userLogin(int memberId) {
		mDatabase = mHelper.getWritableDatabase();

		mCursor = mDatabase.query("tb_member", null, "member_id = " + memberId, null, null, null, null);
		int count = mCursor.getCount();

		if (count > 0) {
			ContentValues cv = new ContentValues();
			cv.put("isLogin", JNConstants.UserStat.ON_LINE);

			mDatabase.update("tb_member", cv, "member_id = " + memberId, null);
		}

		close();
	}

	/**
	 * Matches rows whose isLogin equals the literal 1 and maps the first one; if several members
	 * are flagged, which one comes first is up to the query. Returns null when no member matches.
	 */
	public MeInfo getLoginingUser() {
		MeInfo	meInfo;
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		// 查找数据
		mCursor = mDatabase.query("tb_member", null, "isLogin = 1", null, null, null, null);
		int count = mCursor.getCount();

		// 为0，表示没数据
		if (count <= 0) {
			meInfo = null;
		} else {
			mCursor.moveToPosition(0);
			meInfo = new MeInfo();
			meInfo.setMember_id(mCursor.getInt(mCursor.getColumnIndex("member_id")));
			meInfo.setMember_register_type(mCursor.getInt(mCursor.getColumnIndex("member_register_type")));
			meInfo.setMember_logo(mCursor.getString(mCursor.getColumnIndex("member_logo")));
			meInfo.setMember_name(mCursor.getString(mCursor.getColumnIndex("member_name")));
			meInfo.setMember_company(mCursor.getString(mCursor.getColumnIndex("member_company")));

			if (JNConstants.IS_NEW_FEATURE_ADD) {
				meInfo.setMember_address(mCursor.getString(mCursor.getColumnIndex("member_abode")));
			}

			meInfo.setMember_job(mCursor.getString(mCursor.getColumnIndex("member_job")));
			meInfo.setMember_mail(mCursor.getString(mCursor.getColumnIndex("member_mail")));
			meInfo.setMember_mobile_area(mCursor.getString(mCursor.getColumnIndex("member_mobile_area")));
			meInfo.setMember_mobile(mCursor.getString(mCursor.getColumnIndex("member_mobile")));
			meInfo.setMember_vip_time(mCursor.getInt(mCursor.getColumnIndex("member_vip_time")));
			meInfo.setMember_industry(mCursor.getString(mCursor.getColumnIndex("member_industry")));
			meInfo.setIsLogin(mCursor.getInt(mCursor.getColumnIndex("isLogin")));
			meInfo.setIs_apply_vip_ing(mCursor.getInt(mCursor.getColumnIndex("is_apply_vip_ing")));
			meInfo.setPreview(mCursor.getInt(mCursor.getColumnIndex("preview")));
			meInfo.setValid(mCursor.getInt(mCursor.getColumnIndex("valid")));
		}

		close();
		return meInfo;
	}

	public void saveUserGoodAtTag(JNTag tag) {
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();

		int id = tag.getId();
		mCursor = mDatabase.query("tb_good_at_tag", null, "tag_id = " + id, null, null, null, null);
		mCursor.getCount();
		ContentValues cv = new ContentValues();
		cv.put("tag_name", tag.getName());
		cv.put("tag_category_id", tag.getCategoryId());
		cv.put("cer", tag.getCer());
		cv.put("ct", tag.getCt());
		cv.put("del", tag.getDel());
		cv.put("tag_id", tag.getId());
		cv.put("tag_level", tag.getLevel());
		cv.put("tag_order", tag.getOrder());
		cv.put("tag_parent_id", tag.getParentId());
		cv.put("uer", tag.getUer());
		cv.put("ut", tag.getUt());

		// The insert runs whether or not the lookup above found a row with this tag_id;
		// SQLiteDatabase.insert returns -1 rather than throwing when a table constraint rejects
		// the row.
		mDatabase.insert("tb_good_at_tag", null, cv);
		close();
	}

	/**
	 * Deletes every good-at row with this tag's id; none of the tag's other fields are consulted.
	 */
	public void delUserGoodAtTag(JNTag tag) {
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		int id = tag.getId();
		mDatabase.delete("tb_good_at_tag", "tag_id = " + id, null);

		close();
	}

	/**
	 * Returns all good-at tags in query order, and an empty list rather than null when the table
	 * has none.
	 */
	public List<JNTag> getAllGoodAtTag() {
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		JNTag jtag;
		List<JNTag> lists = new ArrayList<JNTag>();
		// 查找数据
		mCursor = mDatabase.query("tb_good_at_tag", null, null, null, null, null, null);
		int count = mCursor.getCount();
		// With a count of 0 the loop is skipped and the empty list is returned.
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				mCursor.moveToPosition(i);
				jtag = new JNTag();
				jtag.setId(mCursor.getInt(mCursor.getColumnIndex("tag_id")));
				jtag.setCategoryId(mCursor.getInt(mCursor.getColumnIndex("tag_category_id")));
				jtag.setCer(mCursor.getInt(mCursor.getColumnIndex("cer")));
				jtag.setCt(mCursor.getLong(mCursor.getColumnIndex("ct")));
				jtag.setDel(mCursor.getInt(mCursor.getColumnIndex("del")));
				jtag.setLevel(mCursor.getInt(mCursor.getColumnIndex("tag_level")));
				jtag.setName(mCursor.getString(mCursor.getColumnIndex("tag_name")));
				jtag.setOrder(mCursor.getInt(mCursor.getColumnIndex("tag_order")));
				jtag.setParentId(mCursor.getInt(mCursor.getColumnIndex("tag_parent_id")));
				jtag.setUer(mCursor.getInt(mCursor.getColumnIndex("uer")));
				jtag.setUt(mCursor.getInt(mCursor.getColumnIndex("ut")));

				lists.add(jtag);
			}
		}
		close();
		return lists;
	}

	/**
	 * Insert-only: a tag whose tag_id is already in tb_tag is left untouched, so newer values
	 * carried by tag are not written.
	 */
	public void saveTag(JNTag tag) {
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();

		int id = tag.getId();
		mCursor = mDatabase.query("tb_tag", null, "tag_id = " + id, null, null, null, null);
		int count = mCursor.getCount();
		// 已存在则不再插入
		if (count > 0) {
			close();
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("tag_name", tag.getName());
		cv.put("tag_category_id", tag.getCategoryId());
		cv.put("cer", tag.getCer());
		cv.put("ct", tag.getCt());
		cv.put("del", tag.getDel());
		cv.put("tag_id", tag.getId());
		cv.put("tag_level", tag.getLevel());
		cv.put("tag_order", tag.getOrder());
		cv.put("tag_parent_id", tag.getParentId());
		cv.put("uer", tag.getUer());
		cv.put("ut", tag.getUt());

		mDatabase.insert("tb_tag", null, cv);
		close();
	}

	/**
	 * Builds categories with their tags using one query for all categories and then one tb_tag
	 * query per category, so 2 categories take 3 queries. A category with no tags is still
	 * returned, with nothing added to it. Returns null, not an empty set, when tb_category is
	 * empty.
	 */
	public Set<JNTagCategory> getAllTag() {
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();

		// 查找数据
		mCursor = mDatabase.query("tb_category", null, null, null, null, null, null);
		int count = mCursor.getCount();
		// 为0，表示没数据
		if (count <= 0) {
			close();
			return null;
		}

		// A HashSet keeps no order, so callers receive categories in hash order rather than table
		// order, and rows count as duplicates according to JNTagCategory's equals and hashCode.
		Set<JNTagCategory> categories = new HashSet<JNTagCategory>();
		for(int i = 0; i < count; i++) {
			mCursor.moveToPosition(i);
			JNTagCategory jc = new JNTagCategory();
			jc.setId(mCursor.getInt(mCursor.getColumnIndex("category_id")));
			jc.setName(mCursor.getString(mCursor.getColumnIndex("category_name")));
			categories.add(jc);
		}
		if (categories.size() > 0) {
			Iterator<JNTagCategory> it = categories.iterator();
			JNTagCategory category;
			while(it.hasNext()) {
				category = it.next();

				// mCursor is reassigned for each category, and count is reused to hold that
				// category's tag count.
				mCursor = mDatabase.query("tb_tag", null, "tag_category_id = " + category.getId(), null, null, null, null);
				count = mCursor.getCount();
				if (count > 0) {
					JNTag jtag;
					for (int i = 0; i < count; i++) {
						mCursor.moveToPosition(i);
						jtag = new JNTag();
						jtag.setId(mCursor.getInt(mCursor.getColumnIndex("tag_id")));
						jtag.setCategoryId(mCursor.getInt(mCursor.getColumnIndex("tag_category_id")));
						jtag.setCer(mCursor.getInt(mCursor.getColumnIndex("cer")));
						jtag.setCt(mCursor.getLong(mCursor.getColumnIndex("ct")));
						jtag.setDel(mCursor.getInt(mCursor.getColumnIndex("del")));
						jtag.setLevel(mCursor.getInt(mCursor.getColumnIndex("tag_level")));
						jtag.setName(mCursor.getString(mCursor.getColumnIndex("tag_name")));
						jtag.setOrder(mCursor.getInt(mCursor.getColumnIndex("tag_order")));
						jtag.setParentId(mCursor.getInt(mCursor.getColumnIndex("tag_parent_id")));
						jtag.setUer(mCursor.getInt(mCursor.getColumnIndex("uer")));
						jtag.setUt(mCursor.getInt(mCursor.getColumnIndex("ut")));

						category.addTag(jtag);
					}
				}
			}
		}

		close();
		return categories;
	}

	/**
	 * Returns the tags of one category in query order, or an empty list when the category has
	 * none.
	 */
	public List<JNTag> getTagsbyCategoryId(int categoryId) {
		JNTag jtag;
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		mCursor = mDatabase.query("tb_tag", null, "tag_category_id = " + categoryId, null, null, null, null);
		int count = mCursor.getCount();
		List<JNTag> tags = new ArrayList<JNTag>();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				mCursor.moveToPosition(i);
				jtag = new JNTag();
				jtag.setId(mCursor.getInt(mCursor.getColumnIndex("tag_id")));
				jtag.setCategoryId(mCursor.getInt(mCursor.getColumnIndex("tag_category_id")));
				jtag.setCer(mCursor.getInt(mCursor.getColumnIndex("cer")));
				jtag.setCt(mCursor.getLong(mCursor.getColumnIndex("ct")));
				jtag.setDel(mCursor.getInt(mCursor.getColumnIndex("del")));
				jtag.setLevel(mCursor.getInt(mCursor.getColumnIndex("tag_level")));
				jtag.setName(mCursor.getString(mCursor.getColumnIndex("tag_name")));
				jtag.setOrder(mCursor.getInt(mCursor.getColumnIndex("tag_order")));
				jtag.setParentId(mCursor.getInt(mCursor.getColumnIndex("tag_parent_id")));
				jtag.setUer(mCursor.getInt(mCursor.getColumnIndex("uer")));
				jtag.setUt(mCursor.getInt(mCursor.getColumnIndex("ut")));

				tags.add(jtag);
			}
		}
		close();
		return tags;
	}

	/**
	 * Maps the first tb_tag row with this id, or returns null when no tag matches.
	 */
	public JNTag findTagById(int id) {
		JNTag jtag = null;
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		mCursor = mDatabase.query("tb_tag", null, "tag_id = " + id, null, null, null, null);
		int count = mCursor.getCount();

		if (count > 0) {
			mCursor.moveToPosition(0);
			jtag = new JNTag();
			jtag.setId(mCursor.getInt(mCursor.getColumnIndex("tag_id")));
			jtag.setCategoryId(mCursor.getInt(mCursor.getColumnIndex("tag_category_id")));
			jtag.setCer(mCursor.getInt(mCursor.getColumnIndex("cer")));
			jtag.setCt(mCursor.getLong(mCursor.getColumnIndex("ct")));
			jtag.setDel(mCursor.getInt(mCursor.getColumnIndex("del")));
			jtag.setLevel(mCursor.getInt(mCursor.getColumnIndex("tag_level")));
			jtag.setName(mCursor.getString(mCursor.getColumnIndex("tag_name")));
			jtag.setOrder(mCursor.getInt(mCursor.getColumnIndex("tag_order")));
			jtag.setParentId(mCursor.getInt(mCursor.getColumnIndex("tag_parent_id")));
			jtag.setUer(mCursor.getInt(mCursor.getColumnIndex("uer")));
			jtag.setUt(mCursor.getInt(mCursor.getColumnIndex("ut")));
		}

		close();
		return jtag;
	}

	/**
	 * Maps the settings row with this id into a JNMsgSetting, or returns null when none is stored.
	 */
	public JNMsgSetting getMsgSetting(int msgSettingId) {
		JNMsgSetting msgSetting = null;

		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		// 查找数据
		mCursor = mDatabase.query("tb_msg_receive_setting", null, "msg_setting_id = " + msgSettingId, null, null, null, null);
		int count = mCursor.getCount();
		if (count > 0) {
			mCursor.moveToPosition(0);
			msgSetting = new JNMsgSetting();
			msgSetting.setId(mCursor.getInt(mCursor.getColumnIndex("msg_setting_id")));
			msgSetting.setAsk_answer_msg(mCursor.getInt(mCursor.getColumnIndex("ask_answer_msg")));
			msgSetting.setActivity_expert_msg(mCursor.getInt(mCursor.getColumnIndex("activity_expert_msg")));
			msgSetting.setInvite_reply_msg(mCursor.getInt(mCursor.getColumnIndex("invite_reply_msg")));
			msgSetting.setMaterial_publish_msg(mCursor.getInt(mCursor.getColumnIndex("material_publish_msg")));
			msgSetting.setPraise_msg(mCursor.getInt(mCursor.getColumnIndex("praise_msg")));
			msgSetting.setRegister_activity_msg(mCursor.getInt(mCursor.getColumnIndex("register_activity_msg")));
		}

		close();
		return msgSetting;
	}

	/**
	 * Each call writes the row carrying msgSetting's id, replacing the one saved before.
	 */
	public void saveMsgSetting(JNMsgSetting msgSetting) {
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();

		// The replace below writes the row whether this lookup finds one or not, so a new id is
		// inserted and an existing id is overwritten.
		mCursor = mDatabase.query("tb_msg_receive_setting", null, "msg_setting_id=" + msgSetting.getId(), null, null, null, null);

		ContentValues cv = new ContentValues();
		cv.put("msg_setting_id", msgSetting.getId());
		cv.put("ask_answer_msg", msgSetting.getAsk_answer_msg());
		cv.put("activity_expert_msg", msgSetting.getActivity_expert_msg());
		cv.put("invite_reply_msg", msgSetting.getInvite_reply_msg());
		cv.put("material_publish_msg", msgSetting.getMaterial_publish_msg());
		cv.put("praise_msg", msgSetting.getPraise_msg());
		cv.put("register_activity_msg", msgSetting.getRegister_activity_msg());
		mDatabase.replace("tb_msg_receive_setting", null, cv);
		// 关闭连接
		close();
	}

	/**
	 * The delete runs only after the lookup finds a row; for an absent id nothing is written.
	 */
	public void deleteMsgSetting(int msgSettingId) {
		mDatabase = mHelper.getWritableDatabase();
		mCursor = mDatabase.query("tb_msg_receive_setting", null, "msg_setting_id=" + msgSettingId, null, null, null, null);
		int count = mCursor.getCount();
		if (count > 0) {
			mDatabase.delete("tb_msg_receive_setting", "msg_setting_id=" + msgSettingId, null);
		}
		close();
	}

	/**
	 * Inserts only when the category id is missing, so an existing category keeps the name it was
	 * first stored with.
	 */
	public void saveCategory(JNTagCategory category) {
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		// This query overload takes a trailing limit argument, passed here as null for no limit.
		mCursor = mDatabase.query("tb_category", null, "category_id = " + category.getId(), null, null, null, null, null);
		int count = mCursor.getCount();
		// 为0，表示没数据
		if (count <= 0) {
			ContentValues cv = new ContentValues();
			cv.put("category_id", category.getId());
			cv.put("category_name", category.getName());
			mDatabase.insert("tb_category", null, cv);
		}
		close();
	}

	/**
	 * Returns the category with only its id and name filled in; unlike getAllTag, its tags are not
	 * loaded.
	 */
	public JNTagCategory findCategoryById(int id) {
		JNTagCategory jc = null;
		// 得到可写数据库
		mDatabase = mHelper.getWritableDatabase();
		mCursor = mDatabase.query("tb_category", null, "category_id = " + id, null, null, null, null);
		int count = mCursor.getCount();
		if (count > 0) {
			mCursor.moveToPosition(0);
			jc = new JNTagCategory();
			jc.setId(mCursor.getInt(mCursor.getColumnIndex("category_id")));
			jc.setName(mCursor.getString(mCursor.getColumnIndex("category_name")));
		}
		close();
		return jc;
	}

	/**
	 * Every public method calls this as its last step, and early-return branches call it before
	 * returning. The null and state checks cover methods that ran no query, such as
	 * deleteJNUserQuestion, where mCursor still holds null or an earlier cursor that is already
	 * closed.
	 */
	private void close() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
	}
}
