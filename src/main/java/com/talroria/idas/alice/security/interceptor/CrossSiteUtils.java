/*
 * Checks request URLs, parameter names and parameter values against case-insensitive regular
 * expressions that are read once from configuration. Each check first deletes every match of the
 * relevant whitelist pattern from the input, then searches what is left for the blacklist pattern,
 * so whitelisted fragments never cause a hit. The URL and name checks only report a hit. The value
 * checks turn a dirty value into an empty string.
 */
package com.talroria.idas.alice.security.interceptor;

import com.talroria.idas.alice.config.base.ConfigMgr;
import com.talroria.idas.alice.config.impl.ConfigMgrFactory;
import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.web.xss.UnicodeEscaper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 跨站请求攻击工具类<br/>
 * 增加黑白名单
 */
public abstract class CrossSiteUtils {
	
	private static Logger logger = LoggerFactory.getLogger(CrossSiteUtils.class);
	
	// 读取限制配置文件
	private static final ConfigMgr config = ConfigMgrFactory.getSimpleConfigMgr();
	
	// 参数名的黑名单
	private static Pattern keyBlackPattern = null;
	
	// 参数名的白名单
	private static Pattern keyWhitePattern = null;
	
	// 参数值的黑名单
	private static Pattern valueBlackPattern = null;
	
	// 参数值的白名单
	private static Pattern valueWhitePattern = null;
	
	// URL的黑名单
	private static Pattern urlBlackPattern = null;
	
	// URL的白名单
	private static Pattern urlWhitePattern = null;
	
	static {
		// 获取默认的xss限制
		String xssBlackRegex = config.getString("XSSBlackRegex","");
		// An unset key yields "" here, and each specific key below falls back to these two general
		// keys. So if the general blacklist is empty and no specific blacklist keys are set, every
		// blacklist check returns false (see matchString).
		String xssWhiteRegex = config.getString("XSSWhiteRegex","");
		
		// 没有设置的取默认值
		String paramKeyFilterBlackRegex = config.getString("ParamKeyFilterBlackRegex",xssBlackRegex);
		String paramKeyFilterWhiteRegex = config.getString("ParamKeyFilterWhiteRegex",xssWhiteRegex);
		String paramValueFilterBlackRegex = config.getString("ParamValueFilterBlackRegex",xssBlackRegex);
		String paramValueFilterWhiteRegex = config.getString("ParamValueFilterWhiteRegex",xssWhiteRegex);
		String urlFilterBlackRegex = config.getString("UrlFilterBlackRegex",xssBlackRegex);
		String urlFilterWhiteRegex = config.getString("UrlFilterWhiteRegex",xssWhiteRegex);
		
		// Patterns are compiled once during class initialization. An invalid regex throws here,
		// the class then fails to initialize, and every later use of it fails too.
		keyBlackPattern = Pattern.compile(paramKeyFilterBlackRegex,Pattern.CASE_INSENSITIVE);
		keyWhitePattern = Pattern.compile(paramKeyFilterWhiteRegex,Pattern.CASE_INSENSITIVE);
		
		valueBlackPattern = Pattern.compile(paramValueFilterBlackRegex,Pattern.CASE_INSENSITIVE);
		valueWhitePattern = Pattern.compile(paramValueFilterWhiteRegex,Pattern.CASE_INSENSITIVE);
		
		urlBlackPattern = Pattern.compile(urlFilterBlackRegex,Pattern.CASE_INSENSITIVE);
		urlWhitePattern = Pattern.compile(urlFilterWhiteRegex,Pattern.CASE_INSENSITIVE);
	}
	
	/**
	 * 将白名单内容进行替换
	 */
	private static String replaceString(String param, Pattern pattern) {
		// An empty pattern matches the empty string at every position, so replacing with "" leaves
		// param unchanged; for example, "abc" stays "abc".
		if (Strings.isEmpty(param)) {
			return param;
		}
		
		Matcher matcher = pattern.matcher(param);
		return matcher.replaceAll("");
	}
	
	/**
	 * 字符匹配
	 */
	private static boolean matchString(String param, Pattern pattern) {
		// An empty blacklist regex would match any input through find(), so it is treated as no
		// blacklist and yields false.
		if (Strings.isEmpty(param) || Strings.isEmpty(pattern.toString())) {
			return false;
		}
		
		Matcher matcher = pattern.matcher(param);
		return matcher.find();
	}
	
	/**
	 * 判断url或query字符串中是否有黑名单的恶意字符
	 * 将白名单内容进行替换
	 */
	public static boolean hasDirtyString(String url, String queryStr) {
		// The URL and the query string are both checked with the URL pattern pair, not the
		// parameter pairs.
		boolean bUrl = matchString(replaceString(url,urlWhitePattern),urlBlackPattern);
		if (bUrl) {
			logger.debug("URL: "+url+" has Dirty String.");
			return true;
		}
		
		boolean bStr = matchString(replaceString(queryStr,urlWhitePattern),urlBlackPattern);
		if (bStr) {
			logger.debug("QueryString: "+queryStr+" has Dirty String.");
			return true;
		}
		return false;
	}
	
	/**
	 * 判断参数名中是否有黑名单的恶意字符
	 * 将白名单内容进行替换
	 */
	public static boolean hasDirtyString(String key) {
		// The first match is logged at debug level, and only the boolean result reaches the
		// caller.
		boolean b = matchString(replaceString(key,keyWhitePattern),keyBlackPattern);
		if (b) {
			logger.debug("Param: "+key+" has Dirty String.");
		}
		return b;
	}
	
	/**
	 * 替换参数值中的黑名单字符
	 */
	public static void replaceValues(String[] values) {
		// Entries of the caller's array are overwritten in place, and empty entries are skipped.
		for (int i=0; i<values.length; i++) {
			if (!Strings.isEmpty(values[i])) {
				values[i] = replaceValue(values[i]);
			}
		}
	}
	
	/**
	 * When clean, this returns the original string unchanged, not the whitelist-stripped copy.
	 * When dirty, it returns "".
	 */
	public static String replaceValue(final String str) {
		String strWithoutWhite = replaceString(str,valueWhitePattern);
		// 去掉白名单
		boolean matched = matchString(strWithoutWhite,valueBlackPattern);
		if (matched) {
			logger.warn("Clean Dirty String: "+str);
			return "";
		}

		// 有 unicode 注入的风险, 因此这里反转义一下
		String unescapeStr = UnicodeEscaper.unescapeUnicode(str);
		// This second pass runs on the unicode-unescaped form, so it catches blacklisted text
		// written as escape sequences that the raw check missed. The log message and the returned
		// value still use the raw str.
		strWithoutWhite = replaceString(unescapeStr,valueWhitePattern); // 去掉白名单
		matched = matchString(strWithoutWhite,valueBlackPattern);
		if (matched) {
			logger.warn("Clean Dirty String: "+str);
			return "";
		}
		
		return str;
	}
}
