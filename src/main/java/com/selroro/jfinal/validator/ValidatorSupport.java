/*
 * Shared entry point for the validators. validate treats null or a blank string as missing,
 * answering 必填参数 only when the parameter is required and accepting it otherwise. Non-blank strings
 * go to the subclass's detailValidate, and any non-String value is accepted. A null result means
 * the value is valid.
 */
package com.selroro.jfinal.validator;

import com.jfinal.kit.StrKit;

/**
 * 抽象的验证器
 */
public abstract class ValidatorSupport implements Validator {

    public final boolean required;
    public final String paraName;

    public ValidatorSupport(Boolean required, String paraName) {
        // A null required flag counts as optional.
        this.required = null == required ? false : required;
        this.paraName = paraName;
    }


    public String validate(Object value) {
        if (null == value) {
            return required ? "必填参数" : null;
        }
        if (value instanceof String) {
            String str = (String) value;
            if (StrKit.isBlank(str)) {
                return required ? "必填参数" : null;
            }
            return detailValidate(str);
        }
        return null;
    }

    public abstract String detailValidate(String value);

    protected String illegalParameter() {
        return "'非法参数";
    }
}
