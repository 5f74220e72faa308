/*
 * Sends outbound HTTP calls with Commons HttpClient and reads request cookies. postSMS fills a
 * brace-delimited key=[value] text template with the caller's mobile number, times and code,
 * encodes it in GBK and posts it, returning the response body or null on failure. getMethod
 * fetches a URL, treats status 400 and above as an error, and logs then rethrows I/O failures.
 * postMethod posts form pairs and writes the response into sp_register.xml at the classpath root,
 * whose path getRegisterFile computes. Each call builds its own client and releases its connection
 * in finally.
 */
package com.talroria.idas.alice.web.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpUtil {

    private static Log log = LogFactory.getLog(HttpUtil.class); // 日志记录

    public static final String SP_REGISTER_FILE = "sp_register.xml";

    public HttpUtil() {
    }

    /**
     * http post 请求
     *
     * @param url
     * @return
     */
    public static String postSMS(String url, String mobileNumber, String referTime, String loginTime, String value) {

        // Stays null if any step throws, because exceptions are logged here and not rethrown.
        String result = null;

        HttpClient httpClient = new HttpClient();
        // Only the connection phase is bounded by this 10000 ms setting.
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(10000); // 连接超时时间设置为10秒
        PostMethod pMethod = null;
        try {
            pMethod = new GBKPostMethod(url);
            // 发送数据使用GBK编码
            pMethod.setRequestHeader("Connection", "close");// 不保持连接
            String mapString = constructSMSMapString(mobileNumber, referTime, loginTime, value);
            // The body is already GBK bytes, so the Content-Type header set below carries no
            // charset.
            InputStream is = new ByteArrayInputStream(mapString.getBytes("GBK"));

            pMethod.setRequestBody(is);
            pMethod.addRequestHeader("Content-Type", "application/x-www-form-urlencoded;");

            // The status code is not checked, so the body of an error response is returned the
            // same way as a success.
            httpClient.executeMethod(pMethod);

            result = pMethod.getResponseBodyAsString();

        } catch (HttpException e) {
            log.error("Post URL:" + url + e.getMessage(), e);
        } catch (Exception e) {
            log.error("Post URL:" + url + e.getMessage(), e);
        } finally {
            // pMethod is null here only if the GBKPostMethod constructor threw, in which case
            // there is no connection to release.
            if (pMethod != null) {
                pMethod.releaseConnection();
                pMethod = null;
                httpClient = null;
            }
        }
        return result;
    }

    /**
     * The result is not JSON: each field is key=["value"], and MESSAGE holds one nested map. Only
     * RECV_OBJECT, REFER_TIME and NOTICE_CONTENT vary, and the arguments are inserted verbatim, so
     * they must not contain double quotes or square brackets.
     */
    private static String constructSMSMapString(String mobileNumber, String referTime, String loginTime, String value) {
        return "{"
            + "TRADE_TERMINAL_ID=[\"203.0.113.10\"], "
            + "TRADE_DEPART_ID=[\"300\"], "
            + "PROVINCE_CODE=[\"QING\"], "
            + "TRADE_STAFF_ID=[\"SSO\"], "
            + "MESSAGE=[{"
            + "FORCE_REFER_COUNT=[\"1\"], "
            + "FORCE_END_TIME=[\"\"], "
            + "BRAND_CODE=[\"G001\"], "
            + "SMS_PRIORITY=[\"1000\"], "
            + "RECV_OBJECT_TYPE=[\"00\"], "
            + "SEND_TIME_CODE=[\"\"], "
            + "RECV_ID=[\"00\"], "
            + "EPARCHY_CODE=[\"0898\"], "
            + "SEND_COUNT_CODE=[\"\"], "
            + "REFERED_COUNT=[\"0\"], "
            + "NOTICE_CONTENT_TYPE=[\"0\"], "
            + "FORCE_OBJECT=[\"\"], "
            + "RECV_OBJECT=[\"" + mobileNumber + "\"], "
            + "CHAN_ID=[\"SSO\"], "
            + "FORCE_START_TIME=[\"\"], "
            + "REFER_TIME=[\"" + referTime + "\"], "
            + "SEND_OBJECT_CODE=[\"\"], "
            + "REFER_DEPART_ID=[\"\"], "
            + "SMS_KIND_CODE=[\"02\"], "
            + "NOTICE_CONTENT=[\"您于" + loginTime + "尝试登录示例门户网站，动态短信验证码为："
            + value + "."
            + "请妥善保管，本公司不会以任何方式向您索取该密码，请勿告知他人！\"],"
            + " REVC3=[\"\"], "
            + "REVC2=[\"\"], "
            + "REVC1=[\"\"], "
            + "REMARK=[\"\"],"
            + " SMS_TYPE_CODE=[\"20\"], "
            + "REVC4=[\"\"], "
            + "REFER_STAFF_ID=[\"\"]}], "
            + "TRADE_DEPART_PASSWD=[\"<TRADE_DEPART_PASSWD>\"], "
            + "ROUTE_EPARCHY_CODE=[\"0971\"], "
            + "TRADE_CITY_CODE=[\"QHSJ\"], "
            + "TRADE_EPARCHY_CODE=[\"0971\"], "
            + "STAFF_PASSWD=[\"<STAFF_PASSWD>\"], "
            + "TRADE_ROUTE_TYPE=[\"00\"], "
            + "TRADE_ROUTE_VALUE=[\"0971\"], "
            + "IN_MODE_CODE=[\"2\"], "
            + "CHANNEL_TRADE_ID=[\"E00320090401165020000000000000\"], "
            + "X_TRANS_CODE=[\"ITF_smsGroupSend\"]}";
    }

    /**
     * Adds nothing to PostMethod beyond a distinct type; the GBK encoding is applied by postSMS
     * when it builds the body.
     */
    public static class GBKPostMethod extends PostMethod {
        public GBKPostMethod(String url) {
            super(url);
        }
    }

    /**
     * http GET 请求
     *
     * @param url
     * @return
     */
    public static String getMethod(String url) throws IOException {
        HttpClient httpClient = new HttpClient();
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(5000); // 连接超时时间设置为5秒

        GetMethod gMethod = new GetMethod(url);
        // A status below 400 returns the body; 400 or above throws an HttpException, which the
        // catch below logs and rethrows.
        String result = "";
        try {
            httpClient.executeMethod(gMethod);
            int sc = gMethod.getStatusCode();
            if (sc >= 400) {
                throw new HttpException(url + " return error code=" + sc);
            } else {
                result = gMethod.getResponseBodyAsString();
            }
        } catch (ConnectTimeoutException e) {
            log.error("GET URL:" + url + e.getMessage(), e);
            throw e;
        } catch (HttpException e) {
            log.error("GET URL:" + url + e.getMessage(), e);
            throw e;
        } catch (IOException e) {
            log.error("GET URL:" + url + e.getMessage(), e);
            throw e;
        } finally {
            gMethod.releaseConnection();
            gMethod = null;
            httpClient = null;
        }
        return result;
    }


    /**
     * 根据cookie名称获取cookie值
     *
     * @param key
     * @param request
     * @return
     */
    public static String getCookieValue(String key, HttpServletRequest request) {
        // Unlike CookieUtils.getCookieValue, returns "" rather than null when the cookie is absent
        // or the request carries none; key must be non-null.
        Cookie[] cooks = request.getCookies();

        if (cooks != null) {
            for (int i = 0; i < cooks.length; i++) {
                String name = cooks[i].getName();
                if (key.equals(name)) {
                    return cooks[i].getValue();
                }
            }
        }

        return "";
    }

    /**
     * HTTP_POST请求
     *
     * @param url
     */
    public static void postMethod(String url, NameValuePair[] pair) {
        HttpClient httpClient = new HttpClient();
        PostMethod pMethod = new PostMethod(url);

        // The pairs become a form-encoded body that is built when the method executes.
        pMethod.setRequestBody(pair);
        pMethod.addRequestHeader("Content-Type",
            "application/x-www-form-urlencoded;charset=gb2312");

        try {
            httpClient.executeMethod(pMethod);

            String responseStr = pMethod.getResponseBodyAsString();
            // Each successful call overwrites the whole file; when the request throws, nothing is
            // written and the file keeps its previous content.
            String filePath = getRegisterFile();
            File spFile = new File(filePath);
            FileWriter fw = new FileWriter(spFile);
            fw.write(responseStr);
            fw.close();
            fw = null;
        } catch (HttpException e) {
            log.error("Post URL:" + url + e.getMessage(), e);
        } catch (IOException e) {
            log.error("Post URL:" + url + e.getMessage(), e);
        } finally {
            pMethod.releaseConnection();
            pMethod = null;
            httpClient = null;
        }

    }

    /**
     * getPath returns the URL form of the classpath root, so a drive path appears as
     * "/C:/app/classes/"; the colon test drops the leading slash, giving
     * "C:/app/classes/sp_register.xml". URL escapes such as %20 are not decoded.
     */
    public static String getRegisterFile() {
        String filePath = HttpUtil.class.getResource("/").getPath() + SP_REGISTER_FILE;
        // 路径中含盘符时去掉首字符
        if (filePath.indexOf(":") > 0)
            filePath = filePath.substring(1);
        return filePath;
    }

}
