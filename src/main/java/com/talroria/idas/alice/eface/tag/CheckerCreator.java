/*
 * Builds one checker for each constraint attribute on a tag: occurrence count, value range, byte
 * length, regex and custom validators. Each checker parses its attribute once in setTagProperty,
 * failing early with EfaceException on a bad setting, and keeps the parsed form for later check
 * calls. The range and regex checkers check either a single value or each element of a List. The
 * constraint checker also writes nullable/multiple flags onto the tag and registers itself as the
 * tag's size checker.
 */
package com.talroria.idas.alice.eface.tag;

import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.base.Direction;
import com.talroria.idas.alice.eface.base.EfaceException;
import com.talroria.idas.alice.eface.base.SizeChecker;
import com.talroria.idas.alice.eface.base.TagChecker;
import com.talroria.idas.alice.eface.base.ValueComparator;
import com.talroria.idas.alice.eface.checker.CheckerDecorator;
import com.talroria.idas.alice.eface.checker.length.BaseLengthChecker;
import com.talroria.idas.alice.eface.checker.length.FixedLengthChecker;
import com.talroria.idas.alice.eface.checker.length.MaxLengthChecker;
import com.talroria.idas.alice.eface.range.Range;
import com.talroria.idas.alice.eface.range.RangeParser;
import com.talroria.idas.alice.eface.util.ExtraInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 按属性名创建约束检查器：constraint、range、length、regex、validator.
 */
abstract class CheckerCreator {

    /**
     * Any attribute name other than the five listed throws. The name must match exactly, with the
     * same case.
     */
    static CheckerDecorator createConstraintChecker(String attrName) {
        if ("constraint".equals(attrName)) {
            return new ConstraintChecker();
        } else if ("range".equals(attrName)) {
            return new RangeChecker();
        } else if ("length".equals(attrName)) {
            return new LengthChecker();
        } else if ("regex".equals(attrName)) {
            return new RegexChecker();
        } else if ("validator".equals(attrName)) {
            return new ValidatorChecker();
        }
        throw new EfaceException("不支持的约束" + attrName);
    }

    /**
     * 可选标签的空值不做检查，必填标签总是检查
     */
    private static boolean skip(EfaceTag tag, Object value) {
        // && binds tighter than ||, so null is skipped for every tag. Empty text is skipped only
        // when the tag is not required.
        return value == null || !tag.isRequired() && Strings.isEmpty(TagTypeUtils.getText(tag, value));
    }

    /**
     * constraint: "1"一次，"?"可空，"*"可空且可多次，"+"可多次；
     * 可由默认值、上下文映射或生成器取值的标签可以不出现
     */
    private static class ConstraintChecker extends CheckerDecorator implements SizeChecker {
        @Override
        public void setTagProperty(String tagProperty) {
            super.setTagProperty(tagProperty);
            // "1" sets no flags and leaves the tag's nullable and allowMultiple settings
            // untouched. "?" allows zero occurrences, "*" allows zero or many, and "+" allows
            // many.
            if ("?".equals(tagProperty)) {
                tag.setNullable(true);
            } else if ("*".equals(tagProperty)) {
                tag.setNullable(true);
                tag.setAllowMultiple(true);
            } else if ("+".equals(tagProperty)) {
                tag.setAllowMultiple(true);
            } else if (!"1".equals(tagProperty)) {
                throw new EfaceException(tag.getTagName() + "的constraint属性" + tagProperty + "不支持");
            }
            // Registration only happens once the property has passed validation.
            tag.setSizeChecker(this);
        }

        @Override
        public void check(String tagName, int count) {
            // With "+", a count of 0 throws unless the tag is nonMappingAble.
            if (count == 0 && !(tag.isNullable() || tag.isNonMappingAble())) {
                throw new EfaceException(tagName + "标签必须出现");
            }
            // With "1" or "?", a count of 2 throws and reports the actual count.
            if (count > 1 && !tag.isAllowMultiple()) {
                throw new EfaceException(tagName + "标签只能出现一次，实际出现" + count + "次");
            }
        }

    }

    /**
     * range: 按RangeParser的格式，如"1~9,20"，包含两端
     */
    private static class RangeChecker extends CheckerDecorator {
        private Range[] ranges;

        @Override
        public void setTagProperty(String tagProperty) {
            super.setTagProperty(tagProperty);
            // The parse uses the tag's type converter, so the tag type must already be set for
            // bounds to be typed correctly.
            ranges = RangeParser.parse(tagProperty, tag.getTypeConverter());
            ValueComparator comparator = tag.getComparator();
            for (Range range : ranges) {
                boolean valid;
                // At setup, each bound goes to the tag comparator's check: open-ended and
                // single-value items singly, start~end items as a pair. A false result rejects the
                // whole attribute and names that item's expression.
                if (range.getStart() == null) {
                    valid = comparator.check(range.getEnd());
                } else if (range.getEnd() == null || range.getStart() == range.getEnd()) {
                    valid = comparator.check(range.getStart());
                } else {
                    valid = comparator.check(range.getStart(), range.getEnd());
                }
                if (!valid) {
                    throw new EfaceException(tag.getTagName() + "的range属性" + range.getExpression() + "非法");
                }
            }
        }

        @Override
        public Object check(Object value) {
            // For a repeated tag every element is checked, and the first one outside the ranges
            // throws. The input is returned unchanged.
            if (value instanceof List) {
                for (Object o : (List<?>) value) {
                    checkRange(o);
                }
            } else {
                checkRange(value);
            }
            return value;
        }

        private void checkRange(Object value) {
            Object typed = TagTypeUtils.getTypedValue(tag, value);
            // A null typed value, including blank non-String text, passes without any range test.
            if (typed == null) {
                return;
            }
            ValueComparator comparator = tag.getComparator();
            for (Range range : ranges) {
                // Both ends are inclusive, and the first matching item wins. For "1~9,20", the
                // value 20 passes on the second item, while 15 fails both and throws.
                if ((range.getStart() == null || comparator.compareTo(range.getStart(), typed) <= 0)
                        && (range.getEnd() == null || comparator.compareTo(typed, range.getEnd()) <= 0)) {
                    return;
                }
            }
            throw new EfaceException(tag.getTagName() + "的值" + value + "不在范围" + tagProperty + "内");
        }
    }

    /**
     * length: "n"最多n个字节，"=n"正好n个字节
     */
    private static class LengthChecker extends CheckerDecorator {
        private BaseLengthChecker checker;

        @Override
        public void setTagProperty(String tagProperty) {
            super.setTagProperty(tagProperty);
            // "=8" selects the fixed-length checker and "8" the maximum-length one.
            checker = tagProperty.startsWith("=") ? new FixedLengthChecker() : new MaxLengthChecker();
            // setTag has to come before setTagProperty, because the inner checker's error message
            // reads tag.getTagName().
            checker.setTag(tag);
            checker.setTagProperty(tagProperty);
        }

        @Override
        public Object check(Object value) {
            // All checking is delegated to the inner checker chosen at setup.
            return checker.check(value);
        }
    }

    /**
     * regex: 整个值须匹配
     */
    private static class RegexChecker extends CheckerDecorator {
        private Pattern pattern;

        @Override
        public void setTagProperty(String tagProperty) {
            super.setTagProperty(tagProperty);
            try {
                // A bad pattern is wrapped in EfaceException at setup rather than on the first
                // check.
                pattern = Pattern.compile(tagProperty);
            } catch (PatternSyntaxException e) {
                throw new EfaceException(tag.getTagName() + "的regex属性" + tagProperty + "非法", e);
            }
        }

        @Override
        public Object check(Object value) {
            if (value instanceof List) {
                for (Object o : (List<?>) value) {
                    checkRegex(o);
                }
            } else {
                checkRegex(value);
            }
            return value;
        }

        private void checkRegex(Object value) {
            // matches() needs the whole text to match, so "a\d" rejects "xa1". Values are compared
            // through their display text, so dates use the tag's format.
            if (!skip(tag, value) && !pattern.matcher(TagTypeUtils.getText(tag, value)).matches()) {
                throw new EfaceException(tag.getTagName() + "的值" + value + "不匹配" + tagProperty);
            }
        }
    }

    /**
     * validator: ExtraInfoUtils.createObjects的格式，每一项为TagChecker，依次检查
     */
    private static class ValidatorChecker extends CheckerDecorator {
        private final List<TagChecker> validators = new ArrayList<>();

        @Override
        public void setTagProperty(String tagProperty) {
            super.setTagProperty(tagProperty);
            // Any item that is not a TagChecker stops setup. Items before it have already been
            // added to validators.
            for (Object validator : ExtraInfoUtils.createObjects(tagProperty)) {
                if (!(validator instanceof TagChecker)) {
                    throw new EfaceException(tag.getTagName() + "的validator " + validator.getClass().getName()
                            + "没有实现" + TagChecker.class.getName());
                }
                validators.add((TagChecker) validator);
            }
        }

        @Override
        public Object check(Object root, Object value, Direction direction) {
            // The decorated chain runs first. Each validator then receives the value returned by
            // the previous one, so validators may replace the value.
            value = super.check(root, value, direction);
            for (TagChecker validator : validators) {
                value = validator.check(root, value, direction);
            }
            return value;
        }
    }
}
