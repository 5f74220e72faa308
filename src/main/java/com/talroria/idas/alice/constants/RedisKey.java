/*
 * Collects Redis key names, key prefixes and a few expiry times in one holder with no methods, so
 * every caller reads the same strings and numbers. The string value of each constant, not the
 * constant's own name, is the text that reaches Redis, and several values differ from their names
 * in prefix or spelling. Values ending in a colon or underscore end in a separator, so an
 * identifier appended after them stays apart from the base text. The int expiry fields count
 * seconds.
 */
package com.talroria.idas.alice.constants;

/**
 * Final with no constructor written, so it cannot be subclassed, but the default public
 * constructor still allows instances; every member is static and needs none.
 */
public final class RedisKey {
	
	/**
	 * 2 * 60 * 60 = 7200 seconds, two hours. The field is static but not final, so it is not a
	 * compile-time constant: other classes read its current value at run time instead of having
	 * 7200 copied in, and any assignment changes it for every later reader.
	 */
	public static int ACCOUNT_STATUS_EXPIRE_SECOND = 2 * 60 * 60;
	
	/**
	 * 12 * 60 * 60 = 43200 seconds, twelve hours; like the other expiry fields it is not final, so
	 * it is looked up each time it is read.
	 */
	public static int REFRESH_TOKEN_EXPIRE_SECOND = 12 * 60 * 60;
	
	/**
	 * The same 43200 seconds as the refresh-token expiry, but a separate field, so changing one
	 * leaves the other as it was.
	 */
	public static int ACCESS_TRACK_EXPIRE_SECOND = 12 * 60 * 60;
	
	/**
	 * Ten seconds, a plain literal and far shorter than the hour-based expiries around it.
	 */
	public static int REPEAT_DATA_EXPIRE_SECOND = 10;
	
	public static int NATURE_EXPIRE_SECOND = 12 * 60 * 60;
	
	public static int CORP_EXPIRE_SECOND = 12 * 60 * 60;
	
    /**
     * "CODE_LIST" has no TACS_ prefix and differs from AUTH_CODE_LIST, whose value is
     * "TACS_CODE_LIST", so the two never address the same entry.
     */
    public static final String CODE_LIST_KEY = "CODE_LIST";
    
    /**
     * 用户详细信息
     */
    public static final String UC_INFO_USER = "USER";
    
    /**
     * 用户姓名信息 -姓名为key value 身份证号
     */
    public static final String UC_INFO_USER_NAME = "USER_NAME";
    
    /**
     * 用户手机号信息 -手机号为key value 身份证号
     */
    public static final String UC_INFO_USER_MOBILE = "USER_MOBILE";
    
    /**
     * 用户证件号信息 -证件号为key value 用户ID
     */
    public static final String UC_INFO_USER_CERTIFICATE = "USER_CERTIFICATE";
    
    /**
     * 法人手机号CACHE
     */
    public static final String CORPORATOR_MOBILE = "CORPORATOR_MOBILE";
    
    /**
     * 法人登录名CACHE
     */
    public static final String CORPORATOR_LOGIN_NO = "CORPORATOR_LOGIN_NO";
    
    /**
     * 自然人临时注册存储时间 单位：秒
     */
    public static final int NATURAL_USER_TEMPORARY_DATE = 600;
    
    /**
     * 法人证件号CACHE
     */
    public static final String CORPORATOR_CERTIFICATE_NO = "CORPORATOR_CERTIFICATE_NO";
    
    /**
     * 自然人登录名CACHE
     */
    public static final String NATURAL_USER_NO_ID_KEY = "TACS_NATURAL_USER_NO_ID:";

    /**
     * 法人登录名和法人密码
     */
    public static final String CORPORATOR_LOGIN__NO_PWD = "CORPORATOR_LOGIN__NO_PWD";

    /**
     * 法人工商信息
     */
    public static final String CORPORATOR_LEGAL_INFO = "CORPORATOR_LEGAL_INFO";

    /**
     * Ends in a colon, so appending an identifier such as 42 gives
     * "TACS_CORPORATOR_INFOMATION:42"; the value must be kept exactly as written, since any change
     * addresses different entries.
     */
    public static final String CORPORATOR_INFOMATION = "TACS_CORPORATOR_INFOMATION:";

    public static final String CORPORATOR_LOGIN_ALREADY = "CORPORATOR_LOGIN_ALREADY";
    
    public static final String CORPORATE_LOGIN_NO_CERTIFICATE_NO_ID = "TACS_CORPORATE_LOGIN_NO_CERTIFICATE_NO_ID:";

    /**
     * 法人扩展信息
     */
    public static final String CORPORATOR_EXTEND_INFO = "CORPORATOR_EXTEND_INFO:";
    
    /**
     * A different key from IDAS_USER_SMS_CODE further down, whose value is "IDAS_USER_SMS_CODE";
     * the two share no entry.
     */
    public static final String USER_SMS_CODE = "USER_SMS_CODE";
    
    public static final String MESSAGE_TEMPLATE = "MESSAGE_TEMPLATE";
    
    /**
     * Ends in an underscore, so appending a user id such as 1001 gives "TOKEN_USER_1001". That
     * never equals the whole key TOKEN_USER below, whose value "TOKEN_USER" has no underscore, yet
     * a Redis pattern "TOKEN_USER*" matches both.
     */
    public static final String PREFFIX_TOKEN_USER = "TOKEN_USER_";
    /**
     * Same shape as the prefix above: "TOKEN_CERT_" followed by an identifier, for example
     * "TOKEN_CERT_abc".
     */
    public static final String PREFFIX_TOKEN_CERT = "TOKEN_CERT_";
    
    /**
     * 证件号：用户id key value 用户id
     */

    public static final String CERT_USERID = "CERT_USERID";
    
    /**
     * 手机号：用户id key value 用户id
     */

    public static final String MOBILE_USER = "TACS_MOBILE_AND_USER";
    
    /**
     * 登陆号：用户id key value 用户id
     */

    public static final String LOGINNO_USER = "LOGINNO_USER";
    
    /**
     * 用户id：用户信息 key value
     */

    public static final String USERID_USER = "USERID_USER";
    
    /**
     * Ticket: Token key value
     */
    public static final String TICKET_TOKEN = "TICKET_TOKEN";
    
    /**
     * 预注册用户列表：用户ID，值:注册时间
     */
    public static final String TRUST_REGISTRATIONN_LIST = "TRUST_REGISTRATIONN_LIST";
    
    /**
     * 用户Token列表：用户ID，值:用户的tokens
     */
    public static final String TOKEN_USER = "TOKEN_USER";
    
    
    /**
     * 黑名单列表，内容为json对象列表，为命中后结果的结构化存储
     */
    public static final String BLACK_LIST = "ACS_SEC_BLACK_LIST";
    
    /**
     * 白名单列表，内容为json对象列表，为命中后结果的结构化存储
     */
    public static final String WHITE_LIST = "TACS_SEC_WHITE_LIST";

    /**
     * 授权业务系统: 用户id key,值:业务系统id列表
     */
    public static final String AUTH_BIZ_SYS = "AUTH_BIZ_SYS";
    
    /**
     * 授权内部业务系统: 用户id key,值:内部业务系统id列表
     */
    public static final String AUTH_BIZ_SYS_INNER = "AUTH_BIZ_SYS_INNER";
    
    /**
     * 授权外部业务系统: 用户id key,值:外部业务系统id列表
     */
    public static final String AUTH_BIZ_SYS_OUTER = "AUTH_BIZ_SYS_OUTER";
    
    
    /**
     * 自然人ID 所对应的自然人数据信息:natrueId key,value:自然人实名数据HASH
     */
    public static final String NATURAL_ID_USER_KEY = "TACS_NATURAL_ID_USER:";
    /**
     * These four values are bare words with no TACS_ prefix and no colon, unlike
     * NATURAL_ID_USER_KEY just above, so a string built from one alone is only that word, such as
     * "ACCOUNT".
     */
    public static final String NATURAL_ID_USER_ACCOUNT = "ACCOUNT";
    public static final String NATURAL_ID_USER_EXTEND = "EXTEND";
    public static final String NATURAL_ID_USER_CLEAR = "CLEAR";
    public static final String NATURAL_ID_USER_REGION = "REGION";
    /**
     * 供应信息
     */
    public static final String SUPPLY_INFO = "TACS_RC_SUPPLY_INFO";
    
    /**
     * CA信息
     */
    public static final String AUTH_SEC_CA = "SEC_AUTH_SEC_CA";
    
    /**
     * 部门 
     */
    public static final String AUTH_INFO_DEPT = "TACS_AUTH_INFO_DEPT";
    
    /**
     * 管理员信息
     */
    public static final String AUTH_INFO_ADMIN = "TACS_AUTH_INFO_ADMIN";
    
    /**
     * 角色信息
     */
    public static final String AUTH_INFO_ROLE = "TACS_AUTH_INFO_ROLE";
    
    /**
     * 菜单信息
     */
    public static final String AUTH_INFO_MENU = "TACS_AUTH_INFO_MENU";
  
    /**
     * 系统邮件服务器
     */
    public static final String AUTH_INFO_MAIL_SERVER = "TACS_AUTH_INFO_MAIL_SERVER";
    
    /**
     * 短信服务
     */
    public static final String AUTH_INFO_SMS_SERVER = "TACS_AUTH_INFO_SMS_SERVER";
    
    /**
     * 授权的应用系统APP
     */
    public static final String AUTH_INFO_APP = "TACS_AUTH_INFO_APP";
    
    /**
     * 授权的应用系统SDK
     */
    public static final String AUTH_INFO_SDK = "TACS_AUTH_INFO_SDK";
    
    /**
     * 内存中运行的信息 版本
     */
    public static final String AUTH_INFO_VERSION = "TACS_AUTH_INFO_VERSION";
    
    /**
     * 秘钥表 
     */
    public static final String AUTH_INFO_SEC_SECRET = "TACS_AUTH_INFO_SEC_SECRET";
    
    /**
     * 安全算法
     */
    public static final String AUTH_INFO_SEC_ALGORITHM = "TACS_AUTH_INFO_SEC_ALGORITHM";
    
    /**
     * 安全盐值
     */
    public static final String AUTH_INFO_SEC_SALT = "TACS_AUTH_INFO_SEC_SALT";
    
    /**
     * 安全特征
     */
    public static final String AUTH_INFO_SEC_DESEN = "TACS_AUTH_INFO_SEC_DESEN";
    
    /**
     * 风险类查询
     */
    public static final String AUTH_INFO_RISK_FATOR = "TACS_AUTH_INFO_RISK_FATOR";
    
    /**
     * 风险类查询
     */
    public static final String AUTH_INFO_AUTH_RISK = "TACS_AUTH_INFO_AUTH_RISK";
    
    /**
     * 风险规则查询
     */
    public static final String AUTH_RULE_RISK_FATOR = "TACS_AUTH_RULE_RISK_FATOR";
    
    /**
     * 风险类查询
     */
    public static final String AUTH_INFO_RISK_CTL = "TACS_AUTH_INFO_RISK_CTL";
    
    /**
     * 内存中运行的信息 执行器
     */
    public static final String RC_INFO_ENGINE = "TACS_RC_INFO_ENGINE";
    
    /**
     * 异常拦截关键词
     */
    public static final String RC_INFO_ENGINE_EXCEPTION = "RC_INFO_ENGINE_EXCEPTION";
    
    /**
     * 内存中运行的信息 证书
     */
    public static final String RC_INFO_ENGINE_CERT = "TACS_RC_INFO_ENGINE_CERT";
    
    /**
     * 内存中运行的信息 业务
     */
    public static final String RC_INFO_MSA_ONLINE = "TACS_RC_INFO_MSA_ONLINE";
    
    /**
     * 内存中运行的信息 路由器
     */
    public static final String RC_INFO_MSA_ROUTER = "RC_INFO_MSA_ROUTER";
    
    /**
     * 内存中运行的信息 路由器
     */
    public static final String RC_INFO_MSA_ROUTER_RULE = "RC_INFO_MSA_ROUTER_RULE";
    
    /**
     * 降级
     */
    public static final String RC_INFO_MSA_FALL_BACK = "TACS_RC_INFO_MSA_FALL_BACK";
    
    /**
     * 超时
     */
    public static final String RC_INFO_MSA_TIMEOUT = "TACS_RC_INFO_MSA_TIMEOUT";
    
    /**
     * 流量控制
     */
    public static final String RC_INFO_MSA_FLOW_CTL = "TACS_RC_INFO_MSA_FLOW_CTL";
    
    
    /**
     * 熔断器
     */
    public static final String RC_INFO_MSA_BREAKER = "TACS_RC_INFO_MSA_BREAKER";
    
    /**
     * 扩展表 
     */
    public static final String NATURAL_USER_EXTEND_ID_USER_KEY = "TACS_NATURAL_USER_EXTEND_ID_USER";
    
    
    /**
     * SP - API 
     */
    public static final String RC_INFO_SPAPI = "RC_INFO_SPAPI";
    
    
    /**
     * K - V 
     */
    public static final String RC_INFO_MNR_RUNTIME_KEY_2_CODE = "RC_INFO_MNR_RUNTIME_KEY_2_CODE";
    
    
    /**
     * RUNTIME CODE
     */
    public static final String RC_INFO_MNR_RUNTIME_CODE = "RC_INFO_MNR_RUNTIME_CODE";
    
    
    /**
     * EXCEPTION - RUNTIME CODE
     */
    public static final String EXCEPTION_2_RUNTIME_CODE = "EXCEPTION_2_RUNTIME_CODE";

    /**
     * Protocol
     */
    public static final String INFO_PROTOCOL = "INFO_PROTOCOL"; 

    /**
     * Ends in a colon, so a pattern "TACS_ACCOUNT_STATUS:*" does not match
     * "TACS_ACCOUNT_STATUS_NUMBER:7" from the next constant, because the colon stands where that
     * one has an underscore.
     */
    public static final String ACCOUNT_STATUS = "TACS_ACCOUNT_STATUS:";

    public static final String ACCOUNT_STATUS_NUMBER = "TACS_ACCOUNT_STATUS_NUMBER:";
    
    /**
     * 账户有效期
     */
    public static final String ACCOUNT_EXPIRE = "TACS_ACCOUNT_EXPIRE";
    
    /**
     * 政府工作人员登录名ID
     */
    public static final String GOVSTAFF_LOGIN_NO_ID = "TACS_GOVSTAFF_LOGIN_NO_ID";
    
    /**
     * 政府工作人员ID对应的工作人员信息
     */
    public static final String GOVSTAFF_ID_UCINFOGOVSTAFF = "TACS_GOVSTAFF_ID_UCINFOGOVSTAFF";
    
    /**
     * 政府工作人员证件ID
     */
    public static final String GOVSTAFF_CERTKY_ID = "TACS_GOVSTAFF_CERTKY_ID";
    
    /**
     * 清除过期鉴权数据
     */
    public static final String USER_CLEAR_DATA = "USER_CLEAR_DATA";
    
    /***
     * 推送策略
     *
     */
    
    public static final String AUTH_PUSH_BIZ = "TACS_AUTH_PUSH_BIZ";
    /**
     * These values carry no TACS_ prefix, while AUTH_PUSH_BIZ just above does.
     */
    public static final String AUTH_PUSH_BIZ_ID = "AUTH_PUSH_BIZ_ID";
    public static final String DTERM_TYPE = "DTERM_TYPE";
    public static final String DBIZ_TYPE = "DBIZ_TYPE";
    public static final String DBIZ_SYSTEM = "DBIZ_SYSTEM";
    public static final String DAGE_ZONE = "DAGE_ZONE";
    public static final String DTIME_ZONE = "DTIME_ZONE";
    public static final String DCERT_TYPE = "DCERT_TYPE";
    
    public static final String UC_CROP_SUBACCOUNT_TYPE = "UC_CROP_SUBACCOUNT_TYPE";
    
    /**
     * "TACS_CODE_LIST" differs from CODE_LIST_KEY's "CODE_LIST", so they are two separate entries.
     */
    public static final String AUTH_CODE_LIST = "TACS_CODE_LIST";
    public static final String AUTH_PUSH_TEMPLATE = "TACS_AUTH_PUSH_TEMPLATE";
    public static final String AUTH_PUSH_SIGN = "TACS_AUTH_PUSH_SIGN";
    public static final String AUTH_PUSH_PARAM = "TACS_AUTH_PUSH_PARAM";
    public static final String AUTH_STRATEGY_2_RULE = "TACS_AUTH_STRATEGY_2_RULE";
    
    /**
     * Ends in an underscore: appending 42 gives "TACS_API_2_ROUTER_RULE_42". The whole key on the
     * next line, "TACS_API_2_ROUTER_RULE", is a leading part of every such string, so a pattern
     * "TACS_API_2_ROUTER_RULE*" matches the single key and all suffixed ones together.
     */
    public static final String API_2_ROUTER_RULE_PREFIX = "TACS_API_2_ROUTER_RULE_";
   	public static final String API_2_ROUTER_RULE = "TACS_API_2_ROUTER_RULE";
    
    public static final String RUNTIME_CODE_BY_ENGINE = "TACS_RC_RUNTIME_CODE_BY_ENGINE";
    /**
     * This value is a leading part of both the BY_ENGINE and BY_KEY values beside it, so a pattern
     * "TACS_RC_RUNTIME_CODE*" matches all three keys.
     */
    public static final String RUNTIME_CODE = "TACS_RC_RUNTIME_CODE";
    public static final String RUNTIME_CODE_BY_KEY = "TACS_RC_RUNTIME_CODE_BY_KEY";
    
  //REST API 接口服务注册
    public static final String RC_INFO_REST_API = "TACS_RC_INFO_REST_API";
    //SP API 接口服务注册
    public static final String RC_INFO_SP_API = "TACS_RC_INFO_SP_API";
    /**
     * "TACS_RC_INFO_SP_API" is a leading part of this value, so a pattern "TACS_RC_INFO_SP_API*"
     * also reaches this key.
     */
    public static final String RC_INFO_SP_API_BY_ENGINE = "TACS_RC_INFO_SP_API_BY_ENGINE";
    //MSA API 注册
    public static final String RC_INFO_MSA_API = "TACS_RC_INFO_MSA_API";
    //流控状态管理字典表
    public static final String RC_INFO_FLOW_CTL = "TACS_RC_INFO_FLOW_CTL";
    /**
     * Differs from INFO_PROTOCOL, whose value "INFO_PROTOCOL" lacks the TACS_AUTH_ prefix; these
     * are two keys.
     */
    public static final String AUTH_INFO_PROTOCOL = "TACS_AUTH_INFO_PROTOCOL";
    /**
     * 等级信息
     */
    public static final String UC_INFO_REAL_LVL = "TACS_UC_INFO_REAL_LVL";
    
    /**
     * 模式
     */
    public static final String RC_INFO_PATTERN = "TACS_RC_INFO_PATTERN";
    
    /**
     * 单点登录授权码
     */
    public static final String SSO_AUTH_CODE = "TACS_SSO_AUTH_CODE:";
    
    /**
     * Each of these four values ends in a colon, and neither MAPPING value is a leading part of
     * its plain partner or the reverse: "TACS_CORP_ACCOUNT:" and "TACS_CORP_ACCOUNT_MAPPING:"
     * split at the character after ACCOUNT.
     */
    public static final String CORP_ACCOUNT_MAPPING = "TACS_CORP_ACCOUNT_MAPPING:";
    
    public static final String CORP_ACCOUNT = "TACS_CORP_ACCOUNT:";
    
    public static final String CORP_IDENTITY_MAPPING = "TACS_CORP_IDENTITY_MAPPING:";
    
    public static final String CORP_IDENTITY = "TACS_CORP_IDENTITY:";
    
    /**
     * No trailing colon here, while the value two constants down ends in one; its spelling
     * INFRMATION is part of that key and must match stored data exactly.
     */
    public static final String NATURAL_USER_INFORMATION = "TACS_NATURAL_USER_INFORMATION";
    
    public static final String CORPORATE_ACCOUNT_INFRMATION = "TACS_CORPORATE_ACCOUNT_INFRMATION:";
    
    public static final String NATURE_USERID_CERTKEY = "TACS_NATURE_USERID_CERTKEY";
    
    public static final String NATURE_USER_EXTEND_INFO = "TACS_NATURE_USER_EXTEND_INFO";
    
    
    /**
     * 策略
     */
    public static final String AUTH_INFO_STRATEGY = "TACS_AUTH_INFO_STRATEGY";
	
    /**
     * 请求次数
     */
    public static final String REQUEST_TIMES = "TACS_MNR_REQUEST_TIMES";
    

    /**
     * These four trust values have no colon and are all distinct; "TACS_REDIS_TRUST_TOKEN" is a
     * leading part of none of the others, since the refresh value has REFRESH before TOKEN.
     */
    public static final String TACS_REDIS_TRUST_TICKET = "TACS_REDIS_TRUST_TICKET";

    public static final String TACS_REDIS_TRUST_TOKEN = "TACS_REDIS_TRUST_TOKEN";

    public static final String TACS_REDIS_TRUST_REFRESH_TOKEN = "TACS_REDIS_TRUST_REFRESH_TOKEN";

    public static final String TACS_REDIS_TRUST_CERT = "TACS_REDIS_TRUST_CERT";

    public static final String NONCE = "TACS_NONCE";

    public static final String MOBILE_CODE_VERIFY = "TACS_MOBILE_CODE_VERIFY";

    /**
     * The constant is named ACCESS_TRACK but its value reads TOKEN_TRACK; the colon-ended value is
     * what reaches Redis, for example "TACS_TOKEN_TRACK:" followed by an identifier.
     */
    public static final String ACCESS_TRACK = "TACS_TOKEN_TRACK:";
    
    public static final String TRUST_CERT_2_REFRESH_TOKEN = "TACS_TRUST_CERT_2_REFRESH_TOKEN:";
    
    public static final String TRUST_CERT_TIME_COUNT = "TACS_TRUST_CERT_TIME_COUNT";

    public static final String TRUST_TOKEN_TIME_COUNT = "TACS_TRUST_TOKEN_TIME_COUNT";
    
    public static final String TRUST_INFO_AUTH_LIST = "TACS_TRUST_INFO_AUTH_LIST";
    
    public static final String SERVICE_LOG_SQL = "TACS_SERVICE_LOG_SQL";
    
    public static final String TOKEN_LOG_SQL = "TACS_TOKEN_LOG_SQL";
    
    public static final String CERT_LOG_SQL = "TACS_CERT_LOG_SQL";
    
    public static final String TICKET_LOG_SQL = "TACS_TICKET_LOG_SQL";
    
    public static final String TOKEN_BEAT_SQL = "TACS_TOKEN_BEAT_SQL";
    
    public static final String TRACE_LOG_SQL = "TACS_TRACE_LOG_SQL";
    
    public static final String GA_REAL_CHECK_LOG = "GA_REAL_CHECK_LOG";

    /**
     * The value "DATA_SYNC_LOG_SQL" carries a _SQL ending its constant name lacks, while
     * GA_REAL_CHECK_LOG's value has neither _SQL nor TACS_.
     */
    public static final String DATA_SYNC_LOG = "DATA_SYNC_LOG_SQL";

    public static final String TACS_TRUST_REG_SEC_ADDRESS = "TACS_TRUST_REG_SEC_ADDRESS";

    public static final String TACS_BIZ_TYPE = "TACS_BIZ_TYPE";
    
    public static final String TACS_BIZ_TYPE_BYID = "TACS_BIZ_TYPE_BYID";

    public static final String TACS_INFO_MSU = "TACS_INFO_MSU";
    
    /**
     * Several counters here are leading parts of their _MONTH partners: "TACS_REGISTRY_NATURE_NUM"
     * begins "TACS_REGISTRY_NATURE_NUM_MONTH", so a pattern formed from the first plus * matches
     * both keys.
     */
    public static final String TACS_REGISTRY_USER_NUM = "TACS_REGISTRY_USER_NUM";
    public static final String TACS_REGISTRY_NATURE_NUM = "TACS_REGISTRY_NATURE_NUM";
    public static final String TACS_REGISTRY_NATURE_NUM_MONTH = "TACS_REGISTRY_NATURE_NUM_MONTH";
    public static final String TACS_REGISTRY_CORP_NUM = "TACS_REGISTRY_CORP_NUM";
    public static final String TACS_REGISTRY_CORP_NUM_MONTH = "TACS_REGISTRY_CORP_NUM_MONTH";
    public static final String TACS_REALNAME_CHECK_NUM = "TACS_REALNAME_CHECK_NUM";
    public static final String TACS_LVL3_REALNAME_CHECK_NUM = "TACS_LVL3_REALNAME_CHECK_NUM";
    public static final String TACS_LVL4_REALNAME_CHECK_NUM = "TACS_LVL4_REALNAME_CHECK_NUM";
    public static final String TACS_LVL5_REALNAME_CHECK_NUM = "TACS_LVL5_REALNAME_CHECK_NUM";
    public static final String TACS_IDENTITY_CHECK_NUM = "TACS_IDENTITY_CHECK_NUM";
    public static final String TACS_IDENTITY_CHECK_NUM_MONTH = "TACS_IDENTITY_CHECK_NUM_MONTH";
    public static final String TACS_NATURE_IDENTITY_CHECK_NUM = "TACS_NATURE_IDENTITY_CHECK_NUM";
    public static final String TACS_CORP_IDENTITY_CHECK_NUM = "TACS_CORP_IDENTITY_CHECK_NUM";
    public static final String TACS_LVL1_REALNAME_USER_NUM = "TACS_LVL1_REALNAME_USER_NUM";
    public static final String TACS_LVL2_REALNAME_USER_NUM = "TACS_LVL2_REALNAME_USER_NUM";
    public static final String TACS_LVL3_REALNAME_USER_NUM = "TACS_LVL3_REALNAME_USER_NUM";
    /**
     * The value here is "TACSL4_REALNAME_USER_NUM", not the TACS_LVLn_ form its neighbours use, so
     * a pattern "TACS_LVL*" does not reach this key.
     */
    public static final String TACS_LVL4_REALNAME_USER_NUM = "TACSL4_REALNAME_USER_NUM";
    public static final String TACS_LVL5_REALNAME_USER_NUM = "TACS_LVL5_REALNAME_USER_NUM";
    public static final String TACS_ACTIVE_USER_NUM = "TACS_ACTIVE_USER_NUM";
    public static final String TACS_ACTIVE_NATURE_NUM = "TACS_ACTIVE_NATURE_NUM";
    /**
     * Each _SET value sits beside a _NUM value for the same group; they split at the last segment,
     * so neither is a leading part of the other.
     */
    public static final String TACS_ACTIVE_NATURE_SET = "TACS_ACTIVE_NATURE_SET";
    public static final String TACS_ACTIVE_CORP_NUM = "TACS_ACTIVE_CORP_NUM";
    public static final String TACS_ACTIVE_CORP_SET = "TACS_ACTIVE_CORP_SET";
    public static final String TACS_ROAM_TOTAL_NUM = "TACS_ROAM_TOTAL_NUM";
    public static final String TACS_ROAM_NUM = "TACS_ROAM_NUM";
    public static final String TACS_ROAM_IN_NUM = "TACS_ROAM_IN_NUM";
    public static final String TACS_ROAM_OUT_NUM = "TACS_ROAM_OUT_NUM";
    public static final String TACS_ROAM_ROUTE_NUM = "TACS_ROAM_ROUTE_NUM";
    /**
     * "TACS_ROAM_TOKEN_SET" and the colon-ended "TACS_ROAM_TOKEN:" split at the character after
     * TOKEN, so a pattern "TACS_ROAM_TOKEN:*" reaches only keys built from the colon-ended prefix.
     */
    public static final String TACS_ROAM_TOKEN_SET = "TACS_ROAM_TOKEN_SET";
    public static final String TACS_ROAM_TOKEN = "TACS_ROAM_TOKEN:";
    public static final String TACS_NATURE_USER_REGION = "TACS_NATURE_USER_REGION";
    /**
     * These values are literal strings ending in _PREFIX and _SUFFIX; neither equals
     * "TACS_CERTKEY_MAPPING:", the colon-ended value declared further down.
     */
    public static final String TACS_CERTKEY_MAPPING_PREFIX = "TACS_CERTKEY_MAPPING_PREFIX";
    public static final String TACS_CERTKEY_MAPPING_SUFFIX = "TACS_CERTKEY_MAPPING_SUFFIX";
    public static final String TACS_HEART_BEAT_CHECK = "TACS_HEART_BEAT_CHECK";
    public static final String TACS_NATURE_REPEAT = "TACS_NATURE_REPEAT:";
    public static final String TACS_CORP_REPEAT = "TACS_CORP_REPEAT:";
    public static final String TACS_MNR_TRACE_RULE = "TACS_MNR_TRACE_RULE";
   
    public static final String TACS_MNR_SERVICE_ACCESS_RULE = "TACS_MNR_SERVICE_ACCESS_RULE";
   
    public static final String TACS_SERVICE_NODE = "TACS_SERVICE_NODE";
    public static final String TACS_SERVICE_CLUSTER = "TACS_SERVICE_CLUSTER";
    public static final String TACS_SERVICE_ALERT_RULE = "TACS_SERVICE_ALERT_RULE";
    /**
     * "TACS_FTP_PENDING" is a leading part of "TACS_FTP_PENDING_SET", so a pattern
     * "TACS_FTP_PENDING*" matches both keys.
     */
    public static final String TACS_FTP_PENDING = "TACS_FTP_PENDING";
    public static final String TACS_FTP_PENDING_SET = "TACS_FTP_PENDING_SET";
    public static final String TACS_FTP_PROCESSING = "TACS_FTP_PROCESSING";
    public static final String TACS_FTP_SUCCESS = "TACS_FTP_SUCCESS";
    public static final String TACS_AUTH_APP_INFO = "TACS_AUTH_APP_INFO";
    public static final String TACS_GOV_ORG_PUSH = "TACS_GOV_ORG_PUSH";
    public static final String TACS_GOV_REGION_PUSH = "TACS_GOV_REGION_PUSH";
    public static final String TACS_CERTKEY_MAPPING = "TACS_CERTKEY_MAPPING:";
    /**
     * Starts with IDAS_ rather than TACS_ and ends in a colon.
     */
    public static final String IDAS_REAL_USER_INFO = "IDAS_REAL_USER_INFO:";
    public static final String TACS_MRN_REDIS_KEY = "TACS_MRN_REDIS_KEY";
    public static final String TACS_MNR_DATASRC = "TACS_MNR_DATASRC";

    public static final String IDAS_USER_SMS_CODE = "IDAS_USER_SMS_CODE";
    
    /**
     * The constant name starts with IDAS_ but its value starts with TACS_.
     */
    public static final String IDAS_SYS_ADDRESS = "TACS_SYS_ADDRESS";
    
    public static final String DYNAMIC_CODE = "IDAS_DYNAMIC_CODE:";
    
    
	/**
	 * "IDAS_APP_ID:" is not a leading part of "IDAS_APP_ID_URL:" on the next line, since the colon
	 * stands where that value has an underscore, so "IDAS_APP_ID:*" matches only keys built from
	 * this prefix.
	 */
	public static final String IDAS_APP_ID = "IDAS_APP_ID:";
 
	/**
	 * Colon-ended; appending an identifier such as 7 gives "IDAS_APP_ID_URL:7".
	 */
	public static final String IDAS_APP_ID_URL = "IDAS_APP_ID_URL:";
}
