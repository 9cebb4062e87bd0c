/*
 * Holds app-wide static configuration: string response codes, a cache name, server endpoints and
 * web page addresses, login state and scope strings, and an avatar folder path. Most endpoint
 * fields join APP_IP with a relative path. Because both parts are compile-time constants, each
 * joined string is copied at build time into every class that reads it, so a change to APP_IP
 * takes effect only after those classes are recompiled. Two fields, userinfo and iconFlag, are
 * mutable and shared by all code in the process. HEAD_PHOTO_DIR is the only value that depends on
 * the device.
 */
package com.brivodex.shop.config;

import android.os.Environment;

import com.brivodex.shop.model.UserInfo;

import java.io.File;

public class ConfigValue {
	//通讯识别码
	public final static String DESCRIPTOR = "com.brivodex.shop";
	//返回码
	public final static String Success_Code = "1";
	public final static String Error_Code  = "0";
	//缓存路径
	public final static String CACHE_DIR = "com.brivodex.shop" ;
	/**
	 * Signed-in user's profile, null until assigned elsewhere; HomeFragment reads its fields on
	 * every link tap, so it must already be set before the home page is used.
	 */
	public static	UserInfo userinfo = null;

	// 热门搜索地址
	public static final String HOT_SEARCH = "https://pay.shop.example/" + "first/keywords";
	//项目接口地址
	public final static String APP_IP = "https://pay.shop.example/";
	/**
	 * Kept separate from APP_IP so images can be served from another host; at present both hold
	 * the same value.
	 */
	public final static String IMG_IP = "https://pay.shop.example/";

	public final static String APPID = "YOUR_WECHAT_APP_ID";

	/**
	 * Each state value is distinct, so the code that receives an authorization result can tell
	 * which flow requested it by comparing the returned state.
	 */
	public final static String APP_STATE = "app_wx_login";

	public final static String APP_STATE2 = "app_wx_auth";

	public final static String APP_STATE3 = "app_wx_auth2";

	public final static String APP_STATE4 = "app_wx_auth4";

	public final static String App_SCOPE = "snsapi_userinfo";
	/*
	state：类型，app_wx_login为登入授权；app_wx_auth为授权绑定
	 */
	//接口地址
	/*
        API			    微信授权登入

        链接传参		openid(微信登入openid)

        参数描述		openid（微信登入openid）
                    登入成功返回用户TOKEN,用户无绑定邀请人的返回无token
     */
	public final static String api_wxlogin = APP_IP + "shopapi/Wxoauth/oauth2";
	/*

        API			用户绑定邀请人

        参数描述		token
                    openid（微信登入openid）
                    sign（CRM产生的用户邀请码）

                    登入成功返回用户TOKEN
     */
	public final static String api_bindWeixin = APP_IP + "shopapi/Wxoauth/bindWeixin";

	/**
	 * Payment-related endpoints sit under the api/ path, while account and shop endpoints sit
	 * under shopapi/; keep the right prefix when adding entries beside them.
	 */
	public final static String api_bind_zhifubao = APP_IP + "api/alipay/bindAlipay";
	public final static String api_rebindWeixin = APP_IP + "shopapi/Wxoauth/rebindWeixin";

	public static final String api_doreg = APP_IP + "shopapi/login/doreg";

	public static final String api_sendreg_code = APP_IP + "shopapi/login/sendVerifyCodeReg";

	public static final String api_sendfoget_code = APP_IP + "shopapi/login/sendVerifyCodePwd";

	public static final String api_sendbindmobile_code = APP_IP + "shopapi/login/sendVerifyCodeToken";

	public static final String api_forget_pass = APP_IP + "shopapi/login/forgetpassword";

	public static final String api_checkVerify_code = APP_IP + "shopapi/login/checkVerifyCode";

	public final static String api_login =  APP_IP +"shopapi/login/dologin";

	public final static String api_userinfo =  APP_IP +"shopapi/user/getUserinfo";

	public final static String api_logout =  APP_IP +"shopapi/user/logout";

	//升级接口
	public final static String api_updateversion = APP_IP + "shopapi/info/isUpdate";

	public static final String api_repass = APP_IP +"shopapi/user/changePassword";

	//地址列表
	public static final String api_address_list = APP_IP + "shopapi/user/addresslist" ;

	//删除地址
	public static final String api_address_delete = APP_IP + "shopapi/user/delete_address" ;

	//地区调用
	public static final String api_region_list = APP_IP + "shopapi/info/region" ;

//	添加地址
	public static final String api_add_address = APP_IP + "shopapi/user/add_address" ;

	public static final String api_update_address = APP_IP + "shopapi/user/update_address" ;

	public static final String api_sys_teams = APP_IP + "shopapi/user/sys_teams" ;

	public static final String api_join_team = APP_IP + "shopapi/user/join_team" ;

	public static final String api_edit_team = APP_IP + "shopapi/user/editteam" ;

	public static final String api_exit_team = APP_IP + "shopapi/user/exit_team" ;

	public static final String api_change_company = APP_IP + "shopapi/user/change_company" ;
//	更改手机号码
	public static final String api_bindmobile = APP_IP + "shopapi/user/bind_mobile" ;

	public static final String api_customer_cot = APP_IP + "shopapi/user/customer_cot" ;

	public static final String api_customer_select = APP_IP + "shopapi/user/customer_select" ;

	//[推荐人查看]查看团队信息
	public static final String api_search_team = APP_IP + "shopapi/user/search_team" ;

	public static final String api_join_sys_teams = APP_IP + "shopapi/user/join_team_system" ;

	//查询公司信息
	public static final String api_company_list = APP_IP  + "shopapi/user/get_user_jiameng_info" ;

	public static final String api_level_info = APP_IP  + "shopapi/user/get_user_level_info" ;

	public static final String api_shengji_jinpai = APP_IP  + "shopapi/user/shengji_jinpai" ;

	//微信支付创单
	public final static String api_wxpay_create = APP_IP + "api/wxpay/createAppOrderApi";

	public final static String api_alipay_create = APP_IP + "api/alipay/createAppOrderApi";

	public final static String api_orderinfo = APP_IP + "shopapi/order/orderinfo";

	//获取订单的支付宝参数
	public final static String api_alipay_order = APP_IP + "shopapi/order/repay_orderzfb";

	public final static String api_wxpay_order = APP_IP + "shopapi/order/repay_orderwx";

	public final static String api_yuepay_order = APP_IP + "shopapi/order/repay_orderyue";
	public final static String api_repay_orderinfo = APP_IP + "shopapi/order/repay_orderinfo";

	public final static String api_yuepay_create = APP_IP + "shopapi/user/pay_yue";

	/**
	 * These two paths spell Alipay and Wxpay with capitals, unlike api_wxpay_create; leave the
	 * case as written, since URL paths can be case-sensitive.
	 */
	public final static String api_buy_jiameng2 = APP_IP + "api/Alipay/jiameng";
	public final static String api_buy_jiameng = APP_IP + "api/Wxpay/jiameng";

	public final static String api_productinfo_tobuy = APP_IP + "shopapi/product/productinfo_tobuy";

	public final static String api_productinfo_all = APP_IP + "shopapi/product/product_info";

	public final static String api_qianbaoinfo = APP_IP + "shopapi/user/get_money";

	//提现
	public static final String api_tixian = APP_IP + "shopapi/user/tixian";


	public final static String api_recharge = APP_IP + "api/wxpay/yueChongzhi";

	public final static String api_recharge2 = APP_IP + "api/alipay/yueChongzhi";

	public final static String api_cancel_order = APP_IP + "shopapi/order/cancel_order";
	public final static String api_cancel_order2 = APP_IP + "api/alipay/cancel_order";
	/**
	 * Fields ending in /platform/h5 are page addresses for web views, and parameters go on as
	 * further path segments, as HomeFragment does when it appends /token/ to url_main.
	 */
	public static final String url_jifenjilu = APP_IP + "shopapi/index/jifenjilu/platform/h5";
	public static final String url_ktxlist = APP_IP + "shopapi/index/ktxlist/platform/h5";
	public static final String url_yue = APP_IP + "shopapi/index/yuelist/platform/h5";
	public static final String url_payerror = APP_IP + "shopapi/order/pay_fail/platform/h5";
	/**
	 * Unlike most url_ entries, this one, url_qiangbao, url_customer and the two share entries
	 * carry no /platform/h5 suffix.
	 */
	public static final String url_order = APP_IP + "shopapi/order/orderlistuser";
	public static final String url_myteam = APP_IP + "shopapi/user/myteam/platform/h5";
	public static final String url_paihangbang = APP_IP + "shopapi/index/paihangbang/platform/h5";
	public static final String url_lxsj = APP_IP + "shopapi/xiaoxi/chakan/platform/h5";
	public static final String url_qiangbao = APP_IP + "shopapi/user/money";
	public static final String url_customer = APP_IP + "shopapi/user/mycustomer";
	public static final String url_tixianlist = APP_IP + "shopapi/index/tixianlist/platform/h5";
	public static final String url_paysuccess = APP_IP + "shopapi/order/pay_success/platform/h5";
	public static final String url_main = APP_IP + "shopapi/index/index/platform/h5";
	public static final String url_productlist = APP_IP + "shopapi/product/products/platform/h5";
	public static final String url_ss_about = APP_IP + "shopapi/rules/shenshuo_about/platform/h5";
	public static final String url_jiameng_share = APP_IP + "shopapi/info/jiameng";
	public static final String url_product_share = APP_IP + "shopapi/info/product_share";
	public static final String url_reg_xieyi = APP_IP + "shopapi/info/xieyi/platform/h5";
	public static final String url_reg_hezuoxieyi = APP_IP + "shopapi/info/hezuoxieyi/platform/h5";

	public static final String url_level_rules = APP_IP + "shopapi/rules/quanyi/platform/h5";

	public static final String url_xsgw_rules = APP_IP + "shopapi/rules/xsgw_rules/platform/h5";

	public final static String api_tuwenlist = APP_IP + "shopapi/jszf/getTuwenList";

	/**
	 * Evaluated once, when ConfigValue is first initialized, giving <external storage
	 * root>/onlineshopping/avatar; the folder is not created here. Reading only compile-time
	 * constants does not initialize the class, so this runs on first access to a field such as
	 * userinfo or this one.
	 */
	public static final String HEAD_PHOTO_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator +
			"onlineshopping" +  File.separator + "avatar";


	/**
	 * Mutable shared flag that starts at 0 in each new process; nothing in this class changes it.
	 */
	public static int iconFlag = 0;
}
