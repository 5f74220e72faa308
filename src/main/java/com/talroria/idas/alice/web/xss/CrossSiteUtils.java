/*
 * Screens request URLs, parameter names and parameter values against configurable case-insensitive
 * regexes. Six patterns are compiled once at class load: URL, key and value each get a black and a
 * white pattern, falling back to the shared XSSBlackRegex or XSSWhiteRegex settings, which default
 * to empty. Each check first deletes white-pattern matches from the input and then searches the
 * remainder for the black pattern, so whitelisted fragments cannot trigger a hit. hasDirtyString
 * reports a hit, while replaceValue and replaceValues turn a dirty value into the empty string.
 */
package com.talroria.idas.alice.web.xss;

import com.talroria.idas.alice.config.base.ConfigMgr;
import com.talroria.idas.alice.config.impl.ConfigMgrFactory;
import com.talroria.idas.alice.core.lang.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CrossSiteUtils {
    private static Logger logger = LoggerFactory.getLogger(CrossSiteUtils.class);

    private static final ConfigMgr config = ConfigMgrFactory.getSimpleConfigMgr();
    private static Pattern keyBlackPattern = null;
    private static Pattern keyWhitePattern = null;
    private static Pattern valueBlackPattern = null;
    private static Pattern valueWhitePattern = null;
    private static Pattern urlBlackPattern = null;
    private static Pattern urlWhitePattern = null;

    static {

        String xssBlackRegex = config.getString("XSSBlackRegex", "");
        String xssWhiteRegex = config.getString("XSSWhiteRegex", "");
        String paramKeyFilterBlackRegex = config.getString("ParamKeyFilterBlackRegex",
            xssBlackRegex);
        String paramKeyFilterWhiteRegex = config.getString("ParamKeyFilterWhiteRegex",
            xssWhiteRegex);
        String paramValueFilterBlackRegex = config.getString("ParamValueFilterBlackRegex",
            xssBlackRegex);
        String paramValueFilterWhiteRegex = config.getString("ParamValueFilterWhiteRegex",
            xssWhiteRegex);
        String urlFilterBlackRegex = config.getString("UrlFilterBlackRegex",
            xssBlackRegex);
        String urlFilterWhiteRegex = config.getString("UrlFilterWhiteRegex",
            xssWhiteRegex);

        keyBlackPattern = Pattern.compile(paramKeyFilterBlackRegex, Pattern.CASE_INSENSITIVE);
        keyWhitePattern = Pattern.compile(paramKeyFilterWhiteRegex, Pattern.CASE_INSENSITIVE);
        valueBlackPattern = Pattern.compile(paramValueFilterBlackRegex,
            Pattern.CASE_INSENSITIVE);
        valueWhitePattern = Pattern.compile(paramValueFilterWhiteRegex,
            Pattern.CASE_INSENSITIVE);
        urlBlackPattern = Pattern.compile(urlFilterBlackRegex,
            Pattern.CASE_INSENSITIVE);
        urlWhitePattern = Pattern.compile(urlFilterWhiteRegex,
            Pattern.CASE_INSENSITIVE);
    }

    /**
     * An empty white pattern matches only zero-length spans, so replaceAll leaves the input
     * unchanged.
     */
    private static String replaceString(String param, Pattern pattern) {
        if (Strings.isEmpty(param)) {
            return param;
        }
        Matcher matcher = pattern.matcher(param);
        return matcher.replaceAll("");
    }

    /**
     * An empty black pattern counts as disabled; without this check, the empty regex would find a
     * match in every string.
     */
    private static boolean matchString(String param, Pattern pattern) {
        if (Strings.isEmpty(param)
            || Strings.isEmpty(pattern.toString())) {
            return false;
        }
        Matcher matcher = pattern.matcher(param);
        return matcher.find();
    }


    /**
     * The URL and the query string are both checked with the URL patterns; a null or empty part
     * counts as clean.
     */
    public static boolean hasDirtyString(String url, String queryStr) {
        boolean bUrl = matchString(replaceString(url, urlWhitePattern), urlBlackPattern);
        if (bUrl) {
            logger.debug("URL: " + url + " has Dirty String.");
            return true;
        }
        boolean bStr = matchString(replaceString(queryStr, urlWhitePattern), urlBlackPattern);
        if (bStr) {
            logger.debug("QueryString: " + queryStr + " has Dirty String.");
            return true;
        }
        return false;
    }

    public static boolean hasDirtyString(String key) {
        boolean b = matchString(replaceString(key, keyWhitePattern), keyBlackPattern);
        if (b) {
            logger.debug("Param: " + key + " has Dirty String.");
        }
        return b;
    }
    /**
     * Rewrites the caller's array in place; empty entries are skipped, and the array itself must
     * be non-null.
     */
    public static void replaceValues(String[] values) {
        for (int i = 0 ; i < values.length; i++) {
            if (!Strings.isEmpty(values[i])) {
                values[i] = replaceValue(values[i]);
            }
        }
    }

    public static String replaceValue(String str) {
        String strWithoutWhite = replaceString(str, valueWhitePattern);

        boolean matched = matchString(strWithoutWhite, valueBlackPattern);
        if (matched) {
            logger.debug("Clean Dirty String: " + str);
            return "";
        }

        // The second pass repeats the check on the text returned by
        // UnicodeEscaper.unescapeUnicode; when both passes are clean, the original str is
        // returned, not that text.
        String unescapeStr = UnicodeEscaper.unescapeUnicode(str);
        strWithoutWhite = replaceString(unescapeStr, valueWhitePattern);

        matched = matchString(strWithoutWhite, valueBlackPattern);
        if (matched) {
            logger.debug("Clean Dirty String: " + str);
            return "";
        }
        return str;
    }
}
