/*
 * Helpers for cache objects. One turns a notified update time string into milliseconds, one turns
 * an update frequency such as "30m" into milliseconds, and one pushes configuration values into a
 * cache object according to which setter interfaces it implements. The methods keep no state of
 * their own; each reads only its arguments and the shared pattern below.
 */
package com.talroria.idas.alice.cache.util;

import com.talroria.idas.alice.cache.base.CacheUpdatable;
import com.talroria.idas.alice.cache.base.DynamicParamsSetter;
import com.talroria.idas.alice.cache.base.StaticComplexParamSetter;
import com.talroria.idas.alice.cache.base.StaticSimpleParamsSetter;
import com.talroria.idas.alice.cache.bean.CacheConfigBean;
import com.talroria.idas.alice.core.lang.Dates;
import com.talroria.idas.alice.core.lang.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存工具类
 */
public abstract class CacheUtils {

    /**
     *  n个数字：m个单位
     */
    public static final Pattern NUM_UNIT_PATTERN = Pattern.compile("(\\d+)([dDhHmsS])");

    private static Logger logger=LoggerFactory.getLogger(CacheUtils.class);


    /**
     * 解析通知时间
     * @param notifiedUpdateTime 通知时间
     * @return 解析后的通知时间
     */
    public static long parseNotifiedUpdateTime(String notifiedUpdateTime){
        // Empty input returns 0, which is also the value returned when parsing fails, so callers
        // cannot tell the two cases apart.
        if(Strings.isEmpty(notifiedUpdateTime)){
            return 0;
        }
        long parsedTime = 0;
        // Only NumberFormatException is caught and logged; any other exception from Dates.parse
        // reaches the caller.
        try {
            parsedTime = Dates.parse(notifiedUpdateTime).getTime();
        } catch (NumberFormatException e) {
            logger.warn("NotifiedUpdateTime:" + notifiedUpdateTime, e);
        }
        return parsedTime;
    }

    /**
     * 根据参数串解析频率，规则为
     * <p>n个数字：m个单位</p>
     *
     * @param updateFrequency 更新频率
     * @return 解析后的更新频率
     */
    public static long parseFrequency(String updateFrequency) {

        // matches() requires the whole string to be one digit run followed by exactly one unit
        // letter, so "2h" passes while "2h30m" or " 2h" return 0.
        Matcher matcher = NUM_UNIT_PATTERN.matcher(updateFrequency);
        if (matcher.matches()) {
            // A digit run beyond the long range makes parseLong throw NumberFormatException; the
            // multiplications below are plain long arithmetic with no overflow check.
            long num = Long.parseLong(matcher.group(1));
            char unit = matcher.group(2).charAt(0);

            switch (unit) {
                // For days, 8640 × 10000 = 86,400,000 ms, which is 24 hours.
                case 'd':
                case 'D':
                    return num * 8640L * 10000L;
                // Example: "2h" gives 2 × 3600 × 1000 = 7,200,000 ms.
                case 'h':
                case 'H':
                    return num * 3600L * 1000L;
                // Only lower-case m means minutes; upper-case M is not in the pattern, so "5M"
                // fails to match and returns 0.
                case 'm':
                    return num * 60L * 1000L;
                case 's':
                case 'S':
                    return num * 1000L;
                default:
                    return 0L;
            }
        } else {
            return 0L;
        }
    }

    /**
     * 设置缓存对象参数
     *
     * @param cacheConfigBean 对象依赖的参数
     * @param cacheUpdatable 缓存对象
     * @param dynamicParams 动态参数列表
     */
    public static CacheUpdatable setObjectParams(CacheConfigBean cacheConfigBean, CacheUpdatable cacheUpdatable,
                                                 String... dynamicParams) {
        // The three checks are independent, so an object implementing several setter interfaces
        // receives every matching kind of parameter. One implementing none is returned untouched,
        // and the same instance is always returned.
        if (cacheUpdatable instanceof StaticSimpleParamsSetter) {
            ((StaticSimpleParamsSetter) cacheUpdatable).setStaticSimpleParams(cacheConfigBean.getSimpleStaticParams());
        }

        if (cacheUpdatable instanceof StaticComplexParamSetter) {
            ((StaticComplexParamSetter) cacheUpdatable).setStaticComplexParams(cacheConfigBean.getVar());
        }

        if (cacheUpdatable instanceof DynamicParamsSetter) {
            ((DynamicParamsSetter) cacheUpdatable).setDynamicParams(dynamicParams);
        }

        return cacheUpdatable;
    }
}
