/*
 * Holds a class-wide list of data-source routes, each mapping a logical name to a JNDI data-source
 * name, a JTA or JDBC flag and an optional provider URL. The list is either loaded explicitly from
 * a string or a file, replacing any earlier list, or loaded lazily by the first getRoute call from
 * the resource named by the DsRoutingFileName setting. The config framework turns each CSV line
 * into a Route through Route.apply. The public loaders and getRoute are synchronized on the class,
 * so loads and lookups do not interleave.
 */
package com.talroria.idas.alice.os.ibatis.engine;

import com.talroria.idas.alice.config.base.BeanAppliable;
import com.talroria.idas.alice.config.base.Configurable;
import com.talroria.idas.alice.config.impl.ConfigMgrFactory;
import com.talroria.idas.alice.config.impl.CsvConfig;
import com.talroria.idas.alice.core.exception.AppException;
import com.talroria.idas.alice.core.lang.Collections;
import com.talroria.idas.alice.core.lang.Ios;
import com.talroria.idas.alice.core.lang.Ios2;
import com.talroria.idas.alice.core.lang.Strings;

import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 可动态重新配置的数据库路由表。
 * 
 * 数据源路由配置定义了从逻辑数据源到指定物理数据库的映射：<br />
 *   数据源名称,JTA or JDBC,JNDI名称[,providerUrl]
 * 
 * 示例如下：
 * <table border="1" cellpadding="5" cellspacing="0">
 * 	<tr><td> CRM</td><td>JDBC</td><td>jdbc/crmDS</td></tr>
 * 	<tr><td> EAI</td><td>JDBC</td><td>jdbc/eaiDS</td></tr>
 * 	<tr><td> RESOURCE01</td><td>JTA</td><td>jdbc/crmDS_xa</td></tr>
 * 	<tr><td> RESOURCE02</td><td>JTA</td><td>jdbc/bossDS_xa</td></tr>
 * </table>
 *
 */
public abstract class DsRouting {
	private static final Logger logger = LoggerFactory.getLogger(DsRouting.class);
	/**
	 * One parsed configuration line; its fields are filled only by apply.
	 */
	public static class Route implements BeanAppliable{
		private String dsName;
		private String providerUrl;
		private boolean xa;
		private Map<String,String> properties;//properties for jndi lookup
		
		
		public boolean isXa() {
			return xa;
		}
		public Map<String, String> getProperties() {
			return properties;
		}
		
		@Override
		public boolean apply( Configurable globalConfig, Configurable localConfig, String configKey){
			// Each configured line is expected as a String[] of CSV fields with at least three
			// entries; any other value is rejected with a warning and false.
			Object line=localConfig.getConfigProperties().get(configKey);
			if(!(line instanceof String[])){
				logger.warn("{} 无效配置行{}",localConfig.getResourceUrl(),configKey);
				return false;
			}
			String[] fields=(String[])line;
			
			dsName=fields[0].trim();
			// The second field is compared case-insensitively: "JTA" sets xa, "JDBC" leaves it
			// false, and any other value rejects the line.
			xa=Strings.equalsIgnoreCase(fields[1].trim(), "jta");
			if(!xa && !Strings.equalsIgnoreCase(fields[1].trim(), "jdbc")) {
				logger.warn("{} 配置行{}既不是jta，也不是jdbc",localConfig.getResourceUrl(),configKey);
				return false;
			}
			
			String jndiName=fields[2].trim();
			providerUrl=fields.length>3? fields[3].trim():"";
			
			// "EAI,JDBC,jdbc/eaiDS" gives {DataSource=jdbc/eaiDS}; a fourth field also adds the
			// WebLogic initial context factory and that URL as the provider URL.
			Map<String, String> properties = Collections.newHashMap(3);
			properties.put("DataSource", jndiName);
			if(providerUrl.length()>0){
				properties.put("context.java.naming.factory.initial", "weblogic.jndi.WLInitialContextFactory");
				properties.put("context.java.naming.provider.url", providerUrl);
			}
			
			this.properties=properties;
			return true;
		}
	
	};
	
	/**
	 * Stays null until the first load; every load replaces the whole collection.
	 */
	private static Collection<Route> routes=null; 
	
	/**
	 * 手工只能导入另一份数据源配置。注意：老的配置会被丢弃！
	 * @param configString 新旧配置格式一样
	 */
	public static synchronized void loadConfigString(String configString){
		InputStream inStream = Ios.toInputStream(configString);
		loadConfig(inStream);
	}
	/**
	 * Not synchronized itself; it is only called from the two synchronized loaders.
	 */
	private static void loadConfig(InputStream inStream) {
		Configurable config=ConfigMgrFactory.getConfigMgr().loadConfig(inStream, CsvConfig.class);
		routes=config.getObjects(Route.class);
	}
	public static synchronized void loadConfig(String configFileName){
		InputStream inStream = Ios2.readFileToStream(configFileName);
		loadConfig(inStream);
	}
	/**
	 * 如果未找到对应dsName的配置行（精确相等匹配），这个方法会返回DsRouting配置中写有"*"的行（如果有）。
	 * @param dsName  数据源逻辑名称
	 * @return 数据源路由
	 */
	public static synchronized Route getRoute(String dsName) {
		// The lazy load registers the routing file with the shared config manager, reads the
		// routes, then clears the manager's resources.
		if (routes == null) {
			String dsRoutingFileName = ConfigMgrFactory.getConfigMgr()
					.getString("DsRoutingFileName", "dsrouting.csv");
			ConfigMgrFactory.getConfigMgr().useResource(dsRoutingFileName);
			routes = ConfigMgrFactory.getConfigMgr().getObjects(Route.class);
			ConfigMgrFactory.getConfigMgr().clearResources();
		}
	
		// An exact, case-sensitive name match wins, and otherwise the first "*" line does; with
		// routes CRM and "*", a lookup for "EAI" returns the "*" route, and with neither,
		// AppException is thrown.
		for(Route route:routes){
			if(StringUtils.equals(dsName, route.dsName))
				return route;
		}
		for(Route route:routes){
			if(StringUtils.equals("*", route.dsName))
				return route;
		}
		
		throw new AppException("没有找到数据源配置(DsName:" + dsName	+ ")");
	}
}
