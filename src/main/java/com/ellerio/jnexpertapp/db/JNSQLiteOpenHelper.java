/*
 * Creates and upgrades the app's SQLite database file ellerio.db through Android's
 * SQLiteOpenHelper. When no schema exists, the framework calls onCreate, which runs initDatabase
 * to create all eleven tables. When the stored version is lower than DATABASE_VERSION, the
 * framework calls onUpgrade with the old number. Whether the member table gets the member_abode
 * column at creation depends on JNConstants.IS_NEW_FEATURE_ADD, while the version 1 upgrade always
 * rebuilds it with that column.
 */
package com.ellerio.jnexpertapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellerio.jnexpertapp.JNConstants;

public class JNSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * DATABASE VERSION 2:  tb_member adds member_abode
     */
    private static final String DATABASE_NAME = "ellerio.db";
    /**
     * Raising this makes the framework call onUpgrade on older files, passing their stored number
     * as oldVersion; onUpgrade needs a case for each such value.
     */
    private static final int DATABASE_VERSION = 2;

    public JNSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a file with no schema yet, so every table the app uses must be created by
        // initDatabase.
        initDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion 1 has a case; any other value leaves the schema unchanged, and the break
        // keeps any later case from also running.
        switch (oldVersion) {
            case 1: {
                //升级至2：将tb_member改名为tb_member_temp，新建带member_abode字段的tb_member，再删除旧表（旧数据不迁移）
                db.execSQL("ALTER TABLE tb_member RENAME TO tb_member_temp");
                // Same columns as the member statement initDatabase uses when
                // JNConstants.IS_NEW_FEATURE_ADD is true, ending in member_abode; the two need to
                // stay in step.
                String table_member = "CREATE TABLE tb_member (member_id INTEGER(10) PRIMARY KEY NOT NULL, member_register_type " +
                        "INTEGER(4), member_logo VARCHAR, member_name VARCHAR(45), member_company VARCHAR(255), " +
                        "member_job VARCHAR(45), member_mail VARCHAR(255), member_mobile_area VARCHAR(4), " +
                        "member_mobile VARCHAR(11), member_vip_time INTEGER(10), member_industry VARCHAR(4), " +
                        "is_apply_vip_ing INTEGER(10)," +
                        "preview INTEGER(10)," +
                        " valid INTEGER(10)," +
                        "isLogin INTEGER(1), " +
                        "expert_tag_id VARCHAR(255), goodat_tag_id VARCHAR(255)," +
                        "member_abode VARCHAR(255)" +
                        ")";
                db.execSQL(table_member);
                // The rename had to come first because the new table reuses the name tb_member;
                // this last step removes the renamed copy.
                db.execSQL("DROP TABLE tb_member_temp");
                break;
            }
        }
    }

    /**
     * The statements carry no IF NOT EXISTS, so running this on a database that already holds one
     * of these tables throws SQLiteException and stops before the rest.
     */
    private void initDatabase(SQLiteDatabase db) {
        String sql;
        //生成所有表
        //分类
        sql = "CREATE TABLE tb_category (category_id INTEGER(10) PRIMARY KEY NOT NULL, category_name VARCHAR(10) NOT NULL, category_order INTEGER(10), category_delete INTEGER(1), category_icon_url TEXT, ct INTEGER(10))";
        db.execSQL(sql);
        //会员
        if (JNConstants.IS_NEW_FEATURE_ADD) {
            sql = "CREATE TABLE tb_member (member_id INTEGER(10) PRIMARY KEY NOT NULL, member_register_type INTEGER(4), member_logo VARCHAR, member_name VARCHAR(45), member_company VARCHAR(255), member_job VARCHAR(45), member_mail VARCHAR(255), member_mobile_area VARCHAR(4), member_mobile VARCHAR(11), member_vip_time INTEGER(10), member_industry VARCHAR(4), is_apply_vip_ing INTEGER(10),preview INTEGER(10), valid INTEGER(10),isLogin INTEGER(1), expert_tag_id VARCHAR(255), goodat_tag_id VARCHAR(255),member_abode VARCHAR(255))";
        } else {
            sql = "CREATE TABLE tb_member (member_id INTEGER(10) PRIMARY KEY NOT NULL, member_register_type INTEGER(4), member_logo VARCHAR, member_name VARCHAR(45), member_company VARCHAR(255), member_job VARCHAR(45), member_mail VARCHAR(255), member_mobile_area VARCHAR(4), member_mobile VARCHAR(11), member_vip_time INTEGER(10), member_industry VARCHAR(4), is_apply_vip_ing INTEGER(10),preview INTEGER(10), valid INTEGER(10),isLogin INTEGER(1), expert_tag_id VARCHAR(255), goodat_tag_id VARCHAR(255))";
        }
        db.execSQL(sql);
        //预约
        sql = "CREATE TABLE tb_appointment (appointment_id INTEGER(10)  NOT NULL, user_id VARCHAR(255) NOT NULL, appointment_text TEXT, appointment_audio VARCHAR(20), ct INTEGER(10), PRIMARY KEY (appointment_id,user_id))";
        db.execSQL(sql);
        //问题
        sql = "CREATE TABLE tb_question (question_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, user_id VARCHAR(255) NOT NULL, question_intro VARCHAR(65) NOT NULL, question_supply VARCHAR(345), tag_id INTEGER(10), expert_id VARCHAR, ct INTEGER(10))";
        db.execSQL(sql);
        //请求
        sql = "CREATE TABLE tb_request (request_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, request_type INTEGER NOT NULL, request_server_time INTEGER NOT NULL, request_local_time INTEGER NOT NULL, request_interval INTEGER NOT NULL, request_long_interval INTEGER NOT NULL)";
        db.execSQL(sql);
        //专业
        sql = "CREATE TABLE tb_tag (tag_id INTEGER PRIMARY KEY NOT NULL, tag_level INTEGER, tag_parent_id INTEGER, tag_category_id INTEGER NOT NULL, tag_name VARCHAR(10), tag_order INTEGER, ct INTEGER, cer INTEGER, ut INTEGER, uer INTEGER, del INTEGER)";
        db.execSQL(sql);
        //擅长领域
        sql = "CREATE TABLE tb_good_at_tag (tag_id INTEGER PRIMARY KEY NOT NULL, tag_level INTEGER, tag_parent_id INTEGER, tag_category_id INTEGER NOT NULL, tag_name VARCHAR(10), tag_order INTEGER, ct INTEGER, cer INTEGER, ut INTEGER, uer INTEGER, del INTEGER)";
        db.execSQL(sql);
        //系统信息
        sql = "CREATE TABLE tb_system (db_version VARCHAR(5) PRIMARY KEY NOT NULL, access_token VARCHAR(32))";
        db.execSQL(sql);
        //草稿箱专家建议
        sql = "CREATE TABLE tb_advise (member_id INTEGER(10) PRIMARY KEY NOT NULL, pageno INTEGER(4), data TEXT)";
        db.execSQL(sql);
        //草稿箱专家建议-建议内容
        sql = "CREATE TABLE tb_advise_sketch (sketch_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, member_id INTEGER(10), question_id INTEGER(10), sketch TEXT)";
        db.execSQL(sql);
        //消息接收设置
        sql = "CREATE TABLE tb_msg_receive_setting (msg_setting_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,ask_answer_msg INTEGER(10),activity_expert_msg INTEGER(10),question_answer_msg INTEGER(10),praise_msg INTEGER(10),material_publish_msg INTEGER(10),register_activity_msg INTEGER(10),invite_reply_msg INTEGER(10))";
        db.execSQL(sql);
    }


}
