package com.a.q.aq.event;

import com.a.q.aq.AQApplication;
import com.a.q.aq.domain.AQEventBean;
import com.a.q.aq.plugins.AQSDK;

import org.json.JSONObject;

/**
 * Field keys are the short codes, not the long names in the trailing comments. Changing a value
 * changes what every stored event carries. Two constants with the same value would overwrite each
 * other in one JSONObject.
 */
public class AQEventTool {
    private static final String TAG = AQEventTool.class.getSimpleName();
    private static String EVENT_CODE = "code";
    private static String EVENT_EXIST_DURATION = "exist_duration";
    private static String EVENT_MESSAGE = "message";
    /**
     * These codes are identifiers, not an ordering, and must stay unique. Most families use base,
     * base+2 for success and base+4 for failure (100/102/104, 210/212/214, 310/312/314). Shares
     * use base*10+2 and base*10+3 (524 -> 5242/5243). Role results (201, 101) and cancels (208,
     * 213) break the pattern, so look codes up instead of computing them.
     */
    public class EventType {
        public static final int TYPE_BEFOE_INIT = 0;//sdk初始化之前
        public static final int TYPE_INIT = 1;//sdk初始化
        public static final int TYPE_EXIT = 2;//退出
        public static final int TYPE_PAY_START = 3;//发起支付
        public static final int TYPE_PAY_SUCCESS = 4;//支付成功
        public static final int TYPE_PAY_FAIL = 5;//支付失败
        public static final int TYPE_DOWNLOAD_OBB_START = 20;//开始下载obb
        public static final int TYPE_REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 19;//开始请求写内存卡权限
        public static final int TYPE_DOWNLOAD_OBB_SUC = 22;//下载obb完成
        
        
        public static final int TYPE_SDK_LOGIN_SUC=248;//sdk登录成功
        public static final int TYPE_CHANNEL_LOGIN=200;//平台登录
        public static final int TYPE_CHANNEL_LOGIN_CANCEL=208;//登录取消
        public static final int TYPE_CHANNEL_LOGIN_SUC=202;//平台登录成功
        public static final int TYPE_LOGIN_ROLE=250;//获取角色信息
        public static final int TYPE_LOGIN_ROLE_SUC=201;//获取角色信息成功
        public static final int TYPE_LOGIN_ROLE_FAIL=254;//获取角色信息失败
        
        public static final int TYPE_GAME_ACLL_LOGIN=205;
        public static final int TYPE_CK_LOGIN_SHOW=206;//显示游戏登录界面
        public static final int TYPE_BACK_TO_LOGIN_VIEW=207;//返回登录界面
        public static final int TYPE_QUICK_REGISTER=100;//快速注册账号
        public static final int TYPE_QUICK_REGISTER_SUC=102;//快速注册账号 成功
        public static final int TYPE_QUICK_REGISTER_FAIL=104;//快速注册账号 失败
        public static final int TYPE_REGISTER=110;//注册账号
        public static final int TYPE_REGISTER_SUC=112;//注册账号 成功
        public static final int TYPE_REGISTER_FAIL=114;//注册账号 失败
        
        public static final int TYPE_CREATE_ROLE=150;//创角
        public static final int TYPE_CREATE_ROLE_SUC=101;//创角 成功
        public static final int TYPE_CREATE_ROLE_FAIL=154;//创角 失败
        public static final int TYPE_GET_RONE=300;//获取随机手机号码
        public static final int TYPE_GET_RONE_SUC=302;//获取随机手机号码 成功
        public static final int TYPE_GET_RONE_FAIL=304;//获取随机手机号码 失败
        public static final int TYPE_WX_AUTH=120;//微信授权码
        public static final int TYPE_WX_AUTH_SUC=122;
        public static final int TYPE_WX_AUTH_FAIL=124;
        public static final int TYPE_LOGIN=210;//账号登录
        public static final int TYPE_WX_LOGIN=220;//微信二维码登录
        public static final int TYPE_LOGIN_CANCEL=213;//登录取消
        public static final int TYPE_LOGIN_SUC=212;//登录 成功
        public static final int TYPE_LOGIN_FAIL=214;//登录 失败
        public static final int TYPE_WX_LOGIN_SUC=222;
        public static final int TYPE_WX_LOGIN_FAIL=224;
        public static final int TYPE_ENTER_ZONE=310;//进入游戏区服
        public static final int TYPE_ENTER_ZONE_SUC=312;//进入游戏区服 成功
        public static final int TYPE_ENTER_ZONE_FAIL=314;//进入游戏区服 失败
        /**
         * The pay codes 400 to 406 are consecutive, unlike the other families.
         */
        public static final int TYPE_PAY_OL=400;//支付
        public static final int TYPE_PAY_OL_CKSELF_PAY=401;//请求游戏服支付前的订单
        public static final int TYPE_PAY_OL_SUC=402;//支付成功
        public static final int TYPE_PAY_OL_CANCEL=403;//支付取消
        public static final int TYPE_PAY_OL_FAIL=404;//支付失败
        public static final int TYPE_PAY_OL_THIRD_CANCEL = 405; //三方未支付取消
        public static final int TYPE_PAY_OL_UNKNOW = 406; //玩家未知异常
        public static final int FB_INVITE_FRIEND=550;//分享好友邀请
        public static final int FB_INVITE_ONE_PEOPLE_TIME=551;//邀请一人次数统计
        public static final int FB_INVITE_ONE_PEOPLE_SUCCESS=552;//邀请一人完后统计
        public static final int TYPE_SHARE_FB=521;//facebook分享
        public static final int TYPE_SHARE_FB_SUC=522;//facebook分享
        public static final int TYPE_SHARE_FB_FAIL=523;//facebook分享
        public static final int TYPE_SHARE_LINE=524;//line分享
        public static final int TYPE_SHARE_LINE_SUC=5242;//line分享
        public static final int TYPE_SHARE_LINE_FAIL=5243;//line分享
        public static final int TYPE_SHARE_KAKAOTALK=527;//kakaotalk分享
        public static final int TYPE_SHARE_KAKAOTALK_SUC=5272;//kakaotalk分享
        public static final int TYPE_SHARE_KAKAOTALK_FAIL=5273;//kakaotalk分享
        public static final int TYPE_SHARE_TWITTER=525;//twitter分享
        public static final int TYPE_SHARE_TWITTER_SUC=5252;//twitter分享
        public static final int TYPE_SHARE_TWITTER_FAIL=5253;//twitter分享
        public static final int TYPE_SHARE_INS=526;//ins分享
        public static final int TYPE_SHARE_INS_SUC=5262;//ins分享
        public static final int TYPE_SHARE_INS_FAIL=5263;//ins分享

        public static final int TYPE_TO_GOOGLEPLAY_SCORE=504;//前往google商店增加评分
        public static final int TYPE_CLOSE_GOOGLEPLAY_SCORE=505;//关闭前往google商店增加评分界面
        public static final int TYPE_OPENG_SHARE_DIALGO =502;//开启分享对话框
        public static final int TYPE_CANCEL_SHARE_DIALGO =501;//关闭分享对话框
        public static final int TYPE_TERMS_SHOW =1120;//展示隐私协议
        public static final int TYPE_TERMS_CLICK_AGREE =1121;//同意隐私协议
        public static final int TYPE_TERMS_CLICK_DISAGREE =1122;//不同意隐私协议
        public static final int TYPE_CHANGE_PASSWORD = 2012;//修改密码
        public static final int TYPE_BIND_EMAIL = 2014;//绑定邮箱
        public static final int TYPE_CLICK_USERCENTER = 2018;//点击用户中心
        public static final int TYPE_CLICK_CHANGE = 2019;//点击切换账号
        public static final int TYPE_ROLE_UPGRADE = 1101;//玩家升级
        public static final int TYPE_FINISH_GREENHAND = 1001;//完成新手引导
    }

    //用户行为事件类型代码规范定义
    public static final String EVENT_SID = "a1";//sid :  sdk层面的session id
    public static final String EVENT_SID_INDEX = "a2";//sid_index : sid层级的序列号
    public static final String TYPE = "a3";//type : 事件类型
    public static final String EVENT_SDK_APP_ID = "a4";//sdkappid : 游戏在sdk后台的appid
    public static final String EVENT_SUB_SDK_APP_ID = "a5";//sdk_sub_appid : 游戏提供的独立子游戏appid
    public static final String EVENT_CHANNEL_ID = "a6";//channelid : 渠道id
    public static final String EVENT_SUB_CHANNEL_ID = "a7";//subchannelid : 子渠道id
    public static final String EVENT_NET_TYPE = "a8";//nettype : -1-参数类型错误; 0-NET_NONE(无网); 1-WIFI; 2-MOBILE(移动网络)
    public static final String EVENT_OCCUR_TIME = "a9";//occurtime : 事件发生的时间戳
    public static final String EVENT_VERSION_NAME = "a10";//versionname : 游戏包的版本号名字
    public static final String EVENT_VERSION_CODE = "a11";//versioncode : 游戏包对应的版本号

    public static final String EVENT_PHONE_MODEL = "b1";//fitphonemodel : 适配机型
    public static final String EVENT_OS_VERSION = "b2";//osversion : 操作系统版本号
    public static final String EVENT_LANG = "b3";//lang : 语言
    public static final String EVENT_IMEI = "b4";//imei : imei
    public static final String EVENT_ANDROID_ID = "b6";//androidid : androidid
    public static final String EVENT_PAY_CODE = "b8";//paycode : 游戏appid在第三方支付渠道对应的appid
    public static final String EVENT_DEVICE_TYPE = "b11";//devicetype : 应用设备类型
    public static final String EVENT_DEVICE_ID = "b12";//deviceid : 应用设备imei
    public static final String EVENT_OAID = "b13";//利用OAID作为评估设备唯一标识的主介质
    public static final String EVENT_REAL_IMEI = "b14";//真实imei

    public static final String EVENT_CP_SERVERID = "c9";//serverid : 游戏服务器id
    public static final String EVENT_CP_ROLEID = "c8";//roleid : 游戏的角色的id
    public static final String EVENT_OS_VERSION_NAME = "c10";//osversionname : 操作系统的名字
    public static final String EVENT_CP_ROLE_LEVEL = "c11";//rolelevel : 游戏内玩家角色的等级
    public static final String EVENT_USER_ID = "c12";//uid : 子渠道用户id
    public static final String EVENT_CP_ZONEID = "c13";//zoneid : 游戏的服务器分区id
    public static final String EVENT_CP_ZONE_NAME = "c14";//zonename : 游戏的服务器分区名字
    public static final String EVENT_CP_SERVER_NAME = "c15";//servername : 游戏服务器的名字
    public static final String EVENT_CP_ROLE_NAME = "c16";//rolename : 游戏内角色的名字
    public static final String EVENT_CP_ROLE_CREATIME = "c17";//rolecreatetime : 游戏内角色创建时间
    public static final String EVENT_CP_ROLE_VIP = "c18";//vip : 游戏内角色vip等级
    public static final String EVENT_CP_ROLE_BALANCE = "c19";//balance : 游戏内角色账号余额
    public static final String EVENT_CP_ROLE_POWER = "c20";//power : 游戏内玩家角色战力值
    public static final String EVENT_CP_ROLE_GUILDID = "c21";//guildid : 游戏内玩家角色帮会ID
    public static final String EVENT_CP_ROLE_GUILD_NAME = "c22";//guildname : 游戏内玩家角色帮会名字
    public static final String EVENT_CP_ROLE_PROFESSIONID = "c23";//professionid : 游戏内玩家角色职业ID
    public static final String EVENT_CP_ROLE_PROFESSION_NAME = "c24";//professionname : 游戏内玩家角色职业名称
    public static final String EVENT_CP_ROLE_GENDER = "c25";//gender : 游戏内玩家角色性别
    public static final String EVENT_CP_ROLE_FRIEND_NUM = "c26";//frdnum : 游戏内玩家角色好友数

    public static final String EVENT_SDK_VERSION = "d4";//sdkversion : 集成sdk版本号
    public static final String EVENT_SDK_VERSION_ACCOUNT = "d5";//sdkversion_a : 集成sdk的账号登录版本号
    public static final String EVENT_SDK_VERSION_PAY = "d6";//sdkversion_p : 集成sdk的支付版本号
    public static final String EVENT_ERR_CODE = "d15";//errcode : sdk内部返回码
    public static final String EVENT_ERR_MSG = "d2";//errmsg : 错误信息提示
    public static final String EVENT_LAST_ACTION = "e1";//lastaction : 最后执行的位置
    public static final String EVENT_ERR_CLASS_NAME = "e2";//errcls : 方法执行类名
    public static final String EVENT_ERR_LINE_NUMBER = "e3";//lineno : 出错代码行数
    public static final String EVENT_ESCEPTION_CLASS_NAME = "e4";//expcls : 异常类名
    public static final String EVENT_ERR_METHOD_NAME = "e7";//opemtd : 方法名
    public static final String EVENT_TAGS = "e8";//tags : 标记
    public static final String EVENT_PAY_SDK = "d1";//paysdk : 支付sdk
    public static final String EVENT_CPU_INFO = "d3";//cpuinfo : 手机cpu信息
    public static final String EVENT_PAY_ORDER = "d13";//orderid : 支付订单号
    public static final String EVENT_PAY_AMOUNT = "d14";//amount : 支付金额
    public static final String EVENT_MEM_INFO = "d11";//meminfo : 手机内存信息
    public static final String EVENT_LAST_STATE = "d10";//laststate : 最后一个状态信息
    public static final String EVENT_FIRST_STARTUP_TIME = "d7";//firstruntime : 首次启动时间戳
    public static final String EVENT_RUNTIME_MILLISECONDS = "d8";//runtime_ms : 运行时间长度

    public static final String EVENT_CONTENT = "e6";//content

    /**
     * This is the only key here that is a readable name rather than a short code.
     */
    public static final String EVENT_SIGN_MD5 = "sign_md5";//签名md5



	/**
	 * Stores json as one event row, synchronously on the calling thread; json must not be null.
	 * occur_time is the call time in milliseconds and is what the DAO's age cutoff compares
	 * against. If the database cannot be opened because memory is low, the event is dropped
	 * without an error.
	 */
	public static void setOlEvent(JSONObject json){
		addEvent(getBaseEventBean(), json);
	}

    /**
     * The DAO and helper singletons keep the first context they receive, so AQSDK's application
     * must be set before the first event.
     */
    private static void addEvent(AQEventBean eventBean, JSONObject json) {
    	eventBean.event_data = json.toString();
        AQEventDaoDbImpl.getInstance(AQSDK.getInstance().getApplication())
                .addEvent(eventBean);
    }
	/**
	 * Each bean takes the next sid_index when it is built, before the insert. Events of one
	 * session are therefore numbered in call order, and a dropped insert leaves a gap in the
	 * sequence.
	 */
	private static AQEventBean getBaseEventBean() {
        AQEventBean eventBean = new AQEventBean();
        eventBean.sid = AQApplication.sessionId;
        eventBean.sid_index = AQApplication.sid_index.getAndIncrement();
        eventBean.occur_time = System.currentTimeMillis();
        return eventBean;
    }
}
