package com.selroro.jfinal.validator;

/**
 * 验证器
 */
public interface Validator {

    /**
     * 验证 obj 是否符合要求
     */
    String validate(Object obj);
}
