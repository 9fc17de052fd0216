/*
 * Shared SDK settings held as static constants: endpoint URLs built from one server base,
 * SharedPreferences keys, activity request and result codes, in-page action strings, channel type
 * codes and channel class names. The only non-final fields are the two game URLs, and both get
 * their values when the class initializes.
 */
package com.ixtano.hc.c;

/**
 * SDK配置信息
 */
public class HCConfigInfo {
	// 游戏配置
	public static String GAME_BASE_URL = "https://h5.gameportal.example";
	/**
	 * GAME_URL is concatenated once, during class initialization, so a later assignment to
	 * GAME_BASE_URL leaves GAME_URL on the old base unless GAME_URL is reassigned too.
	 */
	public static String GAME_URL = GAME_BASE_URL + "/play.php";
	
	public static final String YLMODE = "00";
	
	public final static String SDK_SERVER_VERSION = "v1";
	public final static String SDK_ENCRYPT_VERSION = "v1";
	public static final String SDK_LOCATION_CODE = "22";
	public static final String SDK_SP_NAME = "hc_info";
	public static final String SP_ISACTIVATE = "hc_activate";
	public static final int SDK_PAY_FLAG = 1;
	public static final String SDK_TYPE_NAME_YSDK = "ysdk";
	public static final String SDK_TYPE_NAME_OPPOSDK = "oppo";
	public static final String SDK_TYPE_NAME_VIVOSDK = "vivo";
	// 内部跳转 网页和图片浏览的Code码统一
	public static final int REQUESTCODE_WEBNOTIFY   = 14002;
	/**
	 * Each result code is its request code plus 10000, so 14001 pairs with 24001 and 14002 pairs
	 * with 24002.
	 */
	public static final int REQUESTCODE_IMAGENOTIFY = 14001;
	public static final int RESULTCODE_WEBNOTIFY    = 24002;
	public static final int RESULTCODE_IMAGENOTIFY  = 24001;	

	public static final String SDK_DEVICE_ID = "monkey";

	public static final String SDK ="com.ixtano.tsdk";
	/**
	 * These class names are plain strings, so the compiler does not catch a rename or move of
	 * those classes, and the strings must be edited by hand.
	 */
	public static final String YSDK ="com.ixtano.tsdk.ysdk.YSDK";
	public static final String OPPOSDK ="com.ixtano.tsdk.opposdk.OPPOSDK";
	public static final String VIVOSDK ="com.ixtano.tsdk.vivosdk.VIVOSDK";

	public static final String RANDNAMEPREFIX = "h";// 默认游客名前缀
	public static final String SP_CHANNEL = "hc_channel";
	
	/**
	 * SERVER_URL already ends in a slash, so each endpoint below appends its path with no leading
	 * slash. For example, QUERY_CHANNEL is SERVER_URL followed by device/query_channel. Because
	 * the base is final, every such endpoint is a compile-time constant.
	 */
	public static final String SERVER_URL = "https://api.sdkserver.example/v1/";
	
	public static final String QUERY_CHANNEL = SERVER_URL + "device/query_channel";

	public static final String MAKE_ORDER_URL = SERVER_URL + "h5pay/make_order";
	public static final String QUERY_ORDER_URL = SERVER_URL + "h5pay/query_order";
	
	public static final String ACTIVATE_URL = SERVER_URL + "device/activate";
	
	public static final String LOGIN_URL = SERVER_URL + "user/login";
	public static final String REGISTERACCOUNT_URL = SERVER_URL + "user/register";
	public static final String REGISTERPHONE_URL = SERVER_URL + "user/phone_register";

	public static final String BINDIDENTITY_URL = SERVER_URL + "user/identity";
	public static final String BINDPHONE_URL = SERVER_URL + "user/bind_phone";

	public static final String SENDVERIFYCODE_URL = SERVER_URL + "user/send_verifycode";

	// 协议相关
	public static final String AGREEMENT_SCHEME = "kwsdk";
	public static final String AGREEMENT_CLOSE_WINDOW = "close_window";
	public static final String AGREEMENT_REFRESH_WINDOW = "refresh_window";
	/**
	 * Each payment action adds a suffix to the close-window action: AGREEMENT_PAY_SUCCESS is
	 * close_window_pay_success and AGREEMENT_PAY_FAILED is close_window_pay_failed, so all four
	 * start with close_window.
	 */
	public static final String AGREEMENT_PAY_SUCCESS = AGREEMENT_CLOSE_WINDOW+"_pay_success";
	public static final String AGREEMENT_PAY_FAILED = AGREEMENT_CLOSE_WINDOW+"_pay_failed";
	public static final String AGREEMENT_PAY_CANCEL = AGREEMENT_CLOSE_WINDOW+"_pay_cancel";
	public static final String AGREEMENT_PAY_CONFIRM = AGREEMENT_CLOSE_WINDOW+"_pay_confirm";
	public static final String AGREEMENT_JUMP_URL = "jump_url";
	
	public static final String AGREEMENT_PAY_WAY_ALIPAY = "alipay";
	public static final String AGREEMENT_PAY_WAY_WECHAT = "wxpay";
	
	public static final int WX_PAY = 90094001;
	
	// 用户回调
	public static final String AGREEMENT_SWITCH_ACCOUNT = "switch_account";
	/**
	 * Ordinals follow declaration order, so inserting a member shifts the ordinal of every member
	 * after it.
	 */
	public static enum USERCALLBACK_TYPE{
		USERCALLBACK_BIND_IDENTITY,// 绑定身份证
		USERCALLBACK_BIND_PHONE,// 绑定手机号
		USERCALLBACK_UPGRADEUSER,// 提升账号等级
		USERCALLBACK_ANNOUNCEMENT// 获取公告
	}
	
	public static final String SDK_NEW_PATH="android/data/com.ixtano.hc";//新文件目录
	public static final String SDK_FOLDER_LOCATION = "sysgem";//文件目录
	public static final String SDK_FILENAME = "qq_acc.info";//用于保存游客数据文件名
	public static final String SDK_ID_FILENAME = "android_id";//用于保存设备号文件名

	/**
	 * These are four distinct, consecutive codes, 3301 through 3304, and TYPE_OSDK and
	 * TYPE_OPPOSDK are separate values.
	 */
	public static final int TYPE_YSDK = 3301;
	public static final int TYPE_OSDK = 3302;
	public static final int TYPE_VIVOSDK = 3303;
	public static final int TYPE_OPPOSDK = 3304;

	public static final String APPCONFIG_URL = HCConfigInfo.SERVER_URL+"app/config";

	public static final String UPGRADE_URL = HCConfigInfo.SERVER_URL+"app/upgrade";



	// SharedPreferences 用户延时提醒保存
	public static final String SP_NOTREMIND_BINDPHONE = "hc_notremind_bindphone";
	/**
	 * These strings are SharedPreferences keys, so renaming one leaves any value already stored
	 * under the old key out of reach of the new name.
	 */
	public static final String SP_NOTREMIND_CHANGEUSERNAME = "hc_notremind_changeusername";

	// SharedPreferences 用户支付成功保存
	public static final String SP_PAYSUCCESS_DATA = "hc_paysuccess_data";

	public static final String CREATEROLE_URL = HCConfigInfo.SERVER_URL+"user/create_role";
	public static final String LOGINROLE_URL = HCConfigInfo.SERVER_URL+"user/role_login";
	public static final String ROLEUPGRADE_URL = HCConfigInfo.SERVER_URL+"user/role_upgrade";

	// 第三方渠道使用
	public static final String THIRD_LOGIN_URL = HCConfigInfo.SERVER_URL + "third/login";
	public static final String THIRD_PAY_URL = HCConfigInfo.SERVER_URL + "third/pay";
	public static final String THIRD_SEND_PAY_SUCCESS_URL = HCConfigInfo.SERVER_URL + "third/notify_pay_succ";
	public static final String THIRD_ACTIVATE_URL = HCConfigInfo.SERVER_URL+"third/activate";

	/**
	 * QUERY_LOGIN_WAY has no path appended, so it is identical to SERVER_URL.
	 */
	public static final String QUERY_LOGIN_WAY  = SERVER_URL ;
}
