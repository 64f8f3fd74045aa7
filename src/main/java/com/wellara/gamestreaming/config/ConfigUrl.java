/*
 * Maps each server endpoint the client uses to an enum constant that carries a string key, an
 * integer type and a stored address. Callers pick a constant and call getUrl. getUrl passes the
 * constant's key to the ServiceInfoManager singleton and returns whatever address that manager
 * holds for it, so the key decides the result. getType exposes the integer, which repeats across
 * several constants and so cannot tell them apart. Constants are grouped by feature with comments,
 * and their declaration order does not follow the type numbers.
 */
package com.wellara.gamestreaming.config;

import com.quavatro.ingkee.common.config.serviceinfo.ServiceInfoManager;
import com.quavatro.ingkee.common.log.GameLogger;

/**
 * Constants are fixed when the class loads. values() and ordinal() follow declaration order, so
 * inserting a constant mid-list shifts the ordinal of every later constant, while getUrl lookups
 * stay tied to keys.
 */
public enum ConfigUrl {
    /**
     * The key repeats the constant name, as in the entries below. getUrl looks up this exact
     * string, so changing a key changes which service-info entry supplies the address.
     */
    USER_RECOMMEND("USER_RECOMMEND",1001,"http://service.liveapp.example/api/user/recommend"),//推荐关注
    USER_SEARCH("USER_SEARCH",1002,"http://service.liveapp.example/api/user/search"), //用户搜索

    //用户服务
    USER_ACCOUT("USER_ACCOUT",9001,"http://service.liveapp.example/user/account/login"), //用户登录（第三方登录）
    /**
     * Account endpoints sit in the 9000 range: login 9001, session check 9002, guest login 9003
     * and token 9008. Types 9005 and 9006 are each used by more than one voice or phone entry
     * further down.
     */
    USER_CHECK_SESSION("USER_CHECK_SESSION",9002,"http://service.liveapp.example/user/account/check_session"),



    /**
     * The stored address ends in a url= query parameter with no value, so it is only a prefix
     * until a value is appended. Type 1003 is also used by USER_INFO below.
     */
    IMAGE_SCALE("IMAGE_SCALE",1003,"http://image.scale.liveapp.example/imageproxy2/dimgm/scaleImage?url="), //图片缩放
    /**
     * The stored address ends in a bare question mark, which makes it a prefix for a query string.
     * Type 1004 repeats on USER_RELATION_FOLLOW.
     */
    IMAGE_UPLOAD("IMAGE_UPLOAD",1004,"http://upload.liveapp.example/upload/image?"), //图片上传
    /**
     * The stored address is a base ending in a slash, so a path must follow it. Type 1005 repeats
     * on USER_RELATION_UNFOLLOW.
     */
    IMAGE("IMAGE",1005,"http://img.mediacdn.example/"), //图片地址

    //用户服务
    USER_INFO("USER_INFO",1003,"http://service.liveapp.example/api/user/info"), //获取用户信息
    /**
     * Relation endpoints run from type 1004 to 1011. Type 1009 is assigned later to
     * USER_RELATION_MUTUAL, so the numbers are not in declaration order.
     */
    USER_RELATION_FOLLOW("USER_RELATION_FOLLOW",1004,"http://service.liveapp.example/api/user/relation/follow"), //关注某人
    USER_RELATION_UNFOLLOW("USER_RELATION_UNFOLLOW",1005,"http://service.liveapp.example/api/user/relation/unfollow"), //取消关注
    USER_RELATION_REMOVEFANS("USER_RELATION_REMOVEFANS",1006,"http://service.liveapp.example/api/user/relation/removefans"), //刪除粉丝
    USER_RELATION_FOLLOWINGS("USER_RELATION_FOLLOWINGS",1007,"http://service.liveapp.example/api/user/relation/followings"), //关注列表
    USER_RELATION_RELATION("USER_RELATION_RELATION",1008,"http://service.liveapp.example/api/user/relation/relation"), //关系

    USER_FANS("USER_FANS",1010,"http://service.liveapp.example/api/user/relation/fans"),
    USER_RELATION_NUMRELATIONS("USER_RELATION_NUMRELATIONS",1011,"http://service.liveapp.example/api/user/relation/numrelations"), //基本数据

    //直播部分
    LIVE_INFO("LIVE_INFO",2001,"http://service.liveapp.example/api/live/info"), //获取主播信息
    /**
     * Live-room endpoints start at type 2001. Type 2011 is given both to the heartbeat entry and
     * to LIVE_STAT below, and type 2027 goes to two entries later on.
     */
    LIVE_UPDATE_INFO("LIVE_UPDATE_INFO",2002,"http://service.liveapp.example/api/live/update"), //更新直播间信息
    LIVE_HOMEPAGE("LIVE_HOMEPAGE",2005,"http://service.liveapp.example/api/live/homepage"), //获取直播首页信息
    LIVE_REPORT("LIVE_REPORT",2006,"http://service.liveapp.example/api/live/report"), //举报直播内容
    LIVE_USERS("LIVE_USERS",2007,"http://service.liveapp.example/api/live/users"), //获取观众信息
    LIVE_PRE("LIVE_PRE",2008,"http://service.liveapp.example/api/live/pre"), //主播推流前的操作
    LIVE_START("LIVE_START",2009,"http://service.liveapp.example/api/live/start"), //开始推流
    LIVE_STOP("LIVE_STOP",2010,"http://service.liveapp.example/api/live/stop"), //推流结束
    LIVE_KEEPALIVE("LIVE_KEEPALIVE",2011,"http://service.liveapp.example/api/live/keepalive"), //直播心跳

    //推流URL地址保活的
    PUSH_UPLOAD("PUSH_UPLOAD",3000,"http://service.liveapp.example/push/uploadreg"), //上报推流的周边


    /**
     * Shares type 2011 with LIVE_KEEPALIVE and is declared after the 3000 push entry rather than
     * beside the other live entries.
     */
    LIVE_STAT("LIVE_STAT",2011,"http://service.liveapp.example/api/live/stat"),

    /**
     * Chat parameters use type 4000, which no other constant shares.
     */
    CHAT_CFG("CHAT_CFG",4000,"http://service.liveapp.example/api/chat/cfg"), //获取通信参数

    //用户服务
    USER_UPDATE_INFO("USER_UPDATE_INFO",1013,"http://service.liveapp.example/api/user/update_info"),

    USER_RELATION_BATCH_FOLLOW("USER_RELATION_BATCH_FOLLOW",1014,"http://service.liveapp.example/api/user/relation/batch_follow"),
    USER_NOTIFY_BLOCK("USER_NOTIFY_BLOCK",1015,"http://service.liveapp.example/notify/block"),
    USER_NOTIFY_UNBLOCK("USER_NOTIFY_UNBLOCK",1016,"http://service.liveapp.example/notify/unblock"),
    USER_NOTIFY_RECENT("USER_NOTIFY_RECENT",1017,"http://service.liveapp.example/api/notify/recent"),
    USER_NOTIFY_SWITCH("USER_NOTIFY_SWITCH",1018,"http://service.liveapp.example/notify/switch"),
    USER_NOTIFY_STAT("USER_NOTIFY_STAT",1019,"http://service.liveapp.example/notify/stat"),

    /**
     * Advertising takes type 5001. Types 5002 and 5003 go to the accompaniment search and switch
     * entries declared later.
     */
    ADVERTISE_GET("ADVERTISE_GET",5001,"http://service.liveapp.example/advertise/get"),
    //crash解析
    CRASH_UPLOAD("CRASH_UPLOAD",6001,"http://service.liveapp.example/log/crash/upload"),
    /**
     * These four log uploads form two pairs by path, push and receive, each with an eupload and a
     * qupload variant. They are numbered 6002 to 6005, after CRASH_UPLOAD's 6001.
     */
    VOICE_PUSH_EX("VOICE_PUSH_EX",6002,"http://service.liveapp.example/log/voicepush/eupload"),
    VOICE_RECV_EX("VOICE_RECV_EX",6003,"http://service.liveapp.example/log/voicerecv/eupload"),
    VOICE_PUSH_QA("VOICE_PUSH_QA",6004,"http://service.liveapp.example/log/voicepush/qupload"),
    VOICE_RECV_QA("VOICE_RECV_QA",6005,"http://service.liveapp.example/log/voicerecv/qupload"),
    /**
     * IP_REFLECT ends the 6000 log group at type 6006.
     */
    IP_REFLECT("IP_REFLECT",6006,"http://service.liveapp.example/log/ip/reflect"),

    ///guest条录
    USER_ACCOUNT_GUEST_LOGIN("USER_ACCOUNT_GUEST_LOGIN",9003,"http://service.liveapp.example/user/account/guest_login"),
    ///上麦提示
    LIVE_TIPS("LIVE_TIPS",2015,"http://service.liveapp.example/api/live/tips"),

    /**
     * Fills type 1009, the gap between USER_RELATION_RELATION's type 1008 and USER_FANS's type
     * 1010.
     */
    USER_RELATION_MUTUAL("USER_RELATION_MUTUAL",1009,"http://service.liveapp.example/api/user/relation/mutual"),
    /**
     * Types 2016 and 2017 continue from LIVE_TIPS's 2015.
     */
    LIVE_ANNOUNCEMENT("LIVE_ANNOUNCEMENT",2016,"http://service.liveapp.example/api/live/announcement"),
    LIVE_STATISTIC("LIVE_STATISTIC",2017,"http://service.liveapp.example/api/live/statistic"),
    //主播操作
    LIVE_OPER_AUTH("LIVE_OPER_AUTH",2018,"http://service.liveapp.example/live/oper/auth?"),

    /**
     * Resource lookups use the 7000 range. Types 7004 to 7006 are declared far below as
     * VERIFIED_RESOURCE, LIKE_RESOURCE and TAG_RESOURCE.
     */
    GIFT_INFO("GIFT_INFO",7001,"http://service.liveapp.example/api/resource/gift_info"),
    GIFT_RESOURCE("GIFT_RESOURCE",7002,"http://service.liveapp.example/api/resource/gift"),
    RANK_RESOURCE("RANK_RESOURCE",7003,"http://service.liveapp.example/api/resource/rank"),

    /**
     * Statistics entries use 1020 and 1021 here and 1022 and 1023 further on, so they share the
     * user number range.
     */
    USER_STATISTIC_INFO("USER_STATISTIC_INFO",1020,"http://service.liveapp.example/api/statistic/info"),
    USER_RANK("USER_RANK",1021,"http://service.liveapp.example/api/statistic/rank"),

    //支付相关
    PAYMENT_INFO("PAYMENT_INFO",8000,"http://service5.pay.streamsite.example/api/payment/info"),
    /**
     * Payment entries point at a host other than the main service host and use types 8000 to 8004
     * here. Types 8007 and 8008 come later, and 8007 is used by both the WeChat and the status
     * notification.
     */
    PAYMENT_CREATE("PAYMENT_CREATE",8001,"http://service5.pay.streamsite.example/api/payment/create"),
    PAYMENT_NOTICE("PAYMENT_NOTICE",8002,"http://service5.pay.streamsite.example/api/payment/notice"),
    PAYMENT_AGREE("PAYMENT_AGREE",8003,"http://service5.pay.streamsite.example/api/payment/agree"),
    PAYMENT_SWITCH("PAYMENT_SWITCH",8004,"http://service5.pay.streamsite.example/api/payment/switch"),
    EVENT_INFO("EVENT_INFO",8005,"http://service.liveapp.example/api/event/info"),
    /**
     * Type 8050 is declared between the event entries 8005 and 8006. It opens the conversion
     * range, which continues with 8051 to 8057 below.
     */
    CONVERSION_TOKEN("CONVERSION_TOKEN",8050,"http://service.liveapp.example/api/conversion/token"),
    EVENT_TRIGGER("EVENT_TRIGGER",8006,"http://service.liveapp.example/api/event/trigger"),
    //兑换
    CONVERSION_IS_BIND("CONVERSION_IS_BIND",8051,"http://service.liveapp.example/api/conversion/is_bind"),
    CONVERSION_BIND("CONVERSION_BIND",8052,"http://service.liveapp.example/api/conversion/bind"),
    CONVERSION_PROP("CONVERSION_PROP",8053,"http://service.liveapp.example/api/conversion/prop"),
    CONVERSION_MONEY("CONVERSION_MONEY",8054,"http://service.liveapp.example/api/conversion/money"),
    CONVERSION_HISTORY("CONVERSION_HISTORY",8055,"http://service.liveapp.example/api/conversion/history"),
    CONVERSION_RATE("CONVERSION_RATE",8056,"http://service.liveapp.example/api/conversion/rate"),
    CONVERSION_LIST("CONVERSION_LIST",8057,"http://service.liveapp.example/api/conversion/list"),
    /**
     * Uses https, and its type 8070 repeats on LIVE_TICKER.
     */
    RANK_INFO_PAGE("RANK_INFO_PAGE",8070,"https://api.busi.liveapp-tv.example/user-level/index"),

    /**
     * Points at an HTML help page instead of an API path. Its type 8058 continues the conversion
     * numbers.
     */
    CONVERSION_QA("CONVERSION_QA",8058,"http://www.liveapp-tv.example/privacy/exchangehelp.html"),

    USER_STATIATIC_CONTRIBUTION("USER_STATIATIC_CONTRIBUTION",1022,"http://service.liveapp.example/api/statistic/contribution"),
    USER_STATISTIC_INOUT("USER_STATISTIC_INOUT",1023,"http://service.liveapp.example/api/statistic/inout"),

    /**
     * These two use the six-digit types 110026 and 110027, and 110027 is also FEED_GATHER's type.
     */
    DAY_BILL_BOARD_INOUT("DAY_BILL_BOARD_INOUT",110026,"http://service.liveapp.example/api/day_bill_board/inout"),
    DAY_BILL_BOARD_BOARD("DAY_BILL_BOARD_BOARD",110027,"http://service.liveapp.example/api/day_bill_board/board"),

    //伴唱
    ACCOMPAYN_SEARCH("ACCOMPAYN_SEARCH",5002,"http://service.liveapp.example/api/accompany/search"),
    /**
     * These three bases use types 1 to 3 and end in a slash, so a file name must be appended. The
     * service-info entries continue the small numbers with 4 to 7.
     */
    LRC_DOWNLOAD("LRC_DOWNLOAD",1,"http://lyric.mediacdn.example/lrc/"),
    BZ_MEDIAURL("BZ_MEDIAURL",2,"http://media.mediacdn.example/m4a_64/"),
    DRC_DOWNLOAD("DRC_DOWNLOAD",3,"http://lyric.mediacdn.example/drc/"),

    /**
     * Type 1024 is the last user number before the blacklist entries 1025 to 1028.
     */
    USER_UPDATE_PROFILE("USER_UPDATE_PROFILE",1024,"http://service.liveapp.example/api/user/update_profile"),

    //微信回调
    PAYMENT_WECHAT_NOTIFY("PAYMENT_WECHAT_NOTIFY",8007,"http://service5.pay.streamsite.example/api/payment/wechatNotify"),
    //新消息系统
    MESSAGE_GET("MESSAGE_GET",8060,"http://service.liveapp.example/api/message/get"),
    //payeco回调
    PAYMENT_PAYECO_NOTIFY("PAYMENT_PAYECO_NOTIFY",8008,"http://service5.pay.streamsite.example/api/payment/payecoNotify"),

    /**
     * Message entries take types 8060 to 8063. Types 8060, 8061 and 8062 are also used by the
     * three conversion phone entries further down.
     */
    MESSAGE_SEND("MESSAGE_SEND",8061,"http://service.liveapp.example/api/message/send"),
    MESSAGE_GET_SYS("MESSAGE_GET_SYS",8062,"http://service.liveapp.example/api/message/get_sys"),
    MESSAGE_SEND_GIFT("MESSAGE_SEND_GIFT",8063,"http://service.liveapp.example/api/message/send_gift"),

    // 直播间跑马灯
    LIVE_TICKER("LIVE_TICKER",8070,"http://service.liveapp.example/api/live/ticker"),

    /**
     * Record entries run from 8071 to 8078 without repeats, broken only by VERIFIED_RESOURCE at
     * 7004.
     */
    RECORD_LIST("RECORD_LIST",8071,"http://service.liveapp.example/api/record/list"),

    RECORD_INFO("RECORD_INFO",8072,"http://service.liveapp.example/api/record/info"),
    RECORD_NUMBER("RECORD_NUMBER",8073,"http://service.liveapp.example/api/record/number"),
    RECORD_USERS("RECORD_USERS",8074,"http://service.liveapp.example/api/record/users"),
    RECORD_DELETE("RECORD_DELETE",8075,"http://service.liveapp.example/api/record/delete"),
    RECORD_CIRCLE("RECORD_CIRCLE",8076,"http://service.liveapp.example/api/record/circle"),
    RECORD_JOIN("RECORD_JOIN",8077,"http://service.liveapp.example/api/record/join"),
    VERIFIED_RESOURCE("VERIFIED_RESOURCE",7004,"http://service.liveapp.example/api/resource/verified"),
    RECORD_VIEWED_NUMBER("RECORD_VIEWED_NUMBER",8078,"http://service.liveapp.example/api/record/viewed_number"),
    //日志上传
    COMMON_LOG("COMMON_LOG",8090,"http://service.liveapp.example/log/common/upload"),
    /**
     * Live list entries 2021 to 2026 return to the live range after the 8090 log entry.
     */
    LIVE_GET_ALL_IDS("LIVE_GET_ALL_IDS",2021,"http://service.liveapp.example/api/live/getallids"),
    LIVE_SIMPLE_ALL("LIVE_SIMPLE_ALL",2022,"http://service.liveapp.example/api/live/simpleall"),
    LIVE_GET_TOP("LIVE_GET_TOP",2023,"http://service.liveapp.example/api/live/gettop"),
    LIVE_INFOS("LIVE_INFOS",2024,"http://service.liveapp.example/api/live/infos"),
    LIVE_NEXT("LIVE_NEXT",2025,"http://service.liveapp.example/api/live/next"),
    LIVE_NOW_PUBLISH("LIVE_NOW_PUBLISH",2026,"http://service.liveapp.example/api/live/now_publish"),
    //serviceinfo
    LIVE_SERVICEINFO("LIVE_SERVICEINFO",4,"http://serviceinfo.liveapp.example/serviceinfo/info"), //获取服务信息
    /**
     * Verification and upgrade resolve by key through the same manager as every other constant.
     * Their stored addresses sit on a different host than LIVE_SERVICEINFO's.
     */
    LIVE_SERVICEINFO_VERIFY("LIVE_SERVICEINFO_VERIFY",5,"http://serviceinfo.liveapp-tv.example/serviceinfo/verify"),//用于serviceinfo的动态验证
    LIVE_SERVICEINFO_UPGRADE("LIVE_SERVICEINFO_UPGRADE",6,"http://serviceinfo.liveapp-tv.example/serviceinfo/upgrade"),//检查升级

    // 第三方绑定
    CONVERSION_BIND_PHONE("CONVERSION_BIND_PHONE",8062,"http://service.liveapp.example/api/conversion/bind_phone"),
    /**
     * Declared with descending types 8062, 8061 and 8060, the same numbers the message entries
     * above use.
     */
    CONVERSION_VOICE_CODE("CONVERSION_VOICE_CODE",8061,"http://service.liveapp.example/api/conversion/voice_code"),
    CONVERSION_IS_PHONE_BIND("CONVERSION_IS_PHONE_BIND",8060,"http://service.liveapp.example/api/conversion/is_phone_bind"),

    //分享回调
    EVENT_SHARE_CALLBACK("EVENT_SHARE_CALLBACK",8010,"http://service.liveapp.example/api/event/share_callback"),
    /**
     * Share uses type 8009, while its callback, declared first, uses 8010.
     */
    EVENT_SHARE("EVENT_SHARE",8009,"http://service.liveapp.example/api/event/share"),

    //黑名单
    USER_BLACKSTAT("USER_BLACKSTAT",1028,"http://service.liveapp.example/api/user/blackstat"),
    /**
     * Blacklist entries are declared from type 1028 down to 1025.
     */
    USER_BLACKLIST("USER_BLACKLIST",1027,"http://service.liveapp.example/api/user/blacklist"),
    USER_DELBLACK("USER_DELBLACK",1026,"http://service.liveapp.example/api/user/delblack"),
    USER_BLACK("USER_BLACK",1025,"http://service.liveapp.example/api/user/black"),

    /**
     * Type 8059 is shared with CONVERSION_RESOURCE below.
     */
    CONVERSION_BIND_V2("CONVERSION_BIND_V2",8059,"http://service.liveapp.example/api/conversion/bind_v2"),

    LIVE_HOMEPAGE_NEW("LIVE_HOMEPAGE_NEW",2027,"http://service.liveapp.example/api/live/homepage_new"),
    /**
     * Uses type 8103, the same as REPACKET_OPER, while LIVE_HOMEPAGE_NEW's 2027 is shared with
     * LIVE_UPDATE_OTHER.
     */
    LIVE_FRIENDLIST("LIVE_FRIENDLIST",8103,"http://service.liveapp.example/api/live/friendlist"),

    LIVE_UPDATE_OTHER("LIVE_UPDATE_OTHER",2027,"http://service.liveapp.example/api/live/update_other"),
    /**
     * Points at a help page rather than an API path, with type 9000.
     */
    FEEDBACK_REPORT("FEEDBACK_REPORT",9000,"http://www.streamsite.example/help/index/home"),
    LIVE_CFG("LIVE_CFG",2028,"http://service.liveapp.example/api/live/cfg"),

    IM_SIGNATURE("IM_SIGNATURE",8081,"http://service.liveapp.example/im/signature"), //获取用户的 私信服务签名信息

    //新的红包服务
    REDPACKET_HISTORY("REDPACKET_HISTORY",8102,"http://service.liveapp.example/api/redpacket/history"),
    /**
     * Counting the history entry above, red-packet types run from 8102 down to 8100 and then jump
     * to 8103, which LIVE_FRIENDLIST also uses.
     */
    REDPACKET_GAIN("REDPACKET_GAIN",8101,"http://service.liveapp.example/api/redpacket/gain"),
    REDPACKET_OPEN("REDPACKET_OPEN",8100,"http://service.liveapp.example/api/redpacket/open"),
    REPACKET_OPER("REPACKET_OPER",8103,"http://service.liveapp.example/api/redpacket/oper_switch"),

    ACCOM_SWITCH("ACCOM_SWITCH",5003,"http://service.liveapp.example/api/accompany/switch"),

    IP_LIST("IP_LIST",9004,"http://service.liveapp.example/api/chat/iplist"),//获取接口列表

    /**
     * The upload address ends in a question mark for a query string, and the download address ends
     * in a slash for a path. Their types 9005 and 9006 repeat on the phone login and code entries.
     */
    VOICE_UPLOAD("VOICE_UPLOAD",9005,"http://upload.liveapp.example/upload/voice?"),
    VOICE_DOWNLOAD("VOICE_DOWNLOAD",9006,"http://voice.mediacdn.example/"),
    ///注册
    USER_PHONE_LOGIN("USER_PHONE_LOGIN",9005,"http://service.liveapp.example/user/account/phone_login"),
    //获取CODE
    USER_PHONE_CODE("USER_PHONE_CODE",9006,"http://service.liveapp.example/user/account/phone_code"),

    ///语音连麦
    LIVE_CONVERSION_TICKER("LIVE_CONVERSION_TICKER",100010,"http://service.liveapp.example/api/live/conversion/ticker"),

    //支付相关
    PAYMENT_STATUS_NOTIFY("PAYMENT_STATUS_NOTIFY",8007,"http://service5.pay.streamsite.example/api/payment/statusNotify"),

    /**
     * The log uploads use types 8090, 8091 and 8092, spread across COMMON_LOG, PAY_LOG and
     * LIVE_COMMON_LOG.
     */
    PAY_LOG("PAY_LOG",8091,"http://service.liveapp.example/log/pay"),

    ///获取管理
    MANAGER_ADD("MANAGER_ADD",100001,"http://service.liveapp.example/api/user/manager/add"),
    /**
     * MANAGER_DEL and MANAGER_LIST both use type 100002.
     */
    MANAGER_DEL("MANAGER_DEL",100002,"http://service.liveapp.example/api/user/manager/del"),
    MANAGER_LIST("MANAGER_LIST",100002,"http://service.liveapp.example/api/user/manager/list"),

    /**
     * These four live entries run from type 100003 to 100006.
     */
    LIVE_CLASSIFYINDEX("LIVE_CLASSIFYINDEX",100003,"http://service.liveapp.example/api/live/classifyindex"),
    LIVE_AGGREGATION("LIVE_AGGREGATION",100004,"http://service.liveapp.example/api/live/aggregation"),
    LIVE_AGGREGATIONTOP("LIVE_AGGREGATIONTOP",100005,"http://service.liveapp.example/api/live/aggtop"),
    LIVE_AGGNEXT("LIVE_AGGNEXT",100006,"http://service.liveapp.example/api/live/aggnext"),
    LIKE_RESOURCE("LIKE_RESOURCE",7005,"http://service.liveapp.example/api/resource/like"),

    /**
     * Types 8011 and 8012 continue the event numbers after EVENT_SHARE_CALLBACK's 8010.
     */
    EVENT_VERIFY_CFG("EVENT_VERIFY_CFG",8011,"http://service.liveapp.example/api/event/verify/cfg"),
    EVENT_VERIFY_INFO("EVENT_VERIFY_INFO",8012,"http://service.liveapp.example/api/event/verify/info"),

    LIVE_COMMON_LOG("LIVE_COMMON_LOG",8092,"http://service.liveapp.example/log/common/live"),

    ///新登录流程上传
    USER_PHONE_BIND("USER_PHONE_BIND",9006,"http://service.liveapp.example/user/account/phone_bind"),
    /**
     * Type 9007 is used only here. USER_ACCOUNT_SECRET below jumps to 100007, and the token entry
     * returns to 9008.
     */
    USER_PHONE_IS_BIND("USER_PHONE_IS_BIND",9007,"http://service.liveapp.example/user/account/phone_is_bind"),
    USER_ACCOUNT_SECRET("USER_ACCOUNT_SECRET",100007,"http://service.liveapp.example/user/account/logins"),
    ///换取token
    USER_ACCOUNT_TOKEN("USER_ACCOUNT_TOKEN",9008,"http://service.liveapp.example/user/account/token"),

    CONVERSION_RESOURCE("CONVERSION_RESOURCE",8059,"http://service.liveapp.example/api/conversion/resource"),
    ///话题
    LIVE_TOPICINDEX("LIVE_TOPICINDEX",100011,"http://service.liveapp.example/api/live/topicindex"),
    /**
     * Topic entries run from type 100011 to 100013, after the conversion ticker's 100010.
     */
    LIVE_TOPICGET("LIVE_TOPICGET",100012,"http://service.liveapp.example/api/live/topicget"),
    LIVE_TOPICNEXT("LIVE_TOPICNEXT",100013,"http://service.liveapp.example/api/live/topicnext"),
    USER_INKE_VERIFY("USER_INKE_VERIFY",1032,"https://v.liveapp.example/user/index"),
    ///微博
    USER_WEIBO_BIND("USER_WEIBO_BIND",1029,"http://service.liveapp.example/api/user/weibo_bind"),
    /**
     * The Weibo entries take types 1029 to 1031, between blacklist 1028 and USER_INKE_VERIFY's
     * 1032.
     */
    USER_WEIBO_ISBIND("USER_WEIBO_ISBIND",1030,"http://service.liveapp.example/api/user/weibo_isbind"),
    USER_WEIBO_UNBIND("USER_WEIBO_UNBIND",1031,"http://service.liveapp.example/api/user/weibo_unbind"),

    ///热度
    USER_HOT_UP("USER_HOT_UP",1034,"http://v.liveapp.example/api/hot/up"),
    /**
     * Types 1034 to 1036 follow USER_INKE_VERIFY's 1032, and no entry uses 1033.
     */
    USER_HOT_REMAIN("USER_HOT_REMAIN",1035,"http://v.liveapp.example/api/hot/remain"),

    USER_SHOW("USER_SHOW",1036,"http://v.liveapp.example/api/user/show"),

    //实名认证
    USER_NAME_AUTH("USER_NAME_AUTH",100015,"http://api.busi.liveapp-tv.example/user/auth-page"),
    /**
     * The real-name pages take types 100015 and 100016 on a separate host from the main service.
     */
    USER_AUTH_INFO("USER_AUTH_INFO",100016,"http://api.busi.liveapp-tv.example/user/auth-info"),

    ///连麦列表
    LIVE_LINK_NUM("LIVE_LINK_NUM",2029,"http://service.liveapp.example/api/live/link_num"),
    /**
     * Link entries continue the live range with types 2029 to 2031. APPLE_PAY_LOG then jumps to
     * 100017.
     */
    LIVE_LINK_LIST("LIVE_LINK_LIST",2030,"http://service.liveapp.example/api/live/link_list"),
    LIVE_LINK_KEEP("LIVE_LINK_KEEP",2031,"http://service.liveapp.example/api/live/link_keep"),
    APPLE_PAY_LOG("APPLE_PAY_LOG",100017,"http://service.liveapp.example/log/newpay"),


    /**
     * Types 100018 to 100023 run without repeats through the two conversion entries below.
     */
    TOPIC_TICKER("TOPIC_TICKER",100018,"http://service.liveapp.example/api/live/topic_ticker"),
    TOPIC_SEARCH("TOPIC_SEARCH",100019,"http://service.liveapp.example/api/live/topic_search"),

    RECIVE_STAT("RECIVE_STAT",100020,"http://service.liveapp.example/api/recive/stat"),
    RECIVE_SWITCH("RECIVE_SWITCH",100021,"http://service.liveapp.example/api/recive/statSwitch"),
    CONVERSION_PROP_CUSTOM("CONVERSION_PROP_CUSTOM",100022,"http://service.liveapp.example/api/conversion/prop_custom"),
    CONVERSION_POINT2GOLD("CONVERSION_POINT2GOLD",100023,"http://service.liveapp.example/api/conversion/point2gold"),
    /////昵称 搜索
    NICK_SEARCH("NICK_SEARCH",100024,"http://api.busi.liveapp-tv.example/nick/search"),


    //打点上报
    LOG_BASIC_RT("LOG_BASIC_RT",11000,"http://maidian.liveapp.example/log/common"), //实时上报的
    LOG_BASIC_NRT("LOG_BASIC_NRT",11001,"http://maidian.liveapp.example/log/batch"), //非差无实时，批量上报的
    LOG_LIVE_QUALITY_RT("LOG_LIVE_QUALITY_RT",11002,"http://maidian.liveapp.example/log/stream"), //直播过程的质量实时上报
    LOG_CLICK_PV_NRT("LOG_CLICK_PV_NRT",11003,"http://maidian.liveapp.example/log/click"), //点击和PV的批量上报
    LOG_USER_ACTION_NRT("LOG_USER_ACTION_NRT",11004,"http://maidian.liveapp.example/log/action"), //用户动作的上报
    /**
     * Holds only a host with no path, unlike the other log entries.
     */
    LOG_NETWORK_CHECK("LOG_NETWORK_CHECK",11005,"http://service.liveapp.example"),

    /**
     * These five use .php endpoints on their own host and are numbered 110000 to 110004.
     */
    MIDAS_NOTIFY("MIDAS_NOTIFY",110000,"http://midas.open.liveapp-tv.example/notify.php"),
    MIDAS_QUERY("MIDAS_QUERY",110001,"http://midas.open.liveapp-tv.example/query.php"),
    MIDAS_CREATE("MIDAS_CREATE",110002,"http://midas.open.liveapp-tv.example/create.php"),
    MIDAS_CANCEL("MIDAS_CANCEL",110003,"http://midas.open.liveapp-tv.example/cancel.php"),
    MIDAS_SIGNIN("MIDAS_SIGNIN",110004,"http://midas.open.liveapp-tv.example/signin.php"),
    /**
     * Declared in the order 110005, 110007, 110006, and 110007 repeats on LIVE_CITY_SEARCH.
     */
    GET_APP_CONFIG("GET_APP_CONFIG",110005,"http://web.service.liveapp.example/app/get_app_config"),
    GPS_LOCATE_UPDATE("GPS_LOCATE_UPDATE",110007,"http://service.liveapp.example/api/gpslocate/update"),
    GET_SDK_MULTIMEDIA_INFO("GET_SDK_MULTIMEDIA_INFO",110006,"http://service5.liveapp-tv.example/api/sdk_multimedia/info"),

    /**
     * Each _BK entry stores the same path as its counterpart above with the type raised by 100;
     * for example, 11000 becomes 11100. getUrl still looks each one up under its own key.
     */
    LOG_BASIC_RT_BK("LOG_BASIC_RT_BK",11100,"http://maidian.liveapp.example/log/common"), //实时上报的
    LOG_BASIC_NRT_BK("LOG_BASIC_NRT_BK",11101,"http://maidian.liveapp.example/log/batch"), //非差无实时，批量上报的
    LOG_LIVE_QUALITY_RT_BK("LOG_LIVE_QUALITY_RT_BK",11102,"http://maidian.liveapp.example/log/stream"), //直播过程的质量实时上报
    LOG_CLICK_PV_NRT_BK("LOG_CLICK_PV_NRT_BK",11103,"http://maidian.liveapp.example/log/click"), //点击和PV的批量上报
    LOG_USER_ACTION_NRT_BK("LOG_USER_ACTION_NRT_BK",11104,"http://maidian.liveapp.example/log/action"), //用户动作的上报

    /**
     * Its type 11105 numerically continues the _BK sequence, but its path is not a log upload.
     */
    LIVE_SPECIAL("LIVE_SPECIAL",11105,"http://webapi.busi.liveapp.example/app/livespecial"),


    LIVE_CITY_SEARCH("LIVE_CITY_SEARCH",110007,"http://service.liveapp.example/api/live/citysearch"),
    TAG_RESOURCE("TAG_RESOURCE",7006,"http://service.liveapp.example/api/resource/tag"),
    LIVE_NEAR_RECOMMEND("LIVE_NEAR_RECOMMEND",110008,"http://service.liveapp.example/api/live/near_recommend"),
    CONVERSION_POINT2GOLD_SWITCH("CONVERSION_POINT2GOLD_SWITCH",110009,"http://service.liveapp.example/api/conversion/point2gold_switch"),

    FLASH_SCREEN("FLASH_SCREEN",110010,"http://webapi.busi.liveapp.example/app/Flash_screen"),

    /**
     * 投稿接口
     */
    SEND_FEED("SEND_FEED",110016,"http://service.liveapp.example/api/feed/send_feed"),
    /**
     * Feed entries take types 110016 to 110025 in mixed declaration order, for example 110018,
     * then 110021, then 110020. Type 110024 is not used.
     */
    SYNC_FEEDS("SYNC_FEEDS",110018,"http://service.liveapp.example/api/feed/sync_feeds"),
    FEED_VIEW("FEED_VIEW",110021,"http://service.liveapp.example/api/feed/feed_view"),
    FEEDS("FEEDS",110020,"http://service.liveapp.example/api/feed/feeds"),
    MY_FEEDS("MY_FEEDS",110019,"http://service.liveapp.example/api/feed/my_feeds"),

    /**
     * UPLOAD_TOKEN uses type 10, outside the six-digit range of the feed entries around it.
     */
    UPLOAD_TOKEN("UPLOAD_TOKEN",10,"http://upload.liveapp.example/api/upload/token"),
    DEL_FEED("DEL_FEED",110017,"http://service.liveapp.example/api/feed/del_feed"),

    FEED_SETTING("FEED_SETTING",110022,"http://service.liveapp.example/api/feed/feed_setting"),

    GET_FEED_CONFIG("GET_FEED_CONFIG",110025,"http://service.liveapp.example/api/feed/get_config"),

    GET_FEED_RESOURCE("GET_FEED_RESOURCE",110023,"http://service.liveapp.example/api/feed/get_resource"),

    RECOMMEND_AGGREGATE("RECOMMEND_AGGREGATE",110014,"http://service.liveapp.example/api/recommend/aggregate"),

    THEME_SEARCH("THEME_SEARCH",110015,"http://service.liveapp.example/api/live/themesearch"),

    USER_ACCOUNT_TOKEN_V2("USER_ACCOUNT_TOKEN_V2",110011,"http://service.liveapp.example/user/account/token_v2"), //获取用户token的

    DIAGNOSIS_NET_LIST("DIAGNOSIS_NET_LIST",110028,"http://service.liveapp.example/api/dns/diagnosis_list"),


    /**
     * Type 7 continues the service-info numbers 4 to 6.
     */
    SERVICEINFO_LAYOUT("SERVICEINFO_LAYOUT",7,"http://serviceinfo.liveapp.example/serviceinfo/layout"),

    USER_STATIATIC_HIDE("USER_STATIATIC_HIDE",110032,"http://service.liveapp.example/api/statistic/hide"),
    /**
     * The entries from here move to the 120000 range, starting at 120023.
     */
    LIVE_NAVIGATION("LIVE_NAVIGATION",120023,"http://service.liveapp.example/api/live/navigation"), ///直播间nav


    PHONE_SHOW_CONFIG("PHONE_SHOW_CONFIG",120024,"http://webapi.busi.liveapp-cn.example/app/bind_phone_get_show_config"), ///是否显示绑定的配置


    /**
     * These three share a path prefix but not a host: the record report sits on a different host
     * than gift info and order create.
     */
    GIFT_PACKS_INFO("GIFT_PACKS_INFO",120025,"http://actapi.busi.liveapp.example/giftpacks/gift_info"), ///直播间拆礼物
    GIFT_PACKS_RECORD_REPORT("GIFT_PACKS_RECORD_REPORT",120026,"http://actapi.busi.liveapp-cn.example/giftpacks/records_report"), ///直播间拆礼物中奖
    GIFT_PACKS_GIFT_ORDER_CREATE("GIFT_PACKS_GIFT_ORDER_CREATE",120027,"http://actapi.busi.liveapp.example/giftpacks/Gift_order_create"), ///创建订单


    TAB_TICKER("TAB_TICKER",120028,"http://webapi.busi.liveapp-cn.example/service/ticker"), ///tab跑马灯

    /**
     * Type 120039 is also CERTIF_GET_SIGNATURE's type.
     */
    LIVE_NEAR_FLOW("LIVE_NEAR_FLOW",120039,"http://service.liveapp.example/api/live/near_flow"),


    FEED_GATHER("FEED_GATHER",110027,"http://service.liveapp.example/api/feed/gather"),


    UA_LINK_INFO("UA_LINK_INFO",9099,"http://service.liveapp.example/link/ipinfo"),

    //显示活动推荐
    DIALOG_SHOW_CHECK("DIALOG_SHOW_CHECK",120035,"http://service.liveapp.example/app/dialog_show_check"),
    /**
     * These four run from type 120035 to 120038. A space sits before the last comma, which Java
     * ignores.
     */
    ROOM_BTN_SHOW_CHECK("ROOM_BTN_SHOW_CHECK",120036,"http://service.liveapp.example/app/room_btn_show_check"),
    DIALOG_CLICKED("DIALOG_CLICKED",120037,"http://service.liveapp.example/app/dialog_clicked"),
    ROOM_BTN_CLICKED("ROOM_BTN_CLICKED",120038,"http://service.liveapp.example/app/room_btn_clicked") ,

    /**
     * Certification entries take types 120039 to 120041. The constant list ends with the lone
     * semicolon below, so a new constant after the last one needs a comma added before it.
     */
    CERTIF_GET_SIGNATURE("CERTIF_GET_SIGNATURE",120039,"http://api.busi.liveapp-cn.example/certification/get-signature"),
    CERTIF_USER_INFO("CERTIF_USER_INFO",120040,"http://api.busi.liveapp-cn.example/certification/user-info"),
    CERTIF_AUTH_PAGE("CERTIF_AUTH_PAGE",120041,"http://api.busi.liveapp-cn.example/certification/auth-page")
    ;

    /**
     * The lookup key that getUrl sends to ServiceInfoManager. It is assigned only in the
     * constructor.
     */
    private String key;
    /**
     * The integer tag returned by getType. It repeats across constants (1003, 2011, 9006 and
     * others), so a lookup by type alone can match more than one constant.
     */
    private int type;
    /**
     * The address given as the third constructor argument. As declared, it may be a full endpoint,
     * a prefix ending in ? or url=, or a base ending in a slash.
     */
    private String url;
    /**
     * Enum constructors are implicitly private and run once per constant during class
     * initialization, in declaration order.
     */
    ConfigUrl(String key,int type,String url) {
        this.key=key;
        this.type=type;
        this.url=url;
    }

    /**
     * getUrl reads the key through this method, so whatever this returns decides which
     * service-info entry is consulted.
     */
    public String getKey() {
        return key;
    }
    /**
     * Returns the stored integer unchanged; nothing here maps a type back to a constant.
     */
    public int getType() {
        return type;
    }


    // The address is resolved through the service-info configuration by key, not taken from the field
    public String getUrl() {
        // The manager is asked on every call, and nothing is cached in the enum, so a change in
        // the manager's data shows up on the next call. For a missing entry, whatever the manager
        // returns is passed on unchanged.
        String url=ServiceInfoManager.getInstance().getUrl(getKey());
        // Logs at debug level under the tag ConfigUrl. The message is the literal text followed by
        // the resolved address, and the key itself is not included.
        GameLogger.debug("ConfigUrl", "getUrl: key"+url);
        return url;
    }

}
