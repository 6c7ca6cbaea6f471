/*
 * Rejects a non-blank value unless the whole value matches the pattern through String.matches. For
 * example, pattern "[0-9]+" rejects "12a".
 */
package com.selroro.jfinal.validator;

/**
 * 正则表达式验证
 */
public class RegexValidator extends ValidatorSupport {

    private final String pattern;

    public RegexValidator(Boolean required, String paraName, String pattern) {
        super(required, paraName);
        this.pattern = pattern;
    }

    @Override
    public String detailValidate(String value) {
        return value.matches(pattern) ? null : super.illegalParameter();
    }
}
