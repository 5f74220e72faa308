/*
 * Builds objects from text that names a class with optional arguments in parentheses, such as
 * a.b.MaxLength(5). Any instance that implements ExtraInfoSetter gets those arguments as a string
 * array. createObject treats the whole string as one such spec, while createObjects scans it with
 * a regex and builds one instance per match, in match order. Instances that do not implement
 * ExtraInfoSetter are returned as built.
 */
package com.talroria.idas.alice.eface.util;

import com.talroria.idas.alice.core.lang.Clazz;
import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.base.ExtraInfoSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ExtraInfoUtils {
	
	/**
	 * Matches a dotted name, optionally followed by a parenthesized comma list of word tokens; in
	 * "a.b.NotEmpty, a.b.MaxLength(5)" it finds "a.b.NotEmpty" and then "a.b.MaxLength(5)".
	 */
	private static final Pattern patParams= Pattern.compile("\\w+(\\.\\w+)*\\s*(\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)*\\))?");
	
	/**
	 * 创建一个类的实例，根据字符串属性值解析额外的信息并设置进去
	 * @param propertyValue 用于设置的属性字符串值
	 * @return		创建的实例对象
	 */
	public static Object createObject(String propertyValue){
		String trimmedProperty = Strings.trim(propertyValue);
		int posBrace = Strings.indexOf(trimmedProperty,'(');
		
		String className=null;
		// Arguments are taken only when '(' sits at index 2 or later and the text ends with ')';
		// otherwise the whole trimmed string is used as the class name.
		boolean hasExtraInfo=(posBrace > 1 && Strings.endsWith(trimmedProperty, ")")); 
		if(hasExtraInfo){
			className=trimmedProperty.substring(0, posBrace);
		}else
			className=trimmedProperty;
	
		
		Object object = Clazz.newInstance(className);
		if(object instanceof ExtraInfoSetter){
			ExtraInfoSetter extraInfoSetter=(ExtraInfoSetter)object;
			if(hasExtraInfo){
				int end = trimmedProperty.length()-1;
				// For "a.B(5, 6)", posBrace is 3 and end is 8, so the text between them is "5, 6",
				// which is then split on commas.
				String extraInfo = Strings.substring(trimmedProperty,posBrace + 1,end);
				String[] split = Strings.split(extraInfo, ",", true);
				extraInfoSetter.setExtraInfo(split);
			} else {
				// The setter is still called with an empty array, so an implementation always
				// receives a non-null value.
				extraInfoSetter.setExtraInfo(new String[0]);
			}
		}
		return object;
	}
	
	/**
	 * 分析如下格式的字符串：a.b.NotEmpty, a.b.MaxLength(5)
	 * 为每一项创建实例，括号中的内容作为额外信息设置进去
	 * 
	 * @param propertyValue 要分析的字符串
	 * @return 创建的实例列表
	 */
	public static List<Object> createObjects(String propertyValue) {
		List<Object> lst= new ArrayList<Object>();
		Matcher matcher = patParams.matcher(propertyValue);
		while (matcher.find()) {
			String group = matcher.group();
			int posBrace = group.indexOf('(');

			String validatorName = posBrace < 0 ? group : group.substring(0,
					posBrace);
			Object object = Clazz.newInstance(validatorName);
			lst.add(object);
			if(object instanceof ExtraInfoSetter){
				ExtraInfoSetter extraInfoSetter=(ExtraInfoSetter)object;
				// A regex group that contains '(' always has at least one word character before
				// it, so the bracket position is positive whenever arguments are present.
				if(posBrace > 0) {
					String extraInfo= group.substring(posBrace + 1,group.length() - 1);
					String[] extraInfos = Strings.split(extraInfo);
					extraInfoSetter.setExtraInfo(extraInfos);
				} else
					extraInfoSetter.setExtraInfo(new String[0]);
			}				
		}
		return lst;
	}
	
	
}
