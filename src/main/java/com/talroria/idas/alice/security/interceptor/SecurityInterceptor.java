/*
 * Wraps Struts actions whose class carries SecurityAction in a security round trip; all other
 * actions pass straight through. Before the action runs, it builds a SecurityBean from the
 * request. When a _m_token is present, it also sets the binding, hands the bean to
 * Security.getPhwSecurity and copies the bean's content into SecurityField fields. A pre-result
 * listener then reads those fields back and stores the bean with Security.putPhwSecurity. It also
 * publishes the token and safe key names and values to the request and to SecurityAjaxField maps
 * for the next request.
 */
package com.talroria.idas.alice.security.interceptor;

import com.talroria.idas.alice.core.lang.Clazz;
import com.talroria.idas.alice.core.lang.Collections;
import com.talroria.idas.alice.core.lang.Fields;
import com.talroria.idas.alice.core.lang.ServletUtils;
import com.talroria.idas.alice.core.security.AesCryptor;
import com.talroria.idas.alice.os.struts2.util.Struts2Utils;
import com.talroria.idas.alice.security.annotations.SecurityAction;
import com.talroria.idas.alice.security.annotations.SecurityAjaxField;
import com.talroria.idas.alice.security.annotations.SecurityBinding;
import com.talroria.idas.alice.security.annotations.SecurityField;
import com.talroria.idas.alice.security.bean.SecurityBean;
import com.talroria.idas.alice.security.impl.Security;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.MethodFilterInterceptor;
import com.opensymphony.xwork2.interceptor.PreResultListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.struts2.StrutsStatics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 自适应认证拦截器 <br/>
 * 适用在需要通过token和safekey进行认证的action上,进行安全认证,并在最后result对象处理相应的安全匹配
 * 
 */
public class SecurityInterceptor extends MethodFilterInterceptor {

	private static final long serialVersionUID = -7114005942161383733L;
	private static final Logger log = LoggerFactory.getLogger(SecurityInterceptor.class);

	@Override
	protected String doIntercept(ActionInvocation invocation) throws Exception {

		if (!SecurityHelper.isPhwSecurityAction(invocation.getAction().getClass())) {
			return invocation.invoke();
		}
		log.debug("-----> {} 存在加密标注,执行安全组件 <-----", invocation.getAction().getClass());

		// The bean is built for every annotated action, with or without a token, because the
		// pre-result listener needs it in both cases.
		SecurityBean securityBean = createPhwSecurityBean(invocation); // 初始化安全组件的属性对象
		
		if (SecurityHelper.isExistSafeKey(invocation)) {
			log.debug("-----> {} 存在加密token,获取加密信息并反射java对象 <-----", invocation.getAction().getClass());
			// SecurityBinding相关处理, 校验业务绑定
			for (Method method : invocation.getAction().getClass().getMethods()) {
				processPhwSecurityBinding(securityBean, method, invocation.getAction());
			}
			Security.getPhwSecurity(securityBean);

			// SecurityField相关处理
			reflectSetField(securityBean, invocation.getAction());
		}

		// The listener is registered before invoke, so it fires after the action method and before
		// the result renders, and it captures the field values the action set.
		preResult(invocation, securityBean);

		return invocation.invoke();
	}

	// 处理属性值得传入与传出
	private void preResult(ActionInvocation invocation, final SecurityBean securityBean) {
		invocation.addPreResultListener(new PreResultListener() {
			@Override
			public void beforeResult(ActionInvocation invocation, String resultCode) {
				Class<?> actionClass = invocation.getAction().getClass();

				// SecurityField相关处理
				for (Field field : actionClass.getDeclaredFields()) {
					processPhwSecurityField(securityBean, field, invocation.getAction());
				}
				// SecurityBinding相关处理
				for (Method method : actionClass.getMethods()) {
					processPhwSecurityBinding(securityBean, method, invocation.getAction());
				}

				if (log.isDebugEnabled()) {
					log.debug(ReflectionToStringBuilder.toString(securityBean, ToStringStyle.SIMPLE_STYLE));
				}

				Security.putPhwSecurity(securityBean);
				setSafeKeyToPage(securityBean, invocation);
			}

			private void setSafeKeyToPage(SecurityBean securityBean, ActionInvocation invocation) {
				ActionContext actionContext = invocation.getInvocationContext();
				HttpServletRequest request = (HttpServletRequest) actionContext.get(StrutsStatics.HTTP_REQUEST);

				// 在request中设置页面用于生成防重提交的tokenName和tokenValue
				String safeKeyName = createSafeKeyName(securityBean.getSecurityToken());
				
				securityBean.setSafeKeyName(safeKeyName);
				
				// Pages read these three fixed attribute names to render the token, the safe key
				// parameter name and the safe key value.
				request.setAttribute("_m_token", securityBean.getSecurityToken());
				request.setAttribute("_m_safekey", safeKeyName);
				request.setAttribute("_m_safekey_val", securityBean.getSecuritySafekey());
				
				// The safe key value is also stored under an attribute named by the encrypted
				// token. That is the parameter name createPhwSecurityBean looks up on the next
				// request.
				request.setAttribute(safeKeyName, securityBean.getSecuritySafekey());

				// 在要ajax返回的对象中写上safekey的值, 处理起来与SecurityField雷同
				for (Field field : invocation.getAction().getClass().getDeclaredFields()) {
					processPhwSecurityAjaxField(securityBean, field, invocation);
				}
			}

			private void processPhwSecurityAjaxField(SecurityBean phwSecurityBean, Field field, ActionInvocation invocation) {
				SecurityAjaxField phwSecurityField = field.getAnnotation(SecurityAjaxField.class);
				if (phwSecurityField == null) {
					return;
				}

				Object obj = Fields.getFieldValue(invocation.getAction(), field);
				// Only Map-typed annotated fields receive the keys; fields of other types, or null
				// values, are left alone.
				if (obj instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> res = (Map<String, Object>) obj;
					res.put("_m_token", securityBean.getSecurityToken());
					res.put("_m_safekey", securityBean.getSafeKeyName());
					res.put("_m_safekey_val", securityBean.getSecuritySafekey());
				}
			}
		});
	}

	/**
	 * The lookup in createPhwSecurityBean finds the safe key only if encrypt returns the same name
	 * for a token as it did when the page was built.
	 */
	private String createSafeKeyName(String securityToken) { // 根据securityToken加密得到SafeKeyName
		return new AesCryptor().encrypt(securityToken);
	}

	private SecurityBean createPhwSecurityBean(ActionInvocation invocation) {
		SecurityBean securityBean = new SecurityBean();
		HttpServletRequest request = Struts2Utils.getRequest();

		// 设置地址信息
		securityBean.setIp(ServletUtils.getRemoteAddr(request));
		StringBuffer url = request.getRequestURL();
		String tempContextUrl = url.delete(url.length() - request.getRequestURI().length(), url.length()).append("/").toString();
		securityBean.setDomain(tempContextUrl);

		securityBean.setSecurityContent(Collections.newHashMap()); // 作用 存放反射出来的SecurityField field:value
		securityBean.setStepAction(invocation.getAction().getClass().getSimpleName()); // 当前类名
		
		// 利用token获取SafeKey信息
		String securityToken = SecurityHelper.getParameterAndAttribute("_m_token", invocation);
		// Without a token, the bean gets no token or safe key. With one, the safe key is read from
		// the parameter or attribute named by the encrypted token, and it may be null.
		if (StringUtils.isNotEmpty(securityToken)) {
			String safeKeyName = createSafeKeyName(securityToken);

			String safeKey = SecurityHelper.getParameterAndAttribute(safeKeyName, invocation);
			securityBean.setSecurityToken(securityToken);
			securityBean.setSecuritySafekey(safeKey);

		}
		SecurityAction phwSecurityAction = invocation.getAction().getClass().getAnnotation(SecurityAction.class);// 获取访问action定义的注解
		// The annotation is never null here, because doIntercept calls this only for annotated
		// classes.
		String fromAction = phwSecurityAction.from();
		if (StringUtils.isNotEmpty(fromAction)) {
			securityBean.setFromAction(fromAction);
		}

		securityBean.setMinituesToLive(phwSecurityAction.minituesToLive());

		if ("203.0.113.10".equals(ServletUtils.getRemoteAddr(request))) {
			log.error(ToStringBuilder.reflectionToString(securityBean));
		}
		return securityBean;
	}

	private static void reflectSetField(SecurityBean phwSecurityBean, Object action) {
		Map<String, Object> securityContent = phwSecurityBean.getSecurityContent();// 获取出来的请求信息 SecurityField field:value
		for (Field field : action.getClass().getDeclaredFields()) {
			SecurityField phwSecurityField = field.getAnnotation(SecurityField.class);// 获取访问action字段定义的注解
			if (phwSecurityField != null) {
				String alias = phwSecurityField.alias();// 获取SecurityField注解定义的名称
				String fieldName = StringUtils.isEmpty(alias) ? field.getName() : alias;
				// Only names present in securityContent are written, so fields without a stored
				// entry keep their current value.
				if (securityContent.containsKey(fieldName)) {
					Fields.setFieldValue(action, field, securityContent.get(fieldName));
				}
			}
		}
	}

	private static void processPhwSecurityField(SecurityBean phwSecurityBean, Field field, Object action) {

		SecurityField phwSecurityField = field.getAnnotation(SecurityField.class);// 属性前有SecurityField的注解 则对定义的属性进行处理
		if (phwSecurityField == null) {
			return;
		}

		String alias = phwSecurityField.alias();
		String fieldName = StringUtils.isEmpty(alias) ? field.getName() : alias;
		phwSecurityBean.getSecurityContent().put(fieldName, Fields.getFieldValue(action, field));

	}

	private static void processPhwSecurityBinding(SecurityBean phwSecurityBean, Method method, Object action) {

		SecurityBinding phwSecurityBinding = method.getAnnotation(SecurityBinding.class);
		if (phwSecurityBinding == null) {
			return;
		}

		// Methods that do not return String are ignored. A null result becomes the text "null"
		// through String.valueOf. With several annotated methods, each later one in getMethods
		// order overwrites the binding.
		if (method.getReturnType().equals(String.class)) {
			phwSecurityBean.setBinding(String.valueOf(Clazz.invokeQuietly(action, method)));
		}
	}

}
