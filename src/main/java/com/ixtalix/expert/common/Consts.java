/*
 * Process-wide statics shared across the app. They hold the server base URL (ActImageShow prefixes
 * picture paths with it), the signed-in user's fields (Applications starts the push service only
 * when userId is non-null), and numeric codes for payment types. The non-final fields are mutable
 * global state that other code may overwrite.
 */
package com.ixtalix.expert.common;

import java.util.Arrays;
import java.util.List;

/**
 * 常量类
 *
 */
public class Consts {
	
	// 请求地址
	public static final String HTTPURL = "http://interface.expert.example:8181/";
		
	// 用户登陆后token与userId 数据共用
	public static int authenticationFlag = 0;
	public static String realName = null;
	public static String userId = null;
	public static String token = null;
	public static String phone = null;
	public static String picture = null;
	public static String idPatientArchive=null;
	public static double latitude=-1.0 ;
	public static double longitude=-1.0;

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Number of records fetched per query.
	 */
	public static final int limit = 15;// 每次查询条数
	public static int MAX_STEP = 7000;

	public static final int TYPE_PAY_MEMBER = 1; // 支付订金
	public static final int TYPE_MEMBER_GO_ON = 2; // 会员续对
	public static final int TYPE_UP_MEMBER = 3; // 升级会员
	public static final int TYPE_PAY_ALONE = 4; // 支付尾款

	/**
	 * Fixed-size list backed by an array, so its elements cannot be added or removed.
	 */
	public static final List<Integer> demoIds = Arrays.asList(new Integer[] { 1, 2, 3});
	public static final String CONVERT_ERROR = "解析出错";
	public static final String SERVER_ERROR = "服务器错误";

	/**
	 * 生产环境ip
	 */
	public static final String ip = "interface.expert.example:8181";

	/**
	 * 推送环境ip
	 */
	public static final String pushIp = "interface.expert.example:12222";
}
