/*
 * Global settings and sign-in state, shared as public static fields that the login, settings and
 * update code, and the tests, read and overwrite directly.
 */
package weikaka_static;

import com.evdevik.weecaca.activity.bean.UserInfo;

import java.util.List;

public class Constance {
	public static String txwb_Appid = "100000000";// 腾讯微博 APP ID
	public static String app_secket = "APP_SECRET";// 腾讯微博配置里密钥的键
	public static String server_url = "http://localhost:8089/";// 后台地址（登录、更新）
	public static UserInfo userInfo_my;// 当前使用的站点
	public static List<UserInfo> userInfo;// 账号的全部站点
}
