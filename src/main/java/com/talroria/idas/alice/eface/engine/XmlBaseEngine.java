package com.talroria.idas.alice.eface.engine;

import com.talroria.idas.alice.core.lang.Clazz;
import com.talroria.idas.alice.core.lang.Pair;
import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.core.lang.ThreadContext;
import com.talroria.idas.alice.eface.base.Callback;
import com.talroria.idas.alice.eface.base.Direction;
import com.talroria.idas.alice.eface.base.EfaceException;
import com.talroria.idas.alice.eface.base.EfaceProcessor;
import com.talroria.idas.alice.eface.base.Interceptor;
import com.talroria.idas.alice.eface.base.TagChecker;
import com.talroria.idas.alice.eface.tag.EfaceTag;
import com.talroria.idas.alice.eface.tag.TagParser;
import com.talroria.idas.alice.eface.tag.TemplateDefinition;
import com.talroria.idas.alice.eface.util.PropUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared base for engines that turn an XML message into a map or bean and back, driven by a
 * TemplateDefinition parsed from a file or a string. Subclasses supply the direction and the
 * actual walk in toMapImpl and toXmlImpl. This class wraps each walk with pre- and post-processors
 * and routes runtime failures to exception interceptors. It also offers per-tag helpers that
 * resolve, decode, call back on and check a leaf's value. A template must be parsed before
 * converting, since conversion reads the root tag and processor lists from it.
 */
public abstract class XmlBaseEngine implements EfaceEngine {
    private TemplateDefinition templateDefinition;

    protected void callback(final Object root, final EfaceTag currTag, final Object data, final Object dataObj) {
        Callback callback = currTag.getCallback();
        if (callback != null) {
            callback.call(root, data, dataObj, currTag, getDirection());
        }
    }

    /**
     * Processors run in list order, and each receives this engine, the data, the root tag, the XML
     * text and the direction.
     */
    protected void callProcessors(final List<EfaceProcessor> lst, final Object data, final String xml) {
        for (EfaceProcessor processor : lst) {
            processor.process(this, data, getTemplateDefinition().getRootTag(), xml, this.getDirection());
        }
    }
    /**
     * The part before the first dot names a ThreadContext entry and the rest is a nested property
     * path. Example: user.name reads the ThreadContext entry user, then its name property. A
     * missing context entry yields null.
     */
    private Object contextMapping(final EfaceTag currTag) {
        
        String contextMapping = currTag.getContextMapping();
        int indexOfDot = contextMapping.indexOf('.');
        
        String contextKey = null;
        if(indexOfDot<0){
            contextKey = contextMapping;
        } else {
            contextKey = contextMapping.substring(0,indexOfDot);
        }

        Object dataObj = null;
        Object obj = ThreadContext.get(contextKey);
        if(obj!=null){
            if(indexOfDot<0){
                dataObj=obj;
            }
            else{
                Pair<Object, Boolean> ret = PropUtils.getNestedProperty2(obj, contextMapping.substring(indexOfDot+1));
                dataObj = ret.getFirst();
                // A null nested result becomes an empty string when getNestedProperty2 flags its
                // second element true.
                if(dataObj==null && ret.getSecond()){
                    dataObj="";
                }
            }
        }
        return dataObj;
    }

    /**
     * 把报文转换成ＮＡＶＡ对象
     * 
     * @param recvXml
     * @return Nava对象
     */
    public Object createMap(final String recvXml) {
        String clazz = templateDefinition.getRootTag().getClazz();
        Object retObj = null;
        // A root tag with a class gives a bean of that class; otherwise the result is a HashMap.
        if (!Strings.isEmpty(clazz)) {
            retObj = Clazz.newInstance(clazz);
        } else {
            retObj = new HashMap();
        }

        // If an interceptor absorbs the failure, the partly filled object is still returned.
        try {
            toMap(retObj, recvXml);
        } catch (RuntimeException e) {
            processException(retObj, e);
        }

        return retObj;
    }
    
    /**
     * 把ＮＡＶＡ对象转换成报文
     * 
     * @param data Nava对象
     * @return
     */
    public String createMsg(final Object data) {
        // Stays null when an exception interceptor absorbs a failure.
        String ret = null;
        try {
            ret = toXml(data);
        } catch (RuntimeException e) {
            processException(data, e);
        }
        return ret;
    }

    /**
     * 根据当前数据指针，标签定义，当前数据指点是否属于子指点生成数据Map
     * 
     * @param root
     * @param currTag
     * @param dataObj
     * @param containsKey
     * @return
     */
    protected Object createValue(final Object root, final EfaceTag currTag,  Object dataObj,
                                 final boolean containsKey) {

        // Only leaf tags are resolved. Each stage fills the value only while it is still null,
        // except that the empty default also replaces an empty string. The looked-up value
        // therefore wins, then the default value, the creator and the context mapping, before the
        // empty default and trimming.
        if (currTag.isLeaf()) {
            //默认值
            dataObj = defaultValue(currTag, dataObj);

            //按需创建
            dataObj = valueByCreator(root, currTag, dataObj);

            //上下文映射
            dataObj = contextMapping( currTag, dataObj);

            //是否使用空串
            dataObj = emptyDefault(currTag, dataObj,  containsKey);
            
            dataObj = trimValue(currTag, dataObj);
        }

        return dataObj;
    }
    private Object trimValue(final EfaceTag currTag, Object dataObj) {
        if (currTag.isTrim()) {
            if (dataObj instanceof String) {
                dataObj = ((String) dataObj).trim();
            }
        }
        return dataObj;
    }
    private Object emptyDefault(final EfaceTag currTag, Object dataObj,
                                final boolean containsKey) {
        // && binds tighter, so the empty default applies to a null value, or to an empty string
        // when an empty default is set. Example: an empty default of 0 turns an empty string into
        // 0. With no empty default, a null value whose key was present becomes an empty string.
        if (dataObj == null 
                || currTag.getEmptyDefault() != null && dataObj instanceof String && Strings.isEmpty((String) dataObj)) {
            dataObj = currTag.getEmptyDefault();
        }
        if (dataObj == null && containsKey) {
            dataObj = "";
        }
        return dataObj;
    }
    private Object contextMapping(final EfaceTag currTag, Object dataObj) {
        if (dataObj == null && currTag.getContextMapping() != null) {
            // const. is six characters, so const.bank.code looks up bank.code in the template's
            // constants map; other mappings read ThreadContext.
            if (currTag.getContextMapping().startsWith("const.")) {
                Pair<Object, Boolean> ret = PropUtils.getNestedProperty2(
                        getTemplateDefinition().getConstsMap(), currTag.getContextMapping().substring(6));
                dataObj = ret.getFirst();
            } else {
                dataObj = contextMapping(currTag);
            }
        }
        return dataObj;
    }
    private Object valueByCreator(final Object root, final EfaceTag currTag, Object dataObj) {
        if (dataObj == null) {
            if (currTag.getCreator() != null) {
                dataObj = currTag.getCreator().create(root, currTag);
            }
        }
        return dataObj;
    }
    private Object defaultValue(final EfaceTag currTag, Object dataObj) {
        if (dataObj == null) {
            dataObj = currTag.getDefaultValue();
        }
        return dataObj;
    }

    protected Object decode(final Object root, final Object data, final EfaceTag currTag, final Object dataObj) {
        if (currTag.isLeaf() ) {
            // A value mapping applies only to String values; otherwise a configured value mapper
            // maps the value. Non-leaf tags and unmapped leaves return the value unchanged.
            if ( currTag.getValueMapping() != null && dataObj instanceof String) {
                return Strings.decode((String) dataObj, currTag.getValueMapping());
            } else if (currTag.getValueMapper() != null) {
                return currTag.getValueMapper().map(this, root, data, dataObj, currTag, getDirection());
            }
        }
        return dataObj;
    }
    protected abstract Direction getDirection() ;

    protected Pair<Object,Boolean> getMappedObject(final Object root, final EfaceTag currTag, final Object data) {
        Object dataObj = data;

        boolean containsKey = false;
        // When the tag is mapped out or the data is null, no lookup happens: the data itself is
        // the starting value and containsKey stays false. Otherwise the converted name is read,
        // falling back to the name plus s for tags that allow multiples.
        if (!(currTag.isMappedOut() || data == null)) {
            String mappedName = currTag.getConvertedName(templateDefinition);
            dataObj = PropUtils.getProperty(data, mappedName);
            if (dataObj == null && currTag.isAllowMultiple()) {
                dataObj = PropUtils.getProperty(data, mappedName + "s");
            }
            // Beans always count as containing the key. A map counts when the value was found or
            // when it holds the singular name even with a null value. Example: for {amt=null},
            // containsKey is true, so amt becomes an empty string if no earlier stage fills it.
            containsKey = dataObj != null || !(data instanceof Map) || ((Map) data).containsKey(mappedName);
        }

        dataObj = createValue(root, currTag, dataObj, containsKey);
        // The callback sees the value after defaults and trimming.
        callback(root, currTag, data, dataObj);
        return Pair.makePair(dataObj, containsKey);
    }

    public TemplateDefinition getTemplateDefinition() {
        return this.templateDefinition;
    }

    protected boolean isRootBean() {
        String clazz = templateDefinition.getRootTag().getClazz();
        return (!Strings.isEmpty(clazz));
    }

    public void parseTemplateFile(final String templateFileName) {
        this.templateDefinition = new TagParser().parseFile(templateFileName);
    }

    public void parseTemplateXml(final String templateXml) {
        this.templateDefinition = new TagParser().parseXml(templateXml);
    }

    private void processException(final Object data, final RuntimeException e) {
        // Only exception-target interceptors are consulted, in order. The first that returns true
        // absorbs the failure; otherwise the original exception is rethrown.
        for (Interceptor interceptor : getTemplateDefinition().getIntercepors()) {
            if (interceptor.getTarget().equals(Interceptor.Target.T_EXCEPTION)) {
                if (interceptor.intercept(data, getTemplateDefinition().getRootTag(), getDirection(), e)) {
                    return;
                }
            }
        }
        throw e;
    }

    /**
     * Pre-processors see the root before it is filled and post-processors see it after, both with
     * the received XML.
     */
    public void toMap(final Object root, final String recvXml) {
        this.callProcessors(this.getTemplateDefinition().getPreProcessors(), root, recvXml);
        toMapImpl(root, recvXml);
        this.callProcessors(this.getTemplateDefinition().getProcessors(), root, recvXml);
    }
    protected abstract void toMapImpl(Object root, String recvXml);

    /**
     * Null counts as empty, and any other value is converted by string concatenation. Example: 0
     * passes as "0", while an empty string on a required tag throws.
     */
    protected String requiredCheck(final Object dataObj, final EfaceTag currTag) {
        String currValue = dataObj == null ? "" : (dataObj + "");
        if (currTag.isRequired() && currValue.length() == 0) {
            throw new EfaceException( currTag.getTagName() + "'s value is required ");
        }
        return currValue;
    }

    /**
     * When mona is true a null value skips the checker; otherwise the checker's result replaces
     * the value.
     */
    protected Object tagCheck(final EfaceTag currTag, final Object root, final Object dataObj, final boolean mona) {
        TagChecker tagChecker = currTag.getTagChecker();
        if (tagChecker != null) {
            if (dataObj == null && mona) {
                ;
            } else {
                return tagChecker.check(root, dataObj, getDirection());
            }
        }
        return dataObj;
    }

    public String toXml(final Object root) {
        // Pre-processors get null for the XML because it is not built yet; post-processors get the
        // produced text.
        this.callProcessors(this.getTemplateDefinition().getPreProcessors(), root, null);
        String ret = toXmlImpl( root);
        this.callProcessors(this.getTemplateDefinition().getProcessors(), root, ret);
        return ret;
    }
    protected abstract String toXmlImpl(Object root);

}
