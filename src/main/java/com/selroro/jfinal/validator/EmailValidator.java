/*
 * Checks a parameter against an email pattern: a local part, "@", then dot-separated domain
 * labels.
 */
package com.selroro.jfinal.validator;

/**
 * 邮箱地址验证
 */
public class EmailValidator extends RegexValidator {

    public EmailValidator(boolean required, String paraName) {
        super(required, paraName, "^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");
    }
}
