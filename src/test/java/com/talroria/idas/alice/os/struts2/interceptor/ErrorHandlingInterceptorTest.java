/*
 * Drives actions configured in data/struts-errors.xml through Struts and checks how exceptions
 * thrown by Failing are turned into responses. AJAX requests, marked by the X-Requested-With
 * header, are expected to get an HTTP status with the message as error text. Form requests are
 * expected to be forwarded to a JSP with the message in the DISPLAY_ERROR request attribute. Every
 * expected message carries the FrontInput^_^ prefix, and Codes supplies the error-code mapping
 * used to format code-based messages.
 */
package com.talroria.idas.alice.os.struts2.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talroria.idas.alice.cache.base.CacheUpdatable;
import com.talroria.idas.alice.common.error.ErrorCodeBean;
import com.talroria.idas.alice.common.error.ErrorCodeMapping;
import com.talroria.idas.alice.core.exception.AppException;
import com.talroria.idas.alice.core.exception.BusinessException;
import com.talroria.idas.alice.core.exception.MessageException;

import java.util.Arrays;

import javax.servlet.ServletException;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ErrorHandlingInterceptorTest extends StrutsJUnit4TestCase<Object>
{
    /**
     * 测试用错误码缓存的更新类（应用自备）
     */
    public static class Codes implements CacheUpdatable<ErrorCodeMapping>
    {
        /**
         * Maps B001 to a template whose {0} is filled with the exception's extra argument; in the
         * form test code() yields 余额不足10元.
         */
        public ErrorCodeMapping update()
        {
            return new ErrorCodeMapping(Arrays.asList(new ErrorCodeBean("B001", "余额不足{0}")));
        }
    }
    
    public static class Failing
    {
        public String message()
        {
            // The user message sits in the wrapped cause; the tests expect its text, not wrapped.
            throw new AppException("wrapped", new MessageException("请输入号码"));
        }
        
        public String business()
        {
            BusinessException e = new BusinessException("办理失败");
            // The display message, not the exception text, is what the AJAX test expects to see.
            e.setDisplayMsg("业务已受理");
            throw e;
        }
        
        public String code()
        {
            // The message is built from the B001 template in Codes, not from no money.
            throw new BusinessException("B001", "no money", "10元");
        }
        
        public String system()
        {
            // An exception outside the application's own types; both tests expect the generic busy
            // message for it.
            throw new IllegalStateException("boom");
        }
    }
    
    @Override
    protected String getConfigPath()
    {
        return "data/struts-errors.xml";
    }
    
    private void run(String action, boolean ajax)
        throws Exception
    {
        // A new mock request and response for every run, so headers, status or attributes from the
        // previous action cannot leak into the next one.
        request = new MockHttpServletRequest();
        response = new MockHttpServletResponse();
        if (ajax)
        {
            request.addHeader("X-Requested-With", "XMLHttpRequest");
        }
        try
        {
            // A non-200 status makes executeAction throw ServletException, which is swallowed so
            // the status can be checked.
            executeAction("/errors/" + action);
        }
        catch (ServletException e)
        {
            // 非200状态由executeAction报出，下面检查状态码
        }
    }
    
    private static void assertMsg(String expected, Object actual)
    {
        // trim is needed because the form display value ends with a space, as the last assertion
        // checks.
        assertEquals("FrontInput^_^" + expected, ((String)actual).trim());
    }
    
    @Test
    public void ajaxRequestGetsStatusAndMessage()
        throws Exception
    {
        run("message", true);
        // User-facing errors from message() and business() give 400, while system() gives 500.
        assertEquals(400, response.getStatus());
        assertMsg("请输入号码", response.getErrorMessage());
        run("business", true);
        assertEquals(400, response.getStatus());
        assertMsg("业务已受理", response.getErrorMessage());
        run("system", true);
        assertEquals(500, response.getStatus());
        assertMsg("系统繁忙，请稍候再试。", response.getErrorMessage());
    }
    
    @Test
    public void formRequestGetsResultAndDisplayError()
        throws Exception
    {
        run("message", false);
        // A user-facing error on a form request goes back to the input page, while a system error
        // goes to front.jsp.
        assertEquals("/input.jsp", response.getForwardedUrl());
        assertMsg("请输入号码", request.getAttribute("DISPLAY_ERROR"));
        run("code", false);
        assertEquals("/input.jsp", response.getForwardedUrl());
        assertMsg("余额不足10元", request.getAttribute("DISPLAY_ERROR"));
        run("system", false);
        assertEquals("/front.jsp", response.getForwardedUrl());
        assertMsg("系统繁忙，请稍候再试。", request.getAttribute("DISPLAY_ERROR"));
        assertTrue(((String)request.getAttribute("DISPLAY_ERROR")).endsWith(" "));
    }
}
