/*
 * Parses received XML into a map or bean tree in two passes, driven by the tag template from the
 * base engine. toMapImpl first walks the dom4j tree through parseChildrenDoc, parseNode,
 * parseDocument, parseChildren and parseLeaf. That pass creates one child object per non-leaf
 * element and stores typed leaf values under each tag's converted name. It then walks the same
 * template over the filled object with checkMap and its helpers, running custom, required and
 * description processing and writing decoded leaf values back. Element-count failures from the
 * first pass are held in a field and thrown only after the second pass completes.
 */
package com.talroria.idas.alice.eface.engine;

import com.talroria.idas.alice.core.exception.BaseException;
import com.talroria.idas.alice.core.lang.Clazz;
import com.talroria.idas.alice.core.lang.Pair;
import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.base.Direction;
import com.talroria.idas.alice.eface.base.SizeChecker;
import com.talroria.idas.alice.eface.tag.EfaceTag;
import com.talroria.idas.alice.eface.tag.TagTypeUtils;
import com.talroria.idas.alice.eface.util.PropUtils;
import com.talroria.idas.alice.eface.util.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * XML接口解析器
 *     <pre>
 *     核查XML的结构，并转换到Map实例中
 *     传入参数：
 *           XML文本
 *           核查定义
 *     结果：
 *           若传入的XML结构有效，生成可用的Map实例
 *           若传入的XML结构无效，抛出核查异常
 *     </pre>
 */
public class XmlReaderEngine extends XmlBaseEngine {

    /**
     * Last element-count failure recorded during parsing; each new failure overwrites it and
     * toMapImpl resets it per call, so concurrent calls on one instance share it.
     */
    private BaseException sizeCheckException = null;

    @Override
    protected void toMapImpl(Object data, String recvXml) {

        // Cleared first so a failure from an earlier call is not rethrown.
        sizeCheckException = null;

        // 以Document结构循环遍历，并校验
        Element rootElement = XmlUtils.getRootElement(recvXml);

        EfaceTag rootTag = getTemplateDefinition().getRootTag();
        // Pass one fills data from the XML; count failures are only recorded here, not thrown.
        parseChildrenDoc(data, rootElement, rootTag);
        // Pass two validates what pass one produced; an exception thrown here propagates before
        // any recorded count failure.
        checkMap(data, rootTag, data, false);

        if (sizeCheckException != null) {
            throw sizeCheckException;
        }
    }

    /**
     * Validates one tag against data, the object holding its value; root stays the top-level
     * object for custom checks and decoding.
     */
    private void checkMap(Object root, EfaceTag currTag, Object data, boolean mona) {

        // 短路 - 忽略映射
        if (currTag.isIgnoredMapping()) {
            return;
        }

        // Once a tag that is both mapped out and nullable is reached, mona stays true for its
        // whole subtree and is handed to tagCheck.
        mona = mona || (currTag.isMappedOut() && currTag.isNullable());

        // 检索map中是否存在对应标签的值
        Pair<Object, Boolean> pair = getMappedObject(root, currTag, data);
        // Only the value is used on this side; the pair's second element is ignored.
        Object dataObj = pair.getFirst();

        if (currTag.isLeaf()) {
            // 短路型 - 叶标签，无子标签
            checkMap4Leaf(root, currTag, data, dataObj, mona);
        } else {
            // 短路型- 非叶标签
            checkMap4NoneLeaf(root, currTag, data, dataObj, mona);
        }
    }

    private void checkMap4NoneLeaf(Object root, EfaceTag currTag, Object data, Object dataObj, boolean mona) {
        // 短路型-cData
        if (currTag.isCdata()) {
            checkCdata(currTag, data, dataObj, mona);
            return;
        }

        // 检查是否为可空标签
        if (dataObj == null && currTag.isNullable()) {
            // A nullable group with no value is accepted without visiting its children, so
            // required children inside it are not enforced.
            return;
        }

        checkChildren(root, currTag, data, dataObj, mona);
    }

    private void checkMap4Leaf(Object root, EfaceTag currTag, Object data, Object dataObj, boolean mona) {

        String convertedName = currTag.getConvertedName(getTemplateDefinition());

        // 可空标签有值时，先把值写回map
        if (dataObj != null && currTag.isNullable()) {
            // The raw value is written first. The setProperty after checkLeaf overwrites it with the
            // decoded value once the checks pass.
            PropUtils.setProperty(data, convertedName, dataObj);
        }

        // 短路型 - 可空标签，在map中不存在对应值，跳过校验
        if (dataObj == null && currTag.isNullable()) {
            return;
        }

        // 校验标签值
        dataObj = checkLeaf(root, currTag, data, dataObj, mona);

        // 若当前数据对象为map的内容，把值转换成合适对象
        if (data != null) {
            // Only a non-null holder receives the decoded value; checkLeaf still runs when data is
            // null.
            PropUtils.setProperty(data, convertedName, decode(root, data, currTag, dataObj));
        }
    }

    private void checkCdata(EfaceTag currTag, Object data, Object dataObj, boolean mona) {
        // Only a map value is checked; the nested content is validated with the enclosing object
        // passed as root.
        if(!(dataObj instanceof Map)) {
            return;
        }
        // 暂时对cdata标签只支持一个子标签
        checkMap(data, currTag.getChildren().get(0), dataObj, mona);
    }

    /**
     * Unlike checkLeaf, the value returned by tagCheck is not used here; children are checked
     * against the original value.
     */
    private void checkChildren(Object root, EfaceTag currTag, Object data, Object dataObj, boolean mona) {
        // 若当前数据对象为map的内容，执行自定义检查
        tagCheck(currTag, root, dataObj, mona);

        // 如果是列表数据，
        if (dataObj instanceof List) {
            // 循环处理列表中每一个对象，对必填校验，需特殊处理
            List lstDataObj = (List) dataObj;
            // Each list entry came from one repeated element and is checked against the full child
            // template.
            for (int i = 0; i < lstDataObj.size(); i++) {
                // 循环处理子标签
                eachChild(root, currTag, lstDataObj.get(i), mona);
            }
        } else {
            // 循环处理子标签
            eachChild(root, currTag, dataObj, mona);
        }
    }

    private void eachChild(Object root, EfaceTag currTag, Object eachObj, boolean mona) {
        if (currTag.getChildren() == null) {
            return;
        }

        // Tags between START and END are checked on the object that parseNode stored for START.
        Object dataObj = eachObj;
        for (EfaceTag child : currTag.getChildren()) {
            if (child.getFlag().equals(EfaceTag.Flag.START)) {
                // Read by converted name, matching the key under which parseNode attached the
                // START object.
                dataObj = PropUtils.getProperty(eachObj, child.getConvertedName(getTemplateDefinition()));
            } else if (child.getFlag().equals(EfaceTag.Flag.END)) {
                dataObj = eachObj;
            } else {
                checkMap(root, child, dataObj, mona);
            }
        }
    }

    // 校验标签值
    private Object checkLeaf(Object root, EfaceTag currTag, Object data, Object dataObj, boolean mona) {

        // 若当前数据对象为map的内容，执行自定义检查
        dataObj = tagCheck(currTag, root, dataObj, mona);

        // 检查必填标签，并判断标签是否有值
        requiredCheck(dataObj, currTag);

        // 根据标签定义的描述，来设置对应的扩展字段，供后续处理
        processDesc(currTag, data, dataObj);
        // May be the value substituted by tagCheck; the caller decodes it and writes it back.
        return dataObj;
    }

    private void processDesc(EfaceTag currTag, Object data, Object dataObj) {
        if (currTag.getDescription() != null) {
            // Example: value "1" with description map {"1":"Yes"} stores "Yes" under the
            // description name; an unmapped value "9" is stored as "9" itself.
            String desc = currTag.getDescriptionMap().get(dataObj);
            PropUtils.setProperty(data, currTag.getDescriptionName(), desc == null ? dataObj : desc);
        }
    }

    private void parseDocument(Element elem, EfaceTag currTag, Object outMap) {
        // dom4j returns only direct children of elem with this tag name, in document order; none
        // gives an empty list.
        List<Element> elems = elem.elements(currTag.getTagName());

        if (currTag.isLeaf()) {
            if (currTag.isIgnoredMapping()) {
                return;
            }
            // Ignored leaves skip both the count check and mapping; non-leaf tags are counted in
            // parseChildren instead.
            int elemsSize = elems.size();
            //验证标签数量
            try {
                sizeCheck(currTag, elemsSize);
            }catch (BaseException ex){
                // Kept rather than thrown so sibling tags are still parsed; this leaf's value is
                // not stored.
                sizeCheckException = ex;
                return;
            }
            parseLeaf(currTag, outMap, elems);
        } else {
            // CDATA text must become real child elements before the children are looked up by
            // name.
            extractCdata(currTag, elems);
            parseChildren(currTag, outMap, elems);
        }
    }

    private void parseChildrenDoc(Object ret, Element elem, EfaceTag currTag) {

        if (currTag.getChildren() == null) {
            return;
        }

        // Holds the object receiving parsed values; START and END tags switch it, all other tags
        // write into it.
        Object replaceObject = ret;
        for (EfaceTag t : currTag.getChildren()) {
            replaceObject = parseNode(ret, elem, replaceObject, t);
        }
    }

    private Object parseNode(Object ret, Element elem, Object replaceObject, EfaceTag t) {
        if (t.getFlag().equals(EfaceTag.Flag.START)) {
            // START creates an instance of the tag's class and attaches it to ret; tags up to END
            // fill this instance instead of ret.
            replaceObject = Clazz.newInstance(t.getClazz());
            String convertedName = t.getConvertedName(getTemplateDefinition());
            PropUtils.setProperty(ret, convertedName, replaceObject);
        } else if (t.getFlag().equals(EfaceTag.Flag.END)) {
            replaceObject = ret;
        } else {
            parseDocument(elem, t, replaceObject);
        }
        return replaceObject;
    }

    private void parseChildren(EfaceTag currTag, Object outMap, List<Element> elems) {

        // 短路 - mappedOut==true标签的处理：不创建对应的Map
        if (currTag.isMappedOut()) {
            // A mapped-out tag has no object of its own: its children are read from each matching
            // element straight into outMap, and no count check is made for the tag itself.
            for (EfaceTag child : currTag.getChildren()) {
                for (Element el : elems) {
                    parseDocument(el, child, outMap);
                }
            }
            return;
        }

        List<Object> lstMap = new ArrayList<>(elems.size());
        Class<?> childMapClass = extractClazz(currTag);

        for (Element el : elems) {
            // One fresh object per matching element, filled recursively from that element.
            Object childMap = Clazz.newInstance(childMapClass);
            parseChildrenDoc(childMap, el, currTag);
            lstMap.add(childMap);
        }

        //验证标签数量
        int lstMapSize = lstMap.size();
        // Checked after the nested parse, so this failure overwrites any recorded inside it; on
        // failure the parsed objects are not attached.
        try {
            sizeCheck(currTag, lstMapSize);
        }catch (BaseException ex){
            sizeCheckException = ex;
            return;
        }
        // 短路 - ignoreMapping==true标签的处理：不添加map
        if (currTag.isIgnoredMapping()) {
            // Ignored tags are still parsed and counted, only never attached.
            return;
        }

        // 把 map 对象放入上级map中
        String convertedName = currTag.getConvertedName(getTemplateDefinition());
        // Without multiple, only the first element's object is kept and nothing is set when none
        // matched; with multiple, a list, possibly empty, is set.
        if (!currTag.isAllowMultiple()) {
            if (lstMapSize > 0) {
                PropUtils.setProperty(outMap, convertedName, lstMap.get(0));
            }
        } else {
            // 如果注入失败了，就添加上s
            if (!PropUtils.setProperty(outMap, convertedName, lstMap)) {
                PropUtils.setProperty(outMap, convertedName + "s", lstMap);
            }
        }
    }

    /**
     * Picks the class for a non-leaf's objects: the tag's own class, else a class derived for a
     * bean root, else HashMap.
     */
    private Class<?> extractClazz(EfaceTag currTag) {
        Class<?> childMapClass = HashMap.class;
        if (!Strings.isEmpty(currTag.getClazz())) {
            // 若标签中设置了对应的类名，以此为准
            childMapClass = Clazz.forClass(currTag.getClazz());
        } else if (isRootBean()) {

            // 若rootConvert为bean，根据父类名和当前节点名先获得一个类名
            EfaceTag tmpTag = currTag;
            // Walks up to the nearest ancestor that names a class.
            while (Strings.isEmpty(tmpTag.getClazz())) {
                tmpTag = tmpTag.getParent();
            }

            String parentClazz = tmpTag.getClazz();
            String mappedName = currTag.getConvertedName(super.getTemplateDefinition());
            // Example: ancestor class com.x.Order and converted name item give com.x.Item.
            String className = Strings.substringBeforeLast(parentClazz, ".") + "." + Strings.capitalize(mappedName);
            childMapClass = Clazz.forClass(className);
        }

        return childMapClass;
    }

    private void parseLeaf(EfaceTag currTag, Object outMap, List<Element> elems) {
        int elemsSize = elems.size();

        String convertedName = currTag.getConvertedName(getTemplateDefinition());

        if (!currTag.isAllowMultiple()) {
            if (elemsSize > 0) {
                // The trim option chooses trimmed or raw text; TagTypeUtils converts it per the
                // tag's type.
                String value = currTag.isTrim() ? elems.get(0).getTextTrim() : elems.get(0).getText();
                PropUtils.setProperty(outMap, convertedName, TagTypeUtils.getTypedValue(currTag, value));
            }
        } else {
            // 相同名称的标签数据，放入List中
            @SuppressWarnings("rawtypes")
            List lst = new ArrayList<>(elems.size());
            for (Element el : elems) {
                String value = currTag.isTrim() ? el.getTextTrim() : el.getText();
                lst.add(TagTypeUtils.getTypedValue(currTag, value));
            }
            // With zero elements, an empty list is still set. A bean may name the list with an "s".
            if (!PropUtils.setProperty(outMap, convertedName, lst)) {
                PropUtils.setProperty(outMap, convertedName + "s", lst);
            }
        }
    }

    private void extractCdata(EfaceTag currTag, List<Element> elems) {
        for (Element el : elems) {
            // Only CDATA tags with non-blank text are parsed, and that text must be a whole XML
            // document.
            if (currTag.isCdata() && el.getTextTrim().length() != 0) {
                Element root = XmlUtils.getRootElement(el.getText());
                // The parsed root becomes a child of the CDATA element, so parseChildren finds it
                // by tag name like an ordinary child.
                el.add(root);
            }
        }
    }

    /**
     * Tags without a SizeChecker accept any count; otherwise a bad count throws, and callers
     * record it.
     */
    private void sizeCheck(EfaceTag currTag, int elemsSize){
        SizeChecker sizeChecker = currTag.getSizeChecker();
        if(sizeChecker != null ){
            sizeChecker.check(currTag.getTagName(), elemsSize);
        }
    }

    @Override
    protected Direction getDirection() {
        return Direction.Dir_Recv;
    }

    /**
     * Receive-only engine; producing XML is not supported.
     */
    @Override
    protected String toXmlImpl(Object data) {
        throw new UnsupportedOperationException();
    }

}
