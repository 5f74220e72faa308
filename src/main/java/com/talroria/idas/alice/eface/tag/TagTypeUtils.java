/*
 * Maps a tag's type attribute onto a tag type plus converter, and moves leaf values between text
 * and typed form. getTypeChecker configures the tag once from the attribute and returns a checker.
 * That checker converts values on every check, using getTypedValue to parse and getText to format.
 * Both helpers read the converter that setType installed on the tag, so they depend on
 * getTypeChecker having run first.
 */
package com.talroria.idas.alice.eface.tag;

import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.base.Direction;
import com.talroria.idas.alice.eface.base.EfaceException;
import com.talroria.idas.alice.eface.checker.CheckerDecorator;
import com.talroria.idas.alice.eface.converter.DateConverter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 标签类型工具：type属性为String、Integer、Long、Decimal或Date:格式.
 */
public abstract class TagTypeUtils {

    /**
     * 解析type属性，设置Tag的类型，返回类型检查器
     * @param tag 节点
     * @param type type属性值
     * @return 类型检查器：接收时把文本转换为类型值，发送时把值转换为文本
     */
    public static CheckerDecorator getTypeChecker(EfaceTag tag, String type) {
        // For "Date:yyyyMMdd", the type name is "Date" and the format is "yyyyMMdd". A type
        // without a colon is used whole as the name.
        String typeName = Strings.substringBefore(type, ":");
        if ("Date".equals(typeName)) {
            // 冒号后为日期格式，须在setType之前设置
            tag.setDateFormat(Strings.substringAfter(type, ":"));
        }
        // An unknown name such as "Int" throws here, before any checker is created.
        tag.setType(toType(typeName));
        return new TypeChecker();
    }

    /**
     * 取生成Bean时属性的Java类型名
     * @param type type属性中冒号前的部分，为空时为String
     * @return Java类型名，Decimal为全名
     */
    public static String getTagType(String type) {
        // An empty type counts as String. Decimal returns the full java.math.BigDecimal name,
        // while the other types return short names.
        switch (toType(Strings.isEmpty(type) ? "String" : type)) {
        case INTEGER:
            return "Integer";
        case LONG:
            return "Long";
        case DECIMAL:
            return BigDecimal.class.getName();
        case DATE:
            return "Date";
        default:
            return "String";
        }
    }

    /**
     * 把值转换为Tag类型的值
     * @param tag 节点
     * @param value 值
     * @return 类型值，空串为null（String类型除外）
     */
    public static Object getTypedValue(EfaceTag tag, Object value) {
        try {
            // Any runtime failure from the converter is rewrapped. For example, "abc" on an
            // Integer tag gives a message naming the tag, the value and the type.
            return tag.getTypeConverter().convert(value);
        } catch (RuntimeException e) {
            throw new EfaceException(tag.getTagName() + "的值" + value + "不是" + tag.getType() + "类型", e);
        }
    }

    /**
     * 取值的文本，日期按Tag的日期格式输出
     * @param tag 节点
     * @param value 值
     * @return 文本，null为空串
     */
    public static String getText(EfaceTag tag, Object value) {
        if (value == null) {
            return "";
        }
        // A Date is formatted with the tag's pattern only when the tag uses a DateConverter.
        // Otherwise it falls through to toString.
        if (value instanceof Date && tag.getTypeConverter() instanceof DateConverter) {
            return ((DateConverter) tag.getTypeConverter()).format((Date) value);
        }
        if (value instanceof BigDecimal) {
            // toPlainString avoids exponent notation, so 1E+3 gives "1000" rather than "1E+3".
            // This affects length and regex checks.
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    private static EfaceTag.Type toType(String typeName) {
        if ("String".equals(typeName)) {
            return EfaceTag.Type.STRING;
        } else if ("Integer".equals(typeName)) {
            return EfaceTag.Type.INTEGER;
        } else if ("Long".equals(typeName)) {
            return EfaceTag.Type.LONG;
        } else if ("Decimal".equals(typeName)) {
            return EfaceTag.Type.DECIMAL;
        } else if ("Date".equals(typeName)) {
            return EfaceTag.Type.DATE;
        }
        throw new EfaceException("不支持的类型" + typeName);
    }

    /**
     * 类型检查器，只检查叶子节点
     */
    private static class TypeChecker extends CheckerDecorator {
        @Override
        public Object check(Object root, Object value, Direction direction) {
            value = super.check(root, value, direction);
            // Non-leaf values are returned after the decorated chain runs, with no conversion.
            if (!tag.isLeaf()) {
                return value;
            }
            if (value instanceof List) {
                // A new list is built, so the caller's list is left unmodified.
                List<Object> lst = new ArrayList<>();
                for (Object o : (List<?>) value) {
                    lst.add(convert(o, direction));
                }
                return lst;
            }
            return convert(value, direction);
        }

        private Object convert(Object value, Direction direction) {
            Object typed = getTypedValue(tag, value);
            // On receive, the typed value is returned. On send, it becomes text again, so " 5 " on
            // an Integer tag goes out as "5". Null passes through in both directions.
            if (typed == null || direction == Direction.Dir_Recv) {
                return typed;
            }
            return getText(tag, typed);
        }
    }
}
