/*
 * Maps an error code to a message template and fills in its placeholders. Entries are scanned in
 * list order and the first whose code matches wins. A code matches by equality, by falling inside
 * an inclusive "min~max" string range, or by being the lone "~" default entry. A default or wide
 * range placed early in the list therefore shadows later entries.
 */
package com.talroria.idas.alice.common.error;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 错误码映射
 */
public class ErrorCodeMapping implements Serializable {

    private static final long serialVersionUID = -4861464167464868163L;

    /**
     * 分隔符
     */
    private static final String SEPARATOR = "~";

    /**
     * 缺省匹配
     */
    private static final String DEF_MATCH = SEPARATOR;

    /**
     * 错误码信息
     */
    private final List<ErrorCodeBean> errorCodeBeanList;

    /**
     * 构造函数
     *
     * @param errorCodeBeanList 错误码列表
     */
    public ErrorCodeMapping(List<ErrorCodeBean> errorCodeBeanList){
        this.errorCodeBeanList = errorCodeBeanList;
    }

    /**
     * <P>获取错误码对应的错误信息，并用MessageFormat替换其中的参数</p>
     *
     * @param errorCode          错误码
     * @param replaceParamArray 替换参数序列
     * @return 错误信息
     */
    public String getErrorMessage(String errorCode, String[] replaceParamArray) {

        // A null or empty code, or a code with no matching entry or an empty message, gives null
        // rather than a formatted string.
        if (StringUtils.isEmpty(errorCode)) {
            return null;
        }
        String errorMessage = getErrorMessage(errorCode);
        if (StringUtils.isEmpty(errorMessage)) {
            return null;
        }

        // Placeholders such as {0} take elements of replaceParamArray by index.
        return new MessageFormat(errorMessage).format(replaceParamArray);
    }

    /**
     * 获取错误消息
     * @param errorCode 错误码
     * @return 错误消息
     */
    private String getErrorMessage(String errorCode){
        // Returns the message of the first matching entry, or null when none matches.
        for(ErrorCodeBean errorCodeBean: errorCodeBeanList){
            if(findMatch(errorCode,errorCodeBean.getErrorCode())){
                return errorCodeBean.getErrorMessage();
            }
        }
        return null;
    }


    /**
     * 是否相符
     * @param inputCode 输入的错误码
     * @param code 错误码
     * @return 是否相符
     */
    private static boolean findMatch(String inputCode, String code) {
        //如果完全相等时，则为true
        if (inputCode.equals(code)) {
            return true;
        }

        // 如果不完全相等，在范围内，则为true
        if (matchRegion(inputCode, code)) {
            return true;
        }

        // 如果默认为true
        if(DEF_MATCH.equals(code)){
            // A code of "~" alone already passes matchRegion above, because both ends split to
            // empty strings and leave the range open.
            return true;
        }
        return false;
    }

    /**
     * 判断字符是否在范围内。 其模式为使用~分割开的两个字符串，代表最小和最大字符串。
     * 如为：aaa~aab时，表示aaa到aab之间（含两端）的字符串均匹配，任一端为空则不限制
     *
     * @param inputCode 要判断的字符串
     * @param code 字符范围模式
     * @return 判断结果
     */
    private static boolean matchRegion(String inputCode, String code) {
        if (!code.contains(SEPARATOR)) {
            return false;
        }

        // Splits at the first "~": "a~b~c" gives min "a" and max "b~c".
        String minCode = StringUtils.substringBefore(code, SEPARATOR);
        String maxCode = StringUtils.substringAfter(code, SEPARATOR);
        // Comparison is lexicographic, not numeric. With "E100~E199", both "E150" and "E15" match
        // ('5' > '0' and '5' < '9'), while "E2" fails because it sorts after "E199".
        if (!"".equals(minCode) && inputCode.compareTo(minCode) < 0) {
            return false;
        }
        if (!"".equals(maxCode) && inputCode.compareTo(maxCode) > 0) {
            return false;
        }
        return true;
    }
}
