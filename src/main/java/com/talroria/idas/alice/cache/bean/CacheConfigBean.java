/*
 * Configuration for one cache, filled by apply from a positional config row holding the cache key,
 * update frequency, notified update time, updatable spec and var. Setting the updatable spec also
 * derives the implementing class name and its simple static parameters, so those two fields follow
 * the last setCacheUpdatable call unless they are set directly afterwards. Every value stays a
 * string, and nothing is parsed into numbers or times here.
 */
package com.talroria.idas.alice.cache.bean;

import com.talroria.idas.alice.config.base.BeanAppliable;
import com.talroria.idas.alice.config.base.Configurable;
import com.talroria.idas.alice.core.lang.Strings;

import java.util.Arrays;

public class CacheConfigBean implements BeanAppliable {
	
	private String			cacheKey;
	private String 			updateFrequency;
	private String 			notifiedUpdateTime;
	private String 			cacheUpdatable;
	private String 			var;
	private String			cacheUpdatableClass;
	private String[]		simpleStaticParams;

	@Override
	public String toString() {
		return "CacheConfigBean [cacheKey=" + cacheKey + ", updateFrequency=" + updateFrequency
				+ ", notifiedUpdateTime=" + notifiedUpdateTime + ", cacheUpdatable=" + cacheUpdatable + ", var=" + var
				+ ", cacheUpdatableClass=" + cacheUpdatableClass + ", simpleStaticParams="
				+ Arrays.toString(simpleStaticParams) + "]";
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getUpdateFrequency() {
		return updateFrequency;
	}

	public void setUpdateFrequency(String updateFrequency) {
		this.updateFrequency = updateFrequency;
	}

	public String getNotifiedUpdateTime() {
		return notifiedUpdateTime;
	}

	public void setNotifiedUpdateTime(String notifiedUpdateTime) {
		this.notifiedUpdateTime = notifiedUpdateTime;
	}

	public String getCacheUpdatable() {
		return cacheUpdatable;
	}

	public void setCacheUpdatable(String cacheUpdatable) {
		this.cacheUpdatable = cacheUpdatable;
		// The class name is what Strings.substringBefore gives for "(", and the text that
		// Strings.substringBetween gives for "(" and ")" is then split on "," into
		// simpleStaticParams, overwriting both earlier values.
		setCacheUpdatableClass(Strings.substringBefore(cacheUpdatable, "("));
		String params = Strings.substringBetween(cacheUpdatable, "(", ")");
		setSimpleStaticParams(Strings.split(params, ",", false));
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public void setCacheUpdatableClass(String cacheUpdatableClass) {
		this.cacheUpdatableClass = cacheUpdatableClass;
	}

	public String getCacheUpdatableClass() {
		return cacheUpdatableClass;
	}

	public void setSimpleStaticParams(String[] simpleStaticParams) {
		this.simpleStaticParams = simpleStaticParams;
	}

	public String[] getSimpleStaticParams() {
		return simpleStaticParams;
	}

	@Override
	public boolean apply(Configurable globalConfig, Configurable localConfig, String configKey) {
		// The entry is cast to a String[] of columns, and each present column is trimmed and set
		// by position. A three-column row sets only cacheKey, updateFrequency and
		// notifiedUpdateTime and leaves the other fields untouched, while columns past the fifth
		// are ignored.
		String[] line = (String[]) localConfig.getConfigProperties().get(configKey);
		if (line.length > 0) {
			setCacheKey(Strings.trim(line[0]));
		}
		if (line.length > 1) {
			setUpdateFrequency(Strings.trim(line[1]));
		}
		if (line.length > 2) {
			setNotifiedUpdateTime(Strings.trim(line[2]));
		}
		if (line.length > 3) {
			setCacheUpdatable(Strings.trim(line[3]));
		}
		if (line.length > 4) {
			setVar(Strings.trim(line[4]));
		}
		// Returns true however many columns were present, even zero.
		return true;
	}
	
}
