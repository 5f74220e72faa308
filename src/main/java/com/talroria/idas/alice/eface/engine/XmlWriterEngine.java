/*
 * Builds XML text from a map or bean tree, driven by the same tag template, as the sending
 * counterpart of the reader. toXmlImpl starts createDoc at the root tag on an empty dom4j
 * Document. createDoc reads each tag's value from the current holder, then either writes leaf
 * elements or, through createChildren, createChildElem and eachChild, adds one element per value
 * and recurses into its children. The boolean results report that a tag produced no usable value,
 * letting a mapped-out nullable group drop its element when all children fail and raise the
 * collected errors when only some fail. Tags can also pull external XML in from, or export their
 * element's XML to, the root object.
 */
package com.talroria.idas.alice.eface.engine;

import com.talroria.idas.alice.core.exception.BaseException;
import com.talroria.idas.alice.core.lang.Pair;
import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.base.Direction;
import com.talroria.idas.alice.eface.base.EfaceException;
import com.talroria.idas.alice.eface.base.EfaceListException;
import com.talroria.idas.alice.eface.tag.EfaceTag;
import com.talroria.idas.alice.eface.util.PropUtils;
import com.talroria.idas.alice.eface.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * XML接口解析器
 *     <pre>
 *     将传入的Map转换成对应结构的XML
 *     传入参数：
 *           内存Map
 *           核查定义
 *     结果：
 *           返回可用的XML结构
 *     </pre>
 */
public class XmlWriterEngine extends XmlBaseEngine {

    /**
     * The element is added before its children are built and removed again only when eachChild
     * reports collected errors.
     */
    private boolean createChildElem(Object root, EfaceTag currTag, Branch elem, boolean mona, Object eachObj) {
        // 创建一个新节点，并加入到生成的Document 中
        Element tagElement = newElement(currTag, elem);

        // 短路 - 暗示有数据，但不是map结构（此时没关系）
        if (mona && !(eachObj instanceof Map)) {
            // In mona mode a non-map value leaves an empty element and counts as no value.
            return true;
        }

        // 继续处理子节点
        boolean monaEnd = eachChild(root, currTag, tagElement, eachObj, mona);

        // 子标签出现异常时，移除当前节点
        if(monaEnd) {
            // Dropping the element leaves no partial group in the output; the caller sees true.
            elem.remove(tagElement);
            return true;
        }

        // 执行导出操作
        exportXml(root, currTag, tagElement);

        return false;
    }

    private boolean createChildren(Object root, EfaceTag currTag, Object data, Branch elem, Object dataObj, boolean mona) {

        boolean ret = false;
        
        if (dataObj instanceof List) {
            List lstDataObj = (List) dataObj;
            for (Object eachObj : lstDataObj) {
                // Each list entry becomes a sibling element with the same tag name; the first
                // entry reporting true stops the loop, so later entries are not written.
                ret = createChildElem(root, currTag, elem, mona, eachObj);
                if(ret) {
                    return true;
                }
            }
        } else {
            ret = createChildElem(root, currTag, elem, mona, dataObj);
        }

        return ret;
    }

    private boolean createDoc(Object root, EfaceTag currTag, Object data, Branch elem) {

        // An imported tag is filled entirely from the root object's XML string and counts as
        // having a value.
        if (importXml(root, currTag, elem)) {
            return false;
        }

        // 是否有可空且孤标签存在
        boolean mona = currTag.isMappedOut() && currTag.isNullable();

        // 检索map中是否存在对应标签的值
        Pair<Object, Boolean> ret = getMappedObject(root, currTag, data);
        Object dataObj = ret.getFirst();

        // 短路型 - 可空标签不存在对应的键和值
        if (isMona(ret, dataObj, currTag)) {
            // isMona holds only for nullable tags, so this returns false and the absent tag adds
            // no element.
            return currTag.isNullable() ? false : mona;
        }

        // 若当前数据对象为map的内容，执行自定义检查
        dataObj = tagCheck(currTag, root, dataObj, mona);
        // A null from tagCheck under mona means no value and no element.
        if (dataObj == null && mona) {
            return true;
        }

        if (currTag.isLeaf()) {
            // Leaf values are decoded before writing; createLeaf expands lists itself.
            createLeaf(root, currTag, data, elem, decode(root, data, currTag, dataObj));
            return false;
        } else {
            return createDoc4NonLeaf(root, currTag, data, elem, mona, dataObj);
        }
    }

    private boolean createDoc4NonLeaf(Object root, EfaceTag currTag, Object data, Branch elem, boolean mona, Object dataObj) {
        // 非叶子结点，则创建节点
        // 如果直接帮当前节点定义为CDATA格式，则直接转换为String
        if (currTag.isCdata()) {
            createDoc4Cdata(currTag, data, elem, dataObj);
            return false;
        }

        // 若是列表的处理
        return createChildren(root, currTag, data, elem, dataObj, mona);
    }

    private void createDoc4Cdata(EfaceTag currTag, Object data, Branch elem, Object dataObj) {
        // Each list entry becomes its own CDATA element.
        if(dataObj instanceof List){
            for(Object obj: (List)dataObj){
                processCdata(currTag, data, elem, obj);
            }
        } else {
            processCdata(currTag, data, elem, dataObj);
        }
    }

    private boolean isMona(Pair<Object, Boolean> ret, Object dataObj, EfaceTag currTag) {

        // Tells whether the holder has the key; a present key with a null value is not skipped
        // here and goes on to tagCheck and requiredCheck.
        boolean containsKey = ret.getSecond();
        // 若不存在对应的标签，跳过填写标签值流程
        if (!containsKey && dataObj == null && currTag.isNullable()) {
            return true;
        } else {
            return false;
        }

    }

    @SuppressWarnings("rawtypes")
    private void createLeaf(Object root, EfaceTag currTag, Object data, Branch elem, Object dataObj) {

        // 如果是列表数据，循环处理列表中每一个对象
        if (dataObj instanceof List) {
            List lstDataObj = (List) dataObj;
            for (Object obj : lstDataObj) {
                // Recursion writes one element per entry; nested lists are expanded the same way.
                createLeaf(root, currTag, data, elem, obj);
            }
            return;
        }

        // 检查必填标签，取得标签值
        String currValue = requiredCheck(dataObj, currTag);

        // 创建一个新节点，并加入到生成的Document 中
        Element tagElement = newElement(currTag, elem);

        if (currTag.isCdata()) {
            tagElement.addCDATA(currValue);
        } else {
            // 赋值
            tagElement.setText(currValue);
        }

        // 执行导出操作
        exportXml(root, currTag, tagElement);
    }

    // 循环处理子标签
    private boolean eachChild(Object root, EfaceTag currTag, Element tagElem, Object eachObj, boolean mona) {

        if (currTag.getChildren() == null) {
            return false;
        }

        Object dataObj = eachObj;
        // In mona mode EfaceExceptions from children are collected instead of thrown; outside mona
        // the first one propagates.
        List<Throwable> efaceExceptionList = new ArrayList<>();
        boolean hasValue = false;
        for (EfaceTag child : currTag.getChildren()) {
            if (child.getFlag().equals(EfaceTag.Flag.START)) {
                // START switches the holder to the named property of eachObj until END restores
                // it.
                dataObj = PropUtils.getProperty(eachObj, child.getMappedName());
            } else if (child.getFlag().equals(EfaceTag.Flag.END)) {
                dataObj = eachObj;
            } else {
                try {
                    boolean noValue = createDoc(root, child, dataObj, tagElem);
                    hasValue = hasValue || !noValue;
                    // 已有异常时又遇到有值的子标签，直接抛出异常
                    if ((mona) && (!noValue) && (efaceExceptionList.size() > 0)) {

                        // Example: child A fails and is collected, then child B has a value; the
                        // group is partly filled, so A's error is thrown at once.
                        throw new EfaceListException(efaceExceptionList);
                    }
                } catch (EfaceListException ex) {
                    // Propagates unchanged and is never added to the collected list.
                    throw ex;
                } catch(EfaceException ex) {
                    if (!mona) {
                        throw ex;
                    }
                    efaceExceptionList.add(ex);
                }
            }
        }

        // mappedOut && nullable的情况：有子标签有值且其他子标签出现异常时，抛出收集的异常信息
        if ((mona) && (hasValue) && (efaceExceptionList.size() > 0)) {
            // Catches failures that came after the first child with a value.
            throw new EfaceListException(efaceExceptionList);
        }

        // True only in mona mode when children failed and none had a value; createChildElem then
        // removes the element.
        return efaceExceptionList.size() > 0;
    }

    private void exportXml(Object root, EfaceTag currTag, Element tagElement) {
        if (!Strings.isBlank(currTag.getExportName())) {
            // Stores the element's serialized XML on the root object under the export name.
            PropUtils.setProperty(root, currTag.getExportName(), tagElement.asXML());
        }
    }

    @Override
    protected Direction getDirection() {
        return Direction.Dir_Send;
    }

    private boolean importXml(Object root, EfaceTag currTag, Branch elem) {
        if (Strings.isBlank(currTag.getImportName())) {
            return false;
        }

        // The import value must be a string holding a whole XML document; its root element is
        // attached in place of generated content.
        String importString = (String) PropUtils.getProperty(root, currTag.getImportName());
        if (Strings.isBlank(importString)) {
            throw new EfaceException("找不到名称是" + currTag.getImportName() + "的导入数据");
        }

        try {
            Element importRoot = XmlUtils.getRootElement(importString);
            elem.add(importRoot);
            return true;
        } catch (BaseException e) {
            throw new EfaceException("名称是" + currTag.getImportName() + "的导入数据不是有效XML格式");
        }
    }

    private Element newElement(EfaceTag currTag, Branch elem) {
        // The namespace is looked up by the tag's prefix, and each declared namespace is added so
        // the element carries its declaration.
        Namespace namespace = currTag.getNamespace(currTag.getNamespacePrefix());

        // 创建一个新节点，并加入到生成的Document 中
        Element tagElement = elem.addElement(new QName(currTag.getTagName(), namespace));

        // 声明namespace
        for (Namespace ns : currTag.getDeclaredNamespaces()) {
            tagElement.add(ns);
        }
        return tagElement;
    }

    private void processCdata(EfaceTag currTag, Object data, Branch elem, Object dataObj) {
        // 首先生成子节点内容
        Document doc = DocumentHelper.createDocument();
        // Child content is built in a separate document with data as its root object, so it can be
        // serialized alone; only the first child tag is used.
        createDoc(data, currTag.getChildren().get(0), dataObj, doc);

        // 然后，创建一个新节点，并把doc中的数据加入到元素当中
        Element tagElement = newElement(currTag, elem);
        tagElement.addCDATA(XmlUtils.compactFormat(doc));
    }

    @Override
    protected void toMapImpl(Object data, String recvXml) {
        // Send-only engine; parsing XML is not supported.
        throw new UnsupportedOperationException();
    }

    @Override
    protected String toXmlImpl(Object data) {

        // 以Document结构循环遍历；
        Document doc = DocumentHelper.createDocument();
        // The data object serves both as root and as the first holder.
        createDoc(data, super.getTemplateDefinition().getRootTag(), data, doc);

        return XmlUtils.compactFormat(doc);
    }

}
