/*
 * Builds a TemplateDefinition from template XML by walking its dom4j element tree recursively.
 * walkXml sorts each element by name. The reserved names _sender, _include, _const, _processor,
 * _preprocessor and _interceptor feed the definition's lists and constants map. Any other element
 * becomes an EfaceTag whose attributes are copied onto it as properties and turned into chained
 * checkers, and whose child elements are walked in turn. Once the walk ends, parseXml marks each
 * tag's non-mappable flag bottom-up, makes sure the sender list is not empty, and installs a
 * NameConverter named by the NameConverter constant.
 */
package com.talroria.idas.alice.eface.tag;

import com.talroria.idas.alice.core.lang.Clazz;
import com.talroria.idas.alice.core.lang.Ios;
import com.talroria.idas.alice.core.lang.Ios2;
import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.base.EfaceException;
import com.talroria.idas.alice.eface.base.EfaceMessageSender;
import com.talroria.idas.alice.eface.base.EfaceProcessor;
import com.talroria.idas.alice.eface.base.Interceptor;
import com.talroria.idas.alice.eface.base.NameConverter;
import com.talroria.idas.alice.eface.base.TagParsable;
import com.talroria.idas.alice.eface.checker.CheckerDecorator;
import com.talroria.idas.alice.eface.util.BeansUtils;
import com.talroria.idas.alice.eface.util.ExtraInfoUtils;
import com.talroria.idas.alice.eface.util.XmlUtils;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * 将模板文件解析为TemplateDefinition对象
 */
public class TagParser {

    //命名空间转换器名称
    private static final String NAME_CONVERTER = "NameConverter";
    //引入标签：由src属性确定引入文件，该文件根节点下的内容会被引入当前节点下
    private static final String TAG_INCLUDE = "_include";
    //常量标签
    private static final String TAG_CONST = "_const";
    //处理器标签
    private static final String TAG_PROCESSOR = "_processor";
    //前置处理器标签
    private static final String TAG_PREPROCESSOR = "_preprocessor";
    //拦截器标签
    private static final String TAG_INTERCEPTOR = "_interceptor";
    //_flagstart 标签标识 标签解析时需要特别处理
    private static final String FLAG_START = "_flagstart";
    //_flagend 标签标识 标签解析时需要特别处理
    private static final String FLAG_END = "_flagend";
    //发送者 标签
    private static final String TAG_SENDER = "_sender";
    
    /**
     * 从Classpath 路径下读取名为templateFileName的xml文件并解析
     *
     * @param templateFileName
     * @return
     */
    public TemplateDefinition parseFile(String templateFileName) {
        // The whole resource is read into a string before parsing starts, so the definition is
        // built only from its complete text.
        InputStream is = Ios2.readUniqueClasspathResouces(templateFileName);

        return parseXml(Ios.toString(is));
    }

    /**
     * 解析xml文件，返回模板定义对象
     * @param templateXml 源xml文件
     * @return
     */
    public TemplateDefinition parseXml(String templateXml) {
        TemplateDefinition tmplDef = new TemplateDefinition();
        // The root element fills the definition's own root tag. Reserved elements anywhere in the
        // tree register on the definition instead of becoming child tags.
        walkXml(XmlUtils.getRootElement(templateXml), tmplDef.getRootTag(), tmplDef);
        // This has to run after the walk, because it reads the leaf flags and child lists that
        // processNormalTag sets.
        this.tagNonMappingAble(tmplDef.getRootTag());
        //根节点本身标记为已映射
        tmplDef.getRootTag().setMappedOut(true);

        // This runs after the walk so that declared _sender elements are already in the list
        // before the default entry is considered.
        processSenders(tmplDef);
        //配置文件中获取指定名称转换器
        Map<String, String> constsMap = tmplDef.getConstsMap();
        // The constants map stays null when the template has no _const element, hence the guard.
        String nameConverter = constsMap != null ? constsMap.get(NAME_CONVERTER) : null;
        // When the class is missing or does not implement NameConverter, the definition keeps a
        // null name converter and no error is raised.
        if (Clazz.classExists(nameConverter)) {
            Object createObject = Clazz.newInstance(nameConverter);
            if (createObject instanceof NameConverter) {
                tmplDef.setNameConverter((NameConverter) Clazz.newInstance(nameConverter));
            }
        }

        return tmplDef;
    }

    /**
     *
     * 如果发送者（sender )没有则加入一个默认的 null ，用来代表默认发送方式
     * @param tmplDef
     */
    private void processSenders(TemplateDefinition tmplDef) {
        List<EfaceMessageSender> senders = tmplDef.getSenders();
        // A null entry stands for the default way of sending. It is added only to an empty list,
        // so a template with one _sender gets no null entry.
        if(senders.size() == 0){
            senders.add(null);
        }
    }

    /**
     *
     * 确定当前节点是否为非可映射节点
     * 叶子节点判断规则：1. 可空 2. 有默认值 3.有上下文映射 4.有值处理器
     * 非叶子节点：当且仅当所有子节点均为非可映射节点时，该节点为非可映射节点
     * @param t
     */
    private boolean tagNonMappingAble(EfaceTag t) {
        // Starting at true means a non-leaf tag whose child list is null counts as non-mappable.
        boolean nonMappingAble = true;
        // Example: a leaf that is not nullable but has defaultValue "0" is non-mappable. A leaf
        // with none of the four settings is mappable.
        if (t.isLeaf()) {
            //1. 可空 2. 有默认值 3.有上下文映射 4.有值处理器
            nonMappingAble = t.isNullable() || null != t.getDefaultValue()
                    || null != t.getContextMapping() || null != t.getCreator();
            t.setNonMappingAble(nonMappingAble);
            return nonMappingAble;
        } else {
            //非叶子节点
            if (t.getChildren() != null) {
                // Every child is visited, even after one is found mappable, because each child's
                // own flag must be set too. Example: with children A (nullable) and B (plain), the
                // parent ends up false.
                for (EfaceTag child : t.getChildren()) {
                    if (!this.tagNonMappingAble(child)) {
                        nonMappingAble = false;
                    }
                }
            }
            t.setNonMappingAble(nonMappingAble);
            return nonMappingAble;
        }
    }

    /**
     *  dom4j 解析xml
     *
     * @param baseElem  源xml
     * @param tag       源xml映射class 类
     * @param attach    源xml解析出来的模板对象
     * @return 是否为普通元素
     */
    private boolean walkXml(Element baseElem, EfaceTag tag, TemplateDefinition attach) {
        // Returns true only on the fallback branch, so processElements attaches only ordinary
        // elements as child tags.
        boolean normalTag = false;
        String name = baseElem.getName();
        // Names are matched against the element's local name from getName, so a namespace prefix
        // does not change which branch is taken.
        if(TAG_SENDER.equals(name)){
            //发送者类型
            processTag(baseElem, attach.getSenders(), EfaceMessageSender.class);
        }else if (TAG_INCLUDE.equals(name)) {
            //引入标签 (src)
            processInclude(baseElem, tag, attach);
        } else if (TAG_CONST.equals(name)) {
            //常量标识
            processConst(baseElem, tag, attach);
        } else if (TAG_PROCESSOR.equals(name)) {
            //处理器
            processTag(baseElem, attach.getProcessors(),
                    EfaceProcessor.class);
        } else if (TAG_PREPROCESSOR.equals(name)) {
            //前置处理器
            processTag(baseElem, attach.getPreProcessors(),
                    EfaceProcessor.class);
        } else if (TAG_INTERCEPTOR.equals(name)) {
            //标签拦截器
            processTag(baseElem, attach.getIntercepors(), Interceptor.class);
        } else {
            //解析为普通元素
            processNormalTag(baseElem, tag, attach);
            normalTag = true;
        }
        return normalTag;
    }

    /**
     * The object is built from the element's class attribute and checked against interfaceClazz
     * using its runtime class. It is added to the list before parse is called, so an exception
     * thrown from parse leaves it registered.
     */
    private <T> void processTag(Element baseElem, Collection<T> lst, Class<T> interfaceClazz) {
        String tagName = baseElem.getName();
        Attribute classAttr = baseElem.attribute("class");
        String clazzName = classAttr.getValue();
        Object obj = null;
        try {
            // Any failure to create the object is rethrown as an EfaceException naming the tag and
            // the class.
            obj = ExtraInfoUtils.createObject(clazzName);
        } catch (Exception e) {
            throw new EfaceException(tagName + "'s class " + clazzName + " is uncorrect", e);
        }
        if (!interfaceClazz.isAssignableFrom(obj.getClass())) {
            throw new EfaceException(tagName + "'s class " + clazzName + " does not implement " + interfaceClazz
                    .getCanonicalName());
        }
        // The check above guarantees that the object is an instance of T.
        lst.add((T) obj);
        // A TagParsable object gets the whole element so it can read its own extra attributes or
        // children.
        if (obj instanceof TagParsable) {
            ((TagParsable) obj).parse(baseElem);
        }
    }

    private void processConst(Element baseElem, EfaceTag tag, TemplateDefinition attach) {
        // More than two attributes, or any child element, is rejected. Example: name, value and
        // remark together count as three attributes and fail.
        if (baseElem.attributeCount() > 2 || baseElem.elements().size() > 0) {
            throw new EfaceException(TAG_CONST + "标签用法错误");
        } else {
            Attribute nameAttr = baseElem.attribute("name");
            if (nameAttr == null || Strings.isEmpty(nameAttr.getValue()) || Strings.isEmpty(nameAttr.getValue())) {
                throw new EfaceException(TAG_CONST + "标签name属性取值不能为空");
            }
            Attribute valueAttr = baseElem.attribute("value");
            if (valueAttr == null || Strings.isEmpty(valueAttr.getValue()) || Strings.isEmpty(valueAttr.getValue())) {
                throw new EfaceException(TAG_CONST + "标签value属性取值不能为空");
            }
            // The map is created on the first constant. A later _const with the same name
            // overwrites the earlier value.
            Map<String, String> constMap = attach.getConstsMap();
            if (constMap == null) {
                constMap = new HashMap<>();
                attach.setConstsMap(constMap);
            }
            constMap.put(nameAttr.getValue(), valueAttr.getValue());
        }
    }

    /**
     *
     * 解析普通节点
     * @param baseElem
     * @param tag
     * @param attach
     */
    private void processNormalTag(Element baseElem, EfaceTag tag, TemplateDefinition attach) {
        //节点属性值处理
        this.walkAttributes(baseElem, tag);
        //获取子节点
        List<?> subElements = baseElem.elements();
        // Only child elements count here. A tag with text content but no child elements is a leaf.
        tag.setLeaf(subElements.size() == 0);
        if (tag.isLeaf()) {
            //叶子节点直接返回
            return;
        }
        // A cdata tag may have at most one direct child element. This is enforced before any child
        // is walked.
        if (tag.isCdata() && subElements.size() > 1) {
            //cdata标签只能有一个一级子节点
            throw new EfaceException(tag.getTagName() + "是cdata标签，下面不允许有多个一级子节点 ");
        }
        //遍历子节点
        processElements(tag, subElements, attach);
    }

    /**
     *  遍历子节点
     * @param tag    父节点映射类
     * @param subElements 子节点
     * @param attach    源xml解析出来的模板对象
     */
    private void processElements(EfaceTag tag, List<?> subElements, TemplateDefinition attach) {
        // An _include is walked against the parent tag itself, so the included elements become
        // siblings of this element's other children. Every other element gets a fresh EfaceTag,
        // which is attached only if walkXml reports an ordinary tag.
        for (int i = 0; i < subElements.size(); i++) {
            Element element = (Element) subElements.get(i);
            if (TAG_INCLUDE.equals(element.getName())) {
                walkXml(element, tag, attach);
            } else {
                EfaceTag newTag = new EfaceTag();
                //元素匹配处理
                boolean isNormalTag = walkXml(element, newTag, attach);
                if (isNormalTag) {
                    //检查是否存在相同节点
                    checkDuplicateTags(tag, newTag);
                    tag.addChild(newTag);
                }
            }
        }
    }

    /**
     *
     * 检查是否存在名称相同的节点
     * @param tag
     * @param newTag
     */
    private void checkDuplicateTags(EfaceTag tag, EfaceTag newTag) {
        // The comparison uses local tag names. Example: a:item and b:item under one parent count
        // as duplicates.
        if (tag.getChildren() == null) {
            return;
        } else {
            for (EfaceTag child : tag.getChildren()) {
                if (child.getTagName().equals(newTag.getTagName())) {
                    throw new EfaceException("同一级下面不能有名称相同的标签" + newTag.getTagName());
                }
            }
        }
    }

    /**
     * 引入子xml节点
     * @param baseElem
     * @param tag
     * @param attach
     */
    private void processInclude(Element baseElem, EfaceTag tag, TemplateDefinition attach) {
        // The root element of the included file is dropped and only its children are processed,
        // into the current tag. An _include inside the included file is therefore resolved
        // recursively.
        Attribute attr = baseElem.attribute("src");
        if (attr == null) {
            throw new EfaceException(TAG_INCLUDE + "包含节点必须指定src属性");
        }
        Element rootElement = XmlUtils.getRootElementByFile(attr.getValue());
        List<?> subElements = rootElement.elements();
        processElements(tag, subElements, attach);
    }

    /**
     *
     * 处理属性值，注入到节点映射类中
     * @param elem
     * @param tag
     */
    private void walkAttributes(Element elem, EfaceTag tag) {
        //xmlns
        tag.setNamespacePrefix(elem.getNamespacePrefix());
        // Namespace data is copied before anything else so the tag keeps the element's prefix and
        // declarations.
        tag.setDeclaredNamespaces(elem.declaredNamespaces());
        //节点名称
        tag.setTagName(elem.getName());
        // The tag name has to be set before this call, because the flag is chosen by comparing
        // that name.
        setTagFlag(tag);//设置tag标志 标签为_flagstart或_flagend时
        // This runs after the name and flag are set, and before any attribute is copied onto the
        // tag.
        EfaceTagAttribute.checkAllowedAttributes(elem, tag);
        //默认值 空默认值 上下文映射 值映射 导出名称 导入名称 备注
        setTagStringProperties(elem, tag, null, null, "defaultValue", "emptyDefault", "contextMapping",
                "valueMapping", "exportName", "importName", "remark");
        // The XML attribute class is stored under the tag property clazz, since the attribute name
        // itself is not used as the property name here.
        setTagStringProperty(elem, tag, null, "clazz", "class");
        //描述
        addDescriptionProperty(elem, tag);
        //映射名称
        setTagStringProperty(elem, tag, tag.getTagName(), null, "mappedName");
        //类型
        String type = this.setTagStringProperty(elem, tag, "String", null, "type");
        //设置tag类型检查器（入参：当前节点类、检查类型）
        this.setChecker(tag, TagTypeUtils.getTypeChecker(tag, type));
        //约束类型 默认constraint
        addDefaultProperty("constraint", elem, tag, "1");
        // Each attribute is tried against the constraint names, and the first name that matches
        // adds one checker. Each new checker wraps the previous one, so attribute order decides
        // the order of the chain. An explicit constraint attribute is handled here, while
        // addDefaultProperty covers the case where it is absent.
        for (Attribute attr : elem.attributes()) {
            //添加其他约束 例如正则表达式
            addTagProperty(attr, elem, tag, "constraint", "range", "length", "regex", "validator");
        }
        //值处理器
        setObjectProperty(elem, tag, "creator", "callback", "valueMapper");
    }

    /**
     *  设置tag标志
     * @param tag
     */
    private void setTagFlag(EfaceTag tag) {
        // Only the exact names _flagstart and _flagend set a flag. Other tags keep whatever flag
        // EfaceTag starts with.
        if(tag.getTagName().equals(FLAG_START)){
            tag.setFlag(EfaceTag.Flag.START);
        }else if(tag.getTagName().equals(FLAG_END)){
            tag.setFlag(EfaceTag.Flag.END);
        }
    }

    /**
     *  给对应类型的 属性注入值
     * @param elem
     * @param tag
     * @param propertyNames 注入属性名称
     */
    private void setObjectProperty(Element elem, EfaceTag tag, String... propertyNames) {
        // Each name is handled on its own, and an absent attribute is simply skipped.
        for (String propertyName : propertyNames) {
            setObjectProperty(elem, tag, propertyName);
        }
    }

    /**
     * 设置Object对象属性
     * @param elem  需要解析的xml节点
     * @param tag   节点映射类
     * @param propertyName 属性名称

     */
    private void setObjectProperty(Element elem, EfaceTag tag, String propertyName) {
        // No attribute means the property is left unchanged.
        Attribute attr = elem.attribute(propertyName);
        if (attr == null) {
            return;
        }
        try {
            // The attribute value is handed to ExtraInfoUtils.createObject, and the result is set
            // by property name through commons-beanutils. The names creator, callback and
            // valueMapper must therefore match writable properties of EfaceTag.
            PropertyUtils.setProperty(tag, propertyName, ExtraInfoUtils.createObject(attr.getValue()));
        } catch (Exception e) {
            throw new EfaceException(tag.getTagName() + "'s " + propertyName + " " + attr.getValue() + " is uncorrect",
                    e);
        }
    }

    /**
     *
     * 描述属性处理
     * @param elem
     * @param tag
     */
    private void addDescriptionProperty(Element elem, EfaceTag tag) {
        //完整描述
        String description = setTagStringProperty(elem, tag, null, null, "description");
        // By this point the trimmed text has already been set on the tag by setTagStringProperty,
        // even if the checks below go on to reject it.
        if (Strings.isEmpty(description)) {
            return;
        }
        //描述名称与映射串以 '=' 分隔
        int posEq = description.indexOf('=');
        //解析异常
        EfaceException efaceException = new EfaceException(tag.getTagName() + "' description is not well defined");
        // One exception object, built in advance, is thrown for each of the three malformed cases.
        if (posEq < 0) {
            throw efaceException;
        }
        //描述名称
        String descName = description.substring(0, posEq).trim();
        // Example: "Status=…" gives the name "Status" and hands the rest to parseMapStr. " =…"
        // trims to an empty name and fails.
        if (Strings.isEmpty(descName)) {
            throw efaceException;
        }
        // Only the text after the first '=' is parsed. A null result from parseMapStr is treated
        // as malformed.
        Map<String, String> descMap = Strings.parseMapStr(description.substring(posEq + 1));
        if (descMap == null) {
            throw efaceException;
        }
        tag.setDescriptionName(descName);
        tag.setDescription(description);
        tag.setDescriptionMap(descMap);
    }

    /**
     *
     *  设置属性
     * @param elem  源xml
     * @param tag   属性映射类
     * @param otherValue  默认值
     * @param propertyName 需要注入的属性名称，为空时取属性名
     * @param attrNames
     */
    private void setTagStringProperties(Element elem, EfaceTag tag, String otherValue, String propertyName,
            String... attrNames) {
        // Every attribute name uses the same default and target property. With propertyName null,
        // each value goes into a property named after its attribute.
        for (String attrName : attrNames) {
            setTagStringProperty(elem, tag, otherValue, propertyName, attrName);
        }
    }

    /**
     * 取源xml的值（实际值跟默认值处理）
     * @param elem 源xml的tag
     * @param tag  新xml的tag
     * @param otherValue  默认值
     * @param propertyName 需要注入的属性名称
     * @param attrName 源xml的属性名称
     * @return
     */
    private String setTagStringProperty(Element elem, EfaceTag tag, String otherValue, String propertyName,
            String attrName) {
        // An attribute that is present overrides otherValue. Example: with no type attribute,
        // "String" is stored and returned. With type=" int ", the value "int" is stored.
        Attribute attr = elem.attribute(attrName);
        if (attr != null) {
            otherValue = attr.getValue();
        }
        // A null result means nothing is set on the tag, and null is returned to the caller.
        if (otherValue != null) {
            otherValue = otherValue.trim(); // 取其真实值
            BeansUtils.setPropertyQuietly(tag,
                    propertyName == null ? attrName : propertyName, otherValue);
        }
        return otherValue;
    }

    /**
     * 节点检测器注入（属性和属性检测器）
     * @param thisTag 当前节点
     * @param checker   检测器
     */
    private void setChecker(EfaceTag thisTag, CheckerDecorator checker) {
        // The new checker keeps the tag's current checker and then replaces it. The tag always
        // holds the most recently added checker, which links to the earlier ones.
        if (checker == null) {
            return;
        }
        checker.setTag(thisTag);
        checker.setTagChecker(thisTag.getTagChecker());
        thisTag.setTagChecker(checker);
    }

    /**
     *
     * 节点检测器注入（注入检测器属性）
     * @param thisTag 当前节点
     * @param checker 检测器对象
     * @param checkerProperty 检测器对象属性
     */
    private void setChecker(EfaceTag thisTag, CheckerDecorator checker, String checkerProperty) {
        // The checker is linked into the chain first, and then given its configured value, such as
        // a regex or a range string.
        setChecker(thisTag, checker);
        checker.setTagProperty(checkerProperty);
    }

    /**
     *  处理属性：如果源xml没有该属性则按默认值设置检测器
     * @param attrName 属性名称
     * @param elem 源xml
     * @param tag  新xml
     * @param defaultValue 默认值
     */
    private void addDefaultProperty(String attrName, Element elem, EfaceTag tag, String defaultValue) {
        // The default checker is added only when the attribute is absent. For constraint, the
        // value "1" is passed.
        Attribute at = elem.attribute(attrName);
        if (at == null) {
            CheckerDecorator tagChecker = CheckerCreator.createConstraintChecker(attrName);
            setChecker(tag, tagChecker, defaultValue);
        }
    }

    /**
     *  处理约束属性（与addTagProperty(Attribute attr, Element elem, EfaceTag tag, String
     *     attrName)结合实现约束属性例如：正则表达式）
     * @param attr  源xml属性
     * @param elem  源xml
     * @param tag   新xml节点
     * @param attrNames 约束属性名称
     * @return
     */
    private boolean addTagProperty(Attribute attr, Element elem, EfaceTag tag, String... attrNames) {
        // This stops at the first name that matches, so one attribute adds at most one checker.
        for (String attrName : attrNames) {
            if (addTagProperty(attr, elem, tag, attrName)) {
                return true;
            }
        }
        return false;
    }

    /**
     *  处理约束属性（与addTagProperty(Attribute attr, Element elem, EfaceTag tag,
     *     String... attrNames)结合实现约束属性例如：正则表达式）
     * @param attr  源xml属性
     * @param elem  源xml
     * @param tag   新xml节点
     * @param attrName 约束属性名称
     * @return
     */
    private boolean addTagProperty(Attribute attr, Element elem, EfaceTag tag, String attrName) {
        // The name must match exactly, and the value is trimmed before it is passed to the
        // checker.
        if (attrName.equals(attr.getName())) {
            CheckerDecorator tagChecker = CheckerCreator.createConstraintChecker(attrName);
            setChecker(tag, tagChecker, attr.getValue().trim());
            return true;
        }
        return false;
    }

}
