/*
 * Holds a required flag, a parameter name and a type string for an upload parameter.
 * detailValidate returns null for every value, so only ValidatorSupport's required/blank check can
 * reject one.
 */
package com.selroro.jfinal.validator;

/**
 * 文件上传类型验证
 */
public class FileUploadValidator extends ValidatorSupport {

    public final String type;

    public FileUploadValidator(Boolean required, String paraName, String type) {
        super(required, paraName);
        this.type = type;
    }

    @Override
    public String detailValidate(String value) {
        return null;
    }
}
