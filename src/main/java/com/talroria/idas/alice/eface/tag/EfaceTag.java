/*
 * Holds the settings for one node of a template tag tree, covering naming, mapping, validation,
 * value conversion and XML namespaces. Tags are linked by addChild, which sets the child's parent
 * and the tree's root. getMappedParents and getNamespace walk upward through parent links. setType
 * derives the comparator and type converter from the chosen type. For DATE it reads dateFormat at
 * that moment, so setDateFormat must be called before setType.
 */
package com.talroria.idas.alice.eface.tag;

import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.base.Callback;
import com.talroria.idas.alice.eface.base.NameConverter;
import com.talroria.idas.alice.eface.base.SizeChecker;
import com.talroria.idas.alice.eface.base.TagChecker;
import com.talroria.idas.alice.eface.base.ValueComparator;
import com.talroria.idas.alice.eface.base.ValueCreator;
import com.talroria.idas.alice.eface.base.ValueMapper;
import com.talroria.idas.alice.eface.converter.DateConverter;
import com.talroria.idas.alice.eface.converter.DecimalConverter;
import com.talroria.idas.alice.eface.converter.IntegerConverter;
import com.talroria.idas.alice.eface.converter.LongConverter;
import com.talroria.idas.alice.eface.converter.StringConverter;
import com.talroria.idas.alice.eface.range.TypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Namespace;

public class EfaceTag {
	/**
	 * Null on the top tag itself; each descendant gets the top tag through addChild.
	 */
	private EfaceTag root;
	private EfaceTag parent;
	/**
	 * Null until the first addChild call, so callers of getChildren must handle null for childless
	 * tags.
	 */
	private List<EfaceTag> children;

	private TagChecker tagChecker;
	private boolean leaf;
	private String description;
	private String descriptionName;
	private Map<String, String> descriptionMap;

	private ValueComparator comparator;
	private Callback callback;
	private boolean cdata;
	private boolean mappedOut;

	private boolean required;
	private String tagName;
	private String mappedName;
	private String defaultValue;
	private boolean ignoredMapping;

	private ValueCreator creator;
	private SizeChecker sizeChecker;
	private boolean nullable;
	/**
	 * Defaults to true, unlike the other boolean flags, which start false.
	 */
	private boolean trim = true;
	private boolean truncated;

	private boolean allowMultiple;
	private String contextMapping;
	private String valueMapping;
	private String emptyDefault;

	private String exportName;
	private String importName;
	private boolean nonMappingAble;
	private String clazz;
	private String prop;
	private String remark;

	public enum Flag {
		NONE, START, END
	}

	private Flag flag = Flag.NONE;

	/**
	 * The ordinal of each constant indexes ValueComparator.COMPARATORS in setType, so adding or
	 * reordering constants changes which comparator each type gets.
	 */
	public enum Type {
		NONE, INTEGER, STRING, DECIMAL, DATE, LONG
	};

	private Type type = Type.NONE;
	/**
	 * Stays null until setType is called; the type field's NONE default does not install a
	 * converter by itself.
	 */
	private TypeConverter typeConverter;
	private String dateFormat;
	private String namespacePrefix;
	private List<Namespace> declaredNamespaces;

	private ValueMapper valueMapper;

	public ValueMapper getValueMapper() {
		return valueMapper;
	}

	public boolean isNonMappingAble() {
		return nonMappingAble;
	}

	public void setNonMappingAble(boolean nonMappingAble) {
		this.nonMappingAble = nonMappingAble;
	}

	public void setParent(EfaceTag parent) {
		this.parent = parent;
	}

	public EfaceTag getParent() {
		return parent;
	}

	public List<EfaceTag> getChildren() {
		return children;
	}

	public void setTagChecker(TagChecker tagChecker) {
		this.tagChecker = tagChecker;
	}

	public TagChecker getTagChecker() {
		return tagChecker;
	}

	public void setCdata(boolean cdata) {
		this.cdata = cdata;
	}

	public boolean isCdata() {
		return cdata;
	}

	public void setMappedOut(boolean mappedOut) {
		this.mappedOut = mappedOut;
	}

	public boolean isMappedOut() {
		return mappedOut;
	}

	public void setMappedName(String mappedName) {
		this.mappedName = mappedName;
	}

	public String getMappedName() {
		return mappedName;
	}

	/**
	 * A mapped name that differs from the tag name is returned unchanged. When the two are equal,
	 * the template's NameConverter, if any, is applied. For example, tag "userId" with mapped name
	 * "uid" returns "uid", while tag "userId" with mapped name "userId" goes through the
	 * converter.
	 */
	public String getConvertedName(TemplateDefinition tmplDef) {
		if (!Strings.equals(mappedName, tagName)) {
			return mappedName;
		} else {
			NameConverter nameConverter = tmplDef.getNameConverter();
			if (nameConverter != null) {
				return nameConverter.convert(mappedName);
			} else {
				return mappedName;
			}
		}
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setIgnoredMapping(boolean ignoredMapping) {
		this.ignoredMapping = ignoredMapping;
	}

	public boolean isIgnoredMapping() {
		return ignoredMapping;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isRequired() {
		return required;
	}

	public void setCreator(ValueCreator creator) {
		this.creator = creator;
	}

	public ValueCreator getCreator() {
		return creator;
	}

	public void setComparator(ValueComparator comparator) {
		this.comparator = comparator;
	}

	public ValueComparator getComparator() {
		return comparator;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public void setSizeChecker(SizeChecker sizeChecker) {
		this.sizeChecker = sizeChecker;
	}

	public boolean isTruncated() {
		return this.truncated;
	}

	public void setTruncated(boolean truncated) {
		this.truncated = truncated;
	}

	public SizeChecker getSizeChecker() {
		return sizeChecker;
	}

	/**
	 * The child's root is copied at the moment it is added: this tag's root, or this tag if it has
	 * none. A subtree assembled before its own top is attached keeps the root it had then, so
	 * trees must be built from the top down for every node to share one root.
	 */
	public void addChild(EfaceTag newTag) {
		newTag.setParent(this);
		newTag.setRoot(getRoot() == null ? this : getRoot());

		if (this.getChildren() == null) {
			this.children = new ArrayList<EfaceTag>();
		}

		this.children.add(newTag);
	}

	/**
	 * Walks every ancestor and prepends each one whose mappedOut flag is false, each followed by a
	 * dot. For a chain a > b(mappedOut) > c > this, the result is "a.c.". The result has a
	 * trailing dot, and a top-level tag returns "".
	 */
	public String getMappedParents() {
		String parents = "";
		EfaceTag parentTag = this.getParent();
		while (parentTag != null) {
			if (!parentTag.isMappedOut()) {
				parents = parentTag.getTagName() + "." + parents;
			}
			parentTag = parentTag.getParent();
		}
		return parents;
	}

	public void setAllowMultiple(boolean allowMultiple) {
		this.allowMultiple = allowMultiple;
	}

	public boolean isAllowMultiple() {
		return allowMultiple;
	}

	public void setRoot(EfaceTag root) {
		this.root = root;
	}

	public EfaceTag getRoot() {
		return root;
	}

	public void setContextMapping(String contextMapping) {
		this.contextMapping = contextMapping;
	}

	public String getContextMapping() {
		return contextMapping;
	}

	public void setTrim(boolean trim) {
		this.trim = trim;
	}

	public boolean isTrim() {
		return trim;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescriptionName() {
		return descriptionName;
	}

	public void setDescriptionName(String descriptionName) {
		this.descriptionName = descriptionName;
	}

	public Map<String, String> getDescriptionMap() {
		return descriptionMap;
	}

	public void setDescriptionMap(Map<String, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public Callback getCallback() {
		return callback;
	}

	public void setValueMapping(String valueMapping) {
		this.valueMapping = valueMapping;
	}

	public String getValueMapping() {
		return valueMapping;
	}

	public void setEmptyDefault(String emptyDefault) {
		this.emptyDefault = emptyDefault;
	}

	public String getEmptyDefault() {
		return emptyDefault;
	}

	public void setExportName(String exportName) {
		this.exportName = exportName;
	}

	public String getExportName() {
		return exportName;
	}

	public void setImportName(String importName) {
		this.importName = importName;
	}

	public String getImportName() {
		return importName;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getClazz() {
		return this.clazz;
	}

	public void setProp(String prop) {
		this.prop = prop;
	}

	public String getProp() {
		return this.prop;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}

	public Flag getFlag() {
		return this.flag;
	}

	/**
	 * A null type throws at type.ordinal(). The comparator is looked up by ordinal, and the
	 * converter switch gives STRING, NONE and any other case the string converter. INTEGER, LONG
	 * and DECIMAL share singleton instances. DATE builds a new DateConverter from the current
	 * dateFormat, so changing the format later does not affect an existing converter.
	 */
	public void setType(Type type) {
		this.type = type;
		this.setComparator(ValueComparator.COMPARATORS[type.ordinal()]);

		switch (this.type) {
		case INTEGER:
			this.setTypeConverter(IntegerConverter.getInstance());
			break;
		case LONG:
			this.setTypeConverter(LongConverter.getInstance());
			break;
		case DECIMAL:
			this.setTypeConverter(DecimalConverter.getInstance());
			break;
		case DATE:
			this.setTypeConverter(new DateConverter(this.dateFormat));
			break;
		case STRING:
		case NONE:
		default:
			this.setTypeConverter(StringConverter.getInstance());
		}
	}

	public Type getType() {
		return this.type;
	}

	public void setDateFormat(String fmt) {
		this.dateFormat = fmt;
	}

	public String getDateFormat() {
		return this.dateFormat;
	}

	public void setNamespacePrefix(String namespacePrefix) {
		this.namespacePrefix = namespacePrefix;
	}

	public String getNamespacePrefix() {
		return this.namespacePrefix;
	}

	public void setDeclaredNamespaces(List<Namespace> declaredNamespaces) {
		this.declaredNamespaces = declaredNamespaces;
	}

	public List<Namespace> getDeclaredNamespaces() {
		return this.declaredNamespaces;
	}

	/**
	 * Searches this tag's declared namespaces first and then recurses to the parent, so the
	 * nearest declaration of a prefix wins; returns null when no ancestor declares it. The
	 * declared-namespace list is iterated directly, so it must be set on this tag and on each
	 * ancestor reached.
	 */
	public Namespace getNamespace(String prefix) {
		for (Namespace ns : this.getDeclaredNamespaces()) {
			if (ns.getPrefix().equals(prefix)) {
				return ns;
			}
		}

		EfaceTag parentTag = this.getParent();
		if (parentTag != null) {
			return this.getParent().getNamespace(prefix);
		} else {
			return null;
		}
	}

	public void setValueMapper(ValueMapper valueMapper) {
		this.valueMapper = valueMapper;
	}

	public void setTypeConverter(TypeConverter typeConverter) {
		this.typeConverter = typeConverter;
	}

	public TypeConverter getTypeConverter() {
		return this.typeConverter;
	}

	@Override
	public String toString() {
		// Lists the configuration fields but not root, parent or children, so printing a tag does
		// not walk the tree.
		return "EfaceTag [tagChecker=" + tagChecker + ", leaf=" + leaf + ", description=" + description + ", descriptionName=" + descriptionName + ", descriptionMap=" + descriptionMap
				+ ", comparator=" + comparator + ", callback=" + callback + ", cdata=" + cdata + ", mappedOut=" + mappedOut + ", required=" + required + ", tagName=" + tagName + ", mappedName="
				+ mappedName + ", defaultValue=" + defaultValue + ", ignoredMapping=" + ignoredMapping + ", creator=" + creator + ", sizeChecker=" + sizeChecker + ", nullable=" + nullable
				+ ", trim=" + trim + ", truncated=" + truncated + ", allowMultiple=" + allowMultiple + ", contextMapping=" + contextMapping + ", valueMapping=" + valueMapping + ", emptyDefault="
				+ emptyDefault + ", exportName=" + exportName + ", importName=" + importName + ", nonMappingAble=" + nonMappingAble + ", clazz=" + clazz + ", prop=" + prop + ", remark=" + remark
				+ ", flag=" + flag + ", type=" + type + ", typeConverter=" + typeConverter + ", dateFormat=" + dateFormat + ", namespacePrefix=" + namespacePrefix + ", declaredNamespaces="
				+ declaredNamespaces + ", valueMapper=" + valueMapper + "]";
	}

}
