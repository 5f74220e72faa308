/*
 * Reads a dispatcher configuration XML into DispatcherDefinition objects, one per dispatcher
 * element under the root, kept in document order. Each definition carries its condition key/value
 * pairs and a worker class that must implement Worker. A blank attribute or an unusable worker
 * class aborts the whole parse with EfaceException. EfaceDispatcher takes the first matching
 * definition, so this order decides which worker wins.
 */
package com.talroria.idas.alice.eface.dispatcher.config;

import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.base.EfaceException;
import com.talroria.idas.alice.eface.dispatcher.base.Condition;
import com.talroria.idas.alice.eface.dispatcher.base.DispatcherDefinition;
import com.talroria.idas.alice.eface.dispatcher.base.PropertyConstants;
import com.talroria.idas.alice.eface.dispatcher.base.Worker;
import com.talroria.idas.alice.eface.util.XmlUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 解析分发器的配置文件
 */
public abstract class ConfigParser {
    /**
     * 解析配置文件
     */
    @SuppressWarnings("unchecked")
    public static List<DispatcherDefinition> parse(InputStream is) {
        Element root = XmlUtils.getRootElement(is);
        // Only direct children of the root named dispatcher are read; other elements are ignored.
        List<Element> elements = root.elements(PropertyConstants.dispatcher);
        
        List<DispatcherDefinition> dispatchers = new ArrayList<DispatcherDefinition>(
            elements.size());
        for (Element disElem : elements) {
            
            // Conditions are parsed before the worker attribute, so a blank condition key or value
            // is reported even when the worker is also invalid.
            List<Element> condElems = disElem
                .elements(PropertyConstants.condition);
            List<Condition> conditions = new ArrayList<Condition>(
                condElems.size());
            for (Element condTag : condElems) {
                Condition condition = new Condition();
                
                // Values are trimmed before the emptiness check, so surrounding whitespace never
                // reaches the Condition.
                String key = Strings
                    .trim(condTag.attributeValue(PropertyConstants.key));
                nullPropertyChecker(PropertyConstants.key, key);
                
                String value = Strings
                    .trim(condTag.attributeValue(PropertyConstants.value));
                nullPropertyChecker(PropertyConstants.value, value);
                
                condition.setKey(key);
                condition.setValue(value);
                
                conditions.add(condition);
            }
            
            DispatcherDefinition dispatcher = new DispatcherDefinition();
            
            String workerClassName = Strings
                .trim(disElem.attributeValue(PropertyConstants.worker));
            nullPropertyChecker(PropertyConstants.worker, workerClassName);
            Class<?> workerClass = null;
            try {
                // A class that cannot be loaded leaves workerClass null, and the check below then
                // reports it with the same message as a class that does not implement Worker.
                workerClass = Class.forName(workerClassName);
            } catch (Exception ex) {
                ;
            }
            
            if (workerClass == null
                || !Worker.class.isAssignableFrom(workerClass)) {
                throw new EfaceException(workerClassName + "必须继承IWorker接口！");
            }

            // The unchecked cast rests on the isAssignableFrom test above.
            dispatcher
                .setWorkerClass((Class<? extends Worker>) workerClass);
            dispatcher.setConditions(conditions);
            dispatchers.add(dispatcher);
        }
        
        return dispatchers;
    }
    
    /**
     * 检测配置中属性是否为空
     * 
     * @param propertyName 属性名
     * @param propertyValue 属性值
     */
    private static void nullPropertyChecker(String propertyName,
                                            String propertyValue) {
        if (Strings.isEmpty(propertyValue)) {
            throw new EfaceException(propertyName + "不能为空");
        }
    }
}
