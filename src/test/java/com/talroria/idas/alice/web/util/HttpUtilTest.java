/*
 * Exercises HttpUtil against an embedded JDK HttpServer on a loopback port chosen at startup. For
 * each request the handler records the Content-Type header and the body decoded as GBK in static
 * fields. It replies with the request path wrapped in <reply> tags, using status 404 for /missing
 * and 200 otherwise. Tests compare HttpUtil's return values with that reply and read the recorded
 * fields straight after their own call, because every request overwrites them. The server is
 * created once before all tests and stopped after them.
 */
package com.talroria.idas.alice.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class HttpUtilTest {
    private static HttpServer server;

    private static String base;

    /** 最近一次请求：Content-Type与按GBK解码的请求体 */
    private static volatile String contentType, body;

    @BeforeClass
    public static void start() throws IOException {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                contentType = ex.getRequestHeaders().getFirst("Content-Type");
                // The request body is decoded as GBK so that the Chinese SMS text can be matched
                // as a string.
                body = new String(IOUtils.toByteArray(ex.getRequestBody()), "GBK");
                boolean missing = ex.getRequestURI().getPath().equals("/missing");
                byte[] reply = ("<reply>" + ex.getRequestURI().getPath() + "</reply>").getBytes(StandardCharsets.UTF_8);
                // The reply length is fixed ahead of time, so the response is sent with an exact
                // Content-Length.
                ex.sendResponseHeaders(missing ? 404 : 200, reply.length);
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the server without waiting for exchanges in progress.
        server.stop(0);
    }

    @Test
    public void getMethodReturnsBodyAndFailsOnErrorStatus() throws IOException {
        assertEquals("<reply>/ping</reply>", HttpUtil.getMethod(base + "/ping"));
        try {
            HttpUtil.getMethod(base + "/missing");
            fail();
        } catch (HttpException e) {
            // On an error status, getMethod throws HttpException, and its message carries
            // "code=404".
            assertTrue(e.getMessage().contains("code=404"));
        }
    }

    @Test
    public void postSMSSendsGbkForm() {
        // postSMS returns the response body. The assertions below then check the form it sent.
        assertEquals("<reply>/sms</reply>", HttpUtil.postSMS(base + "/sms", "13800000000", "20240102", "2024-01-02", "739105"));
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        // The recipient number is sent as a one-element bracketed, quoted list in the RECV_OBJECT
        // field.
        assertTrue(body.contains("RECV_OBJECT=[\"13800000000\"]"));
        assertTrue(body.contains("您于2024-01-02尝试登录示例门户网站，动态短信验证码为：739105."));
    }

    @Test
    public void postMethodWritesReplyToRegisterFile() throws IOException {
        File file = new File(HttpUtil.getRegisterFile());
        assertEquals(HttpUtil.SP_REGISTER_FILE, file.getName());
        try {
            HttpUtil.postMethod(base + "/register", new NameValuePair[] {new NameValuePair("spId", "f01")});
            // With a single pair, the form body is exactly "spId=f01" with no other fields.
            assertEquals("spId=f01", body);
            // postMethod writes the reply body to the register file, which is read back here as
            // UTF-8.
            assertEquals("<reply>/register</reply>", FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        } finally {
            // The file is deleted even if an assertion fails, so later runs start without it.
            FileUtils.deleteQuietly(file);
        }
    }

    @Test
    public void getCookieValueByName() {
        MockHttpServletRequest req = new MockHttpServletRequest();
        // A missing cookie gives an empty string here, not null as in CookieUtils.
        assertEquals("", HttpUtil.getCookieValue("sid", req));
        req.setCookies(new Cookie("a", "1"), new Cookie("sid", "s-9"));
        assertEquals("s-9", HttpUtil.getCookieValue("sid", req));
        assertEquals("", HttpUtil.getCookieValue("none", req));
    }
}
