/*
 * Holds app-wide values in static fields: server endpoint paths, server and local error codes,
 * activity request and result codes, broadcast and extra keys, pick-list strings, and shared
 * runtime state such as the access token, the logged-in user, the database DAO and a shared
 * request object. Most endpoints are bare paths, while some are built as getServerAddress() plus a
 * path during class initialization, so they keep the address held at that moment. Any later
 * setServerAddress call does not rebuild them. The mutable state fields start as null or zero and
 * are filled only by code outside this class.
 */
package com.ellerio.jnexpertapp;

import com.ellerio.jnexpertapp.api.JNPostRequest;
import com.ellerio.jnexpertapp.db.JNDatabaseDao;
import com.ellerio.jnexpertapp.entity.MeInfo;

import java.io.File;

/**
 * Only static members are used, so every reader in the process sees the same values and the same
 * shared state.
 */
public class JNConstants {

	public static class ActivityResult {
		/**
		 * Result code 10 is distinct from the request codes 1, 2 and 1002, so a handler checking
		 * it cannot mistake it for one of those.
		 */
		public static int RESULT_REFRESH = 10;
	}

	public static class ActivityRequest {
		public static int REQUEST_CODE_MAIN = 1;

		/**
		 * Request codes 1 and 2 let one result handler tell which launched activity is returning.
		 */
		public static int REQUEST_CODE_JNADVISEDETAILEDACTIVITY = 2;
	}

	/**
	 * Both dimensions stay 0 until some code assigns them, so size-based layout math run earlier
	 * sees zero.
	 */
	public static int screenWidth; // 当前屏幕宽度
	public static int screenHeight; // 当前屏幕高度

	/**
	 * Null until assigned; callers that read it before login get null.
	 */
	public static String ACCESS_TOKEN;

	// 数据库
	public static JNDatabaseDao databaseDao;

	// 用户登录的信息
	public static MeInfo user;

	// 登录广播常量
	// 退出
	public static class MyIntent {
		/**
		 * Not final, so any code can reassign this action string and change what senders and
		 * receivers match on.
		 */
		public static String EXIT_USER = "com.ellerio.jnexpertapp.view.USERRELOGIN.DONTUSEAGIN";
	}

	/**
	 * This dotted string is kept separately from the integer DATABASE_VERSION (2), and neither
	 * value is derived from the other.
	 */
	public static String DATABASE_VERSION_SMALL = "1.0.2";

	public static int IS_DEVELOPER = 0;

	public static boolean IS_NEW_FEATURE_ADD = true;

	public static boolean IS_ADD_TAG_NEW_FEATURE = true;

	public static String TEST_VERSION = "07.05.10.DB2";

	public static boolean UPDATE_DB = true;

	// 服务器地址
	public static String SERVER_ADDRESS = "";

	// 服务器接口地址
	public static String API_REGISTER_DEVICE = "/device_register";

	// 获取验证码
	public static String API_MEMBER_GET_VERIFY_CODE = "/api_member/get_verify_code";

	// 找回密码
	public static String API_MEMBER__FIND_PSWD = "/api_member/findpwd_submit";

	// 注册
	public static String API_MEMBER_REGISTER = "/api_member/register";

	// 获取邀请码
	public static String API_COMMON_GET_REGISTER_INVITE_CODE_REQUIRE = "/api_member/get_register_invite_code_require";

	// 登录
	public static String API_MEMBER_LOGIN = "/api_member/login";

	// 退出
	public static String API_MEMBER_LOGOUT = "/api_member/logout";

	// 更新推送token
	public static String API_UPDATE_PUSH_TOKEN = "/api_member/update_push_token";

	// 获取问题详情
	public static String API_QUESTION_QUESTION_DETAIL = "/api_question/question_detail";

	// 获取问题回答详情
	public static String API_QUESTION_REPLY_DETAIL = "/api_question/reply_detail";

	// 获取分类和标签
	public static String API_QUESTION_GET_CATEGORY_AND_TAG = "/api_member/get_category_and_tag";

	// 创建问题
	public static String API_QUESTION_CREATE_QUESTION = "/api_question/create_question";

	// 忽略问题
	public static String API_QUESTION_IGNORE_QUESTION = "/api_question/ignore_question";

	// 回答点赞
	public static String API_QUESTION_AGREE_REPLY = "/api_question/agree_reply";

	// 收藏
	public static String API_QUESTION_ADD_COLLECTION = "/api_common/create_fav";

	// 回复问题
	public static String API_QUESTION_CREATE_REPLY = "/api_question/create_reply";

	// 获取用户信息
	public static String API_GET_MEMBER_INFO = "/api_member/get_member_info";
	// 获取用户提问
	public static String API_GET_MEMBER_QUESTION = "/api_question/get_member_question";

	// 获取用户回答
	public static String API_GET_MEMBER_REPLY = "/api_question/get_member_reply";

	// 获取用户回答和提问的数据
	public static String API_GET_MEMBER_QUESTION_REPLY_TOTAL = "/api_question/get_member_question_reply_total";

	// 项目模块的接口
	// 项目创建
	public static String API_CREATE_DATE = "/api_date/create_date";

	// 首页内容
	public static String API_DISCOVER = "/api_discover";

	// 问题列表
	public static String API_QUESTION_QUESTION_LIST = "/api_question/question_list";

	// 获取首页的项目内容
	public static String API_DATE_HOME = "/api_date/home_date";

	// 获取项目视图
	public static String API_DATE_LIST = "/api_date";

	// 结束项目
	public static String API_DATE_END_PROJECT = "/api_date/end_project";

	// 评价项目
	public static String AOI_DATE_JUDGE_DATE = "/api_date/judge_project";

	// 获取我发出的问题
	public static String API_MY_QUETION = "/api_question/get_member_question";

	// 获取我回答的问题
	public static String API_MY_REPLY = "/api_question/get_member_reply";

	// 获取我的收藏
	public static String API_MY_COLLECTION = "/api_common/get_fav_list";

	// 获取我的收藏的总数量
	public static String API_GET_COLLECTION_TOTAL = "/api_common/get_fav_total";

	// 删除收藏
	public static String API_DELET_COLLECTION = "/api_common/delete_fav";

	// 完善资料
	public static String API_COMPLETE_INFO = "/api_member/complete_member_info";
	// 更新用户信息
	public static String API_UPDATE_MEMBER_INFO = "/api_member/update_member_info";

	// 上传图片
	public static String API_UPLOAD_IMAGE = "/api_member/change_member_logo";

	// 获取行业列表
	public static String API_GET_INDUSTRY_LIST = "/api_member/get_industry_list";

	// 修改手机号
	public static String API_UPDATE_MOBILE = getServerAddress()
			+ "/api_member/update_mobile";

	// 修改密码
	public static String API_UPDATE_PASSWORD = getServerAddress()
			+ "/api_member/update_pwd";

	// 申请专家
	public static String API_VIP_REUQEST = "/api_member/apply_vip";

	// 通用接口
	public static String API_COMMON = getServerAddress() + "/api_common";

	// 获取公共通知
	public static String API_COMMON_NOTICE = getServerAddress()
			+ "/api_common/notice";

	// 已读定期公共通知
	public static String API_COMMON_REGULAR_NOTICE = getServerAddress()
			+ "/api_common/read_regular_notice";

	// 已读特殊公共通知
	public static String API_COMMOM_SPECIAL_NOTICE = getServerAddress()
			+ "/api_common/read_special_notice";

	// 首页依赖接口
	public static String API_COMMON_FRONT_PAGE = getServerAddress()
			+ "/api_common/front_page";

	// 发现专家
	public static String API_EXPERT = "/api_discover/expert";

	/**
	 * Relative path, like most endpoints here, so the server address is supplied wherever the
	 * request is built rather than fixed at class initialization.
	 */
	public static String API_UPDATE_PUSH_SETTING = "/api_member/update_push_setting";

	// 提交QNA
	public static String API_COMMON_QNA = getServerAddress()
			+ "/api_common/send_qna";

	// 删除项目
	public static String API_DELETE_DATE = getServerAddress()
			+ "/api_date/delete_date";

	// 删除问题
	public static String API_DELETE_QUESTION = "/api_question/delete_question";

	// 获取新版本
	public static String API_GET_APP_VERSION = getServerAddress()
			+ "/api_common/get_app_version";

	// 删除待处理列表
	public static String API_INGNORE_QUESTION = "/api_question/ignore_question";

	// 删除回复内容列表
	public static String API_DELETE_REPLY = getServerAddress()
			+ "/api_question/delete_reply";

	// 删除点赞;
	public static String API_DELETE_AGREE = getServerAddress()
			+ "/api_question/delete_agree";

	// 获取请求签名
	public static String API_GET_REQUEST = getServerAddress()
			+ "/api_common/get_request_sign";

	// 获取当前登录用户所有信息
	public static String API_MEMBER_PAGE = getServerAddress()
			+ "/api_member_page";

	// 获取会解决的问题列表
	public static String API_MEMBER_GET_GOOD_AT = getServerAddress()
			+ "/api_member_page/get_solving_question_info";
	// 获取修改会解决的问题列表
	public static String API_MEMBER_UPDATE_GOOD_AT = getServerAddress()
			+ "/api_member_page/get_solving_question_info";
	// 修改会解决的问题
	public static String API_MEMBER_EDIT_GOOD_AT = getServerAddress()
			+ "/api_member_page/edit_solving_question_info";
	// 删除会解决的问题
	public static String API_MEMBER_DEL_GOOD_AT = getServerAddress()
			+ "/api_member_page/delete_solving_question_info";
	// 增加解决问题的分类
	public static String API_MEMBER_ADD_GOOD_AT = getServerAddress()
			+ "/api_member_page/add_solving_question_info";
	// 编辑专家信息
	public static String API_MEMBER_EDIT_EXPERT_INFO = getServerAddress()
			+ "/api_member_page/edit_about_me";

	/**
	 * Concatenated once during class initialization, so it uses whatever SERVER_ADDRESS held then.
	 */
	public static String API_MEMBER_COMMENT_LIST = getServerAddress()
			+ "/api_member_page/get_member_comment_list";

	/**
	 * Null until assigned elsewhere.
	 */
	public static File appDir;

	/**
	 * Two states, 0 and 1, so a plain int comparison decides online versus offline.
	 */
	public static class UserStat {
		public static int OUT_LINE = 0;
		public static int ON_LINE = 1;
	}

	// 数据库版本号
	public static final int DATABASE_VERSION = 2;

	// 错误代码:
	public static class ErrorCode {
		/**
		 * The only positive code; every server failure code below is zero or negative.
		 */
		public static int ERROR_API_OK = 1; // 请求正常

		/**
		 * API:
		 */
		// 绑定推送
		public static int ERROR_DEVICE_REGISTER_SERVICE_ERROR = 0;
		/**
		 * Device-registration codes 0, -1 and -2 reuse the same numbers as the callback codes
		 * below, so a value alone does not say which failure occurred; the caller must know which
		 * request produced it.
		 */
		public static int ERROR_DEVICE_REGISTER_VALUE_ERROR = -1; // 服务器返回的注册号不对
		public static int ERROR_DEVICE_REGISTER_TOKEN_REPEATE = -2; // token重复

		// 回调状态
		public static int ERROR_API_ACCESS_TOKEN_OR_PUSH_TOKEN_IS_NULL = 0; // accesstokne
																			// or
																			// pushtoken为null
		public static int ERROR_API_NOT_FIND_DEVICE_INFO = -1; // 没有设备信息
		public static int ERROR_API_NO_HAVE_USER_INFO = -2; // 没有用户信息
		public static int ERROR_API_ID_OR_PASSWORD_IS_NULL = -3; // 账号或者密码为空
		public static int ERROR_API_ID_OR_PASSWORD_IS_ERROR = -4; // 账号或者密码错误
		public static int ERROR_API_USER_STOP_USE = -5; // 用户已停止使用
		public static int ERROR_API_REGIST_FORM_ERROR = -6; // 注册信息异常
		public static int ERROR_API_REGIST_SERVICE_ERROR = -7; // 注册服务器异常
		public static int ERROR_API_GET_VERCODE_FORM_ERROR = -8; // 获取验证码表单异常
		public static int ERROR_API_SEND_MESSEGE_ERROR = -9; // 短信代码未被发送出去或验证码发送超时或验证码连续发送超过生效设定时间
		/**
		 * The only final code in this group, so it is the only one that is a compile-time constant
		 * and can serve as a switch case label.
		 */
		public static final int ERROR_API_NOT_FIND_QUESTION_INFO = -10; // 未找到问题详情
		public static int ERROR_API_UPDATE_PUSH_TOKEN_FORM_ERROR = -11; // 更新推送token表单异常
		public static int ERROR_API_PUSH_TOKEN_REPETE_OR_UPDATE_ERROR = -12; // 插入或更新token错误

		/**
		 * 本地：
		 */

		public static int ERROR_LOCAL_NETWORK_ERROR = -500; // 网络异常
		/**
		 * Local codes run from -500 downward, well clear of the server's range of 1 to -12, so
		 * client-side failures never collide with server results.
		 */
		public static int ERROR_LOCAL_JSON_CHACK_ERROR = -501; // json解析异常
		public static int ERROR_LOCAL_CONNECT_SERVICE_ERROR = -502; // 网络服务器连接错误
		public static int ERROR_LOCAL_UNSUPPORTEDENCODINGEXCEPTION = -503; // 网络服务器连接编码异常
		public static int ERROR_LOCAL_PARSEEXCEPTION = -504; // 解析异常
		public static int ERROR_LOCAL_IOEXCEPTION = -505; // IO异常

	}

	/**
	 * Two kinds of discover result, 0 and 1.
	 */
	public static class DiscoverType {
		public static final int DISCOVER_TYPE_ACTIVITIES = 0; // 返回活动

		public static final int DISCOVER_TYPE_EXPERTS = 1; // 返回专家

	}

	/**
	 * Activity status values run 0 to 3 in lifecycle order, from the first value through upcoming
	 * and started to ended.
	 */
	public static class Discover {
		public static final int DISCOVER_ACTIVITIES_STAT_DRIEDFOOD = 0; // 干货

		public static final int DISCOVER_ACTIVITIES_STAT_ABOUTBEGIN = 1; // 即将到来

		public static final int DISCOVER_ACTIVITIES_STAT_GOING = 2; // 已开始

		public static final int DISCOVER_ACTIVITIES_STAT_END = 3; // 已结束

	}

	/**
	 * Returns the current value on each call, but fields concatenated with it during class
	 * initialization took their copy only once.
	 */
	public static String getServerAddress() {
		return SERVER_ADDRESS;
	}

	/**
	 * Only replaces SERVER_ADDRESS; strings already built from getServerAddress() keep the old
	 * prefix, while relative paths joined after this call pick up the new one.
	 */
	public static void setServerAddress(String serverAddress) {
		SERVER_ADDRESS = serverAddress;

	}

	// APP在首页 红点数量
	public static final String APP_COUNT = "APP_COUNT";// 整数
	// APP 在首页 底栏显示 红点
	public static final String ADVISE_BOTTOM_RED = "ADVISE_BOTTOM_RED";// 布尔值
	// 下载APP的URL
	public static final String UPDATE_URL = "https://app.vendor.example/apps/www/app.apk";

	/**
	 * Plain names with no separators; joining them into a path is left to the code that uses them.
	 */
	public static final String DRAFT_FIRST_FOLDER = "ellerio";
	public static final String DRAFT_SECOND_FOLDER = "draft";

	// 传递标签对象的KEY
	public static final String KEY_JNTAG_OBJECT = "JNTAGOBJECT";

	// 从TagActivity界面返回CreateQuestion的时候的 RESULTCODE
	public static final int ACTIVITY_RESULTCODE_ADDTAG_TO_CREATEQUESTION = 0;

	// 从InterviewActivity界面返回CreateQuestion 的 RESULTCODE
	public static final int ACTIVITY_RESULTCODE_ADDINTERVIEW_TO_CREATEQUESTION = 1;

	/**
	 * 1002 keeps this request code apart from the ActivityRequest codes 1 and 2.
	 */
	public static final int REQUEST_CODE_ADDTAG = 1002;

	/**
	 * 97 entries at 15-minute steps from 00:00 to 24:00, so index i is i * 15 minutes; for example
	 * index 6 is 90 minutes, "01:30".
	 */
	public static final String[] hours = { "00:00", "00:15", "00:30", "00:45",
			"01:00", "01:15", "01:30", "01:45", "02:00", "02:15", "02:30",
			"02:45", "03:00", "03:15", "03:30", "03:45", "04:00", "04:15",
			"04:30", "04:45", "05:00", "05:15", "05:30", "05:45", "06:00",
			"06:15", "06:30", "06:45", "07:00", "07:15", "07:30", "07:45",
			"08:00", "08:15", "08:30", "08:45", "09:00", "09:15", "09:30",
			"09:45", "10:00", "10:15", "10:30", "10:45", "11:00", "11:15",
			"11:30", "11:45", "12:00", "12:15", "12:30", "12:45", "13:00",
			"13:15", "13:30", "13:45", "14:00", "14:15", "14:30", "14:45",
			"15:00", "15:15", "15:30", "15:45", "16:00", "16:15", "16:30",
			"16:45", "17:00", "17:15", "17:30", "17:45", "18:00", "18:15",
			"18:30", "18:45", "19:00", "19:15", "19:30", "19:45", "20:00",
			"20:15", "20:30", "20:45", "21:00", "21:15", "21:30", "21:45",
			"22:00", "22:15", "22:30", "22:45", "23:00", "23:15", "23:30",
			"23:45", "24:00" };
	/**
	 * 23 entries at half-hour steps, so index i means 1.0 + 0.5 * i hours; for example index 3
	 * gives 2.5, "2.5小时".
	 */
	public static final String[] times = { "1.0小时", "1.5小时", "2.0小时", "2.5小时",
			"3.0小时", "3.5小时", "4.0小时", "4.5小时", "5.0小时", "5.5小时", "6.0小时",
			"6.5小时", "7.0小时", "7.5小时", "8.0小时", "8.5小时", "9.0小时", "9.5小时",
			"10.0小时", "10.5小时", "11.0小时", "11.5小时", "12.0小时" };

	/**
	 * Tag types are the distinct values 0 to 5, so each one names exactly one list item kind.
	 */
	public static final int TYPE_TAG_NOTICE = 0; // 通知

	public static final int TYPE_TAG_QUESTION = 1; // 提问

	public static final int TYPE_TAG_PROJECT_DOING = 2; // 项目 进行中

	/**
	 * Both finished-project states, 3 and 4, follow the in-progress state 2, and which of the two
	 * applies depends on which side must act next.
	 */
	public static final int TYPE_TAG_PROJECT_END_CREATOR = 3; // 项目 完成 等待你评论

	public static final int TYPE_TAG_PROJECT_END_EXPERT = 4; // 项目
																// 评论完成，等待回复评论

	public static final int TYPE_TAG_PRAISE = 5;

	/**
	 * Each of these keys holds its own name as its value, so a broadcast or extra seen in a log
	 * shows which key it was.
	 */
	public static final String UPDATE_ADVISE_QUESTION_COUNT = "UPDATE_ADVISE_QUESTION_COUNT";

	public static final String UPDATE_COLLECTION_COUNT = "UPDATE_COLLECTION_COUNT";

	public static final String MAIN_UPDATE_USR_INFO = "MAIN_UPDATE_USR_INFO";

	public static final String UPDATE_GOOD_AT_LIST = "UPDATE_GOOD_AT_LIST";

	public static final String UPDATE_APPOINTMENT_LIST = "UPDATE_APPOINTMENT_LIST";

	public static final String UPDATE_APPOINTMENT = "UPDATE_APPOINTMENT";

	public static final String UPDATE_UNREAD_MSG_LIST = "UPDATE_UNREAD_MSG_LIST";

	public static final String UPDATE_QUESTION = "UPDATE_QUESTION";

	public static final String UPDATE_DRAFT = "UPDATE_DRAFT";

	public static final String IS_DATE_DRAFT = "IS_DATE_DRAFT";

	public static final String IS_QUESTION_DRAFT = "IS_QUESTION_DRAFT";

	public static final String UPDATE_ADVISE_LIST = "UPDATE_ADVISE_LIST";

	public static final String UPDATE_ADVISE_LIST_SUCCESS = "UPDATE_ADVISE_LIST_SUCCESS";

	/**
	 * A single shared instance; it is null until assigned, so callers must check it or set it
	 * first.
	 */
	public static JNPostRequest mPostRequest;

	/**
	 * 0 until a server reply sets it, so time math done before then starts from zero.
	 */
	public static long nowServerTime = 0L; // 服务器时间

}
