/*
 * Catches exceptions thrown by the rest of the action invocation and turns them into a user-facing
 * error message. The exception and its cause chain are searched for message, business and system
 * exception types. Ajax requests get an HTTP error status with the message as the error body. Form
 * requests get the message and a result name stored as request attributes, and intercept returns
 * that result name to Struts. Business messages come from the exception itself or, when that is
 * empty, from the error code mapping held by the cache manager.
 */
package com.talroria.idas.alice.os.struts2.interceptor;

import com.talroria.idas.alice.cache.base.CacheMgr;
import com.talroria.idas.alice.cache.impl.CacheMgrFactory;
import com.talroria.idas.alice.common.error.ErrorCodeMapping;
import com.talroria.idas.alice.core.exception.AppException;
import com.talroria.idas.alice.core.exception.BusinessException;
import com.talroria.idas.alice.core.exception.InvalidExpressionException;
import com.talroria.idas.alice.core.exception.MessageException;
import com.talroria.idas.alice.core.exception.UamException;
import com.talroria.idas.alice.core.logger.Logger;
import com.talroria.idas.alice.core.logger.LoggerFactory;
import com.google.common.base.Strings;
import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

/**
 * 
 * struts异常处理拦截器
 */
public class ErrorHandlingInterceptor extends AbstractInterceptor
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 805322066049304117L;
    /**
     * logger
     */
    private static final Logger logger = LoggerFactory.getLogger(ErrorHandlingInterceptor.class);
    
    /**
     * ERROR_KEY
     */
    private static final String ERROR_KEY = "DISPLAY_ERROR";
    
    /**
     * RESULT_KEY
     */
    private static final String RESULT_KEY = "RESULT";
    
    /**
     * DEFAULT_MSG
     */
    private static final String DEFAULT_MSG = "系统繁忙，请稍候再试。";
    
    /**
     * SEPARATOR
     */
    private static final String SEPARATOR = "^_^";
    /**
     * AJAX_BIZERR_CODE: ajax业务异常返回码: 400
     */
    private static final short AJAX_BIZERR_CODE = HttpServletResponse.SC_BAD_REQUEST;
    /**
     * AJAX_SYSERR_CODE: ajax系统异常返回码: 500
     */
    private static final short AJAX_SYSERR_CODE = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
    /**
     * SYSERR_RET_FRONT:系统异常跳转的struts配置
     */
    private static final String SYSERR_RET_FRONT = "FrontInput";
    
    /**
     * Exceptions from inner interceptors or the action are caught here and turned into an error
     * response instead of being rethrown; the original exception is logged before branching.
     */
    @Override
    public String intercept(ActionInvocation invocation)
        throws Exception
    {
        try
        {
            logger.debug("error intercept start...");
            return invocation.invoke();
        }
        catch (Exception e)
        {
            // 捕获所有的异常
            logger.error(e);
            // 区分ajax异常和非ajax异常，以便分别处理
            if (isAjaxRequest())
            {
                handleAjaxException(e);
                // The error has already been written with sendError, so "none" tells Struts not to
                // render a result.
                return "none";
            }
            else
            {
                handleFormException(e);
                // handleFormException always sets this attribute, even in its own catch branch. It
                // holds "input" for message or business errors and "FrontInput" for everything
                // else.
                return (String)ServletActionContext.getRequest().getAttribute(RESULT_KEY);
            }
        }
    }
    
    /**
     * 处理AJAX请求发生异常的情况
     * 
     * @param e Exception
     */
    private void handleAjaxException(Exception e)
    {
        HttpServletResponse response = ServletActionContext.getResponse();
        // These defaults cover an exception with no recognised type anywhere in its chain: status
        // 500 with the generic busy message.
        short rspCode = AJAX_SYSERR_CODE;
        String rspMsg = DEFAULT_MSG;
        
        try
        {
            // 遍历异常链，按异常类型确定返回码和提示信息
            Throwable throwEx = e;
            boolean handled = false;
            // The whole cause chain is walked and each match overwrites the previous one, so the
            // deepest recognised exception decides. For example, an AppException wrapping a
            // MessageException yields 400 with the message text, while a MessageException wrapping
            // an AppException yields 500 with the default text.
            while (throwEx != null)
            {
                if (throwEx instanceof MessageException)
                {
                    rspCode = AJAX_BIZERR_CODE;
                    rspMsg = ((MessageException)throwEx).getMessage();
                    handled = true;
                }
                else if (throwEx instanceof BusinessException)
                {
                    rspCode = AJAX_BIZERR_CODE;
                    rspMsg = getBizErrorMsg((BusinessException)throwEx);
                    handled = true;
                }
                else if (throwEx instanceof UamException || throwEx instanceof AppException 
                    || throwEx instanceof InvalidExpressionException)
                {
                    rspCode = AJAX_SYSERR_CODE;
                    rspMsg = DEFAULT_MSG;
                    handled = true;
                    // System types are logged here through their root cause; message and business
                    // types get no log beyond the one in intercept.
                    logExMsg(throwEx);
                }
                throwEx = throwEx.getCause();
            }
            if (!handled)
            {
                // For unrecognised exceptions the root-cause message is logged and the status
                // stays 500.
                logExMsg(e);
            }
            response.sendError(rspCode, buildErrorMsg(rspMsg));
        }
        catch (Exception ee)
        {
            // Reached if the business message lookup or the first sendError fails. The status is
            // forced to 500, but rspMsg keeps whatever the loop had already assigned.
            logExMsg(ee);
            try
            {
                // 直接返回异常
                response.sendError(AJAX_SYSERR_CODE, buildErrorMsg(rspMsg));
            }
            catch (IOException io)
            {
                // 啥都不做
            }
        }
    }
    
    /**
     * 处理单次表单请求，需要返回本页面的异常
     * 
     * @param e Exception
     */
    private void handleFormException(Exception e)
    {
        try
        {
            // 如果有一个是Msg异常，就提示Msg异常信息
            // 有一个是业务异常，就提示业务异常信息,其余情况下，提示系统繁忙。
            Throwable throwEx = e;
            boolean handled = false;
            // Uses the same deepest-match rule as the Ajax path, but system exception types are
            // not singled out: anything that is neither a message nor a business exception falls
            // to the default error.
            while (throwEx != null)
            {
                if (throwEx instanceof MessageException)
                {
                    String errorMsg = ((MessageException)throwEx).getMessage();
                    fillError4Display(Action.INPUT, errorMsg);
                    handled = true;
                }
                else if (throwEx instanceof BusinessException)
                {
                    String errorMsg = getBizErrorMsg((BusinessException)throwEx);
                    fillError4Display(Action.INPUT, errorMsg);
                    handled = true;
                }
                throwEx = throwEx.getCause();
            }
            if (!handled)
            {
                // The result name "FrontInput" selects the Struts result configured for system
                // errors, paired with the generic busy message.
                fillDefaultError();
                logExMsg(e);
            }
        }
        catch (Exception ee)
        {
            fillDefaultError();
            logExMsg(ee);
        }
    }
    
    /**
     * 判断当前请求是否为ajax请求
     * 
     * @return 是否
     */
    private boolean isAjaxRequest()
    {
        HttpServletRequest request = ServletActionContext.getRequest();
        String header = request.getHeader("X-Requested-With");
        // Only the exact, case-sensitive header value "XMLHttpRequest" counts as Ajax; a missing
        // header means a form request.
        if (header != null && "XMLHttpRequest".equals(header))
        {
            return true;
        }
        return false;
    }
    
    /**
     * 填充错误内容用于显示
     * 
     * @param result 结果
     * @param msg 错误消息
     */
    private void fillError4Display(String result, String msg)
    {
        // intercept reads RESULT back as the Struts result name, and DISPLAY_ERROR holds the
        // formatted message.
        ServletActionContext.getRequest().setAttribute(RESULT_KEY, result);
        ServletActionContext.getRequest().setAttribute(ERROR_KEY, buildErrorMsg(msg));
    }
    
    /**
     * 填充默认错误
     */
    private void fillDefaultError()
    {
        fillError4Display(SYSERR_RET_FRONT, DEFAULT_MSG);
    }
    
    /**
     * 基于传入的消息构建出错误信息
     * 
     * @param msg 原始消息
     * @return 构建后的文本消息
     */
    private String buildErrorMsg(String msg)
    {
        // The prefix is always "FrontInput", whatever the result name or status. For example, "x"
        // becomes "FrontInput^_^x" followed by 1000 spaces.
        return SYSERR_RET_FRONT + SEPARATOR + msg + Strings.repeat(" ", 1000);
    }
    
    /**
     * 打印异常消息
     * 
     * @param t Throwable
     */
    private void logExMsg(Throwable t)
    {
        // Only the root cause's message is logged, without a stack trace, so wrapped exceptions
        // show their innermost text.
        Throwable cause = getRootCause(t);
        logger.error(cause.getMessage());
    }
    
    /**
     * 获取原始错误
     * 
     * @param t Throwable
     * @return 原始错误
     */
    private Throwable getRootCause(Throwable t)
    {
        Throwable cause = t;
        // Follows getCause until it returns null; a throwable with no cause is its own root.
        while (cause.getCause() != null)
        {
            cause = cause.getCause();
        }
        return cause;
    }
    
    /**
     * 取业务异常的错误信息
     * 
     * @param be 业务异常
     * @return 错误信息
     */
    private String getBizErrorMsg(BusinessException be)
    {
        String errorMsg = be.getDisplayMsg();
        // The display message wins. Only when it is null or empty is the message code resolved
        // through the "ErrorCodeCache" mapping, with the exception's replacement strings passed
        // along.
        if (StringUtils.isEmpty(errorMsg))
        {
            String errorCode = be.getMessageCode();
            String[] replaceStrs = be.getReplaceStrs();
            CacheMgr cacheMgr = CacheMgrFactory.getCacheMgrInstance();
            ErrorCodeMapping mapping = (ErrorCodeMapping)cacheMgr.getCache("ErrorCodeCache");
            errorMsg = mapping.getErrorMessage(errorCode, replaceStrs);
        }
        return errorMsg;
    }
}
