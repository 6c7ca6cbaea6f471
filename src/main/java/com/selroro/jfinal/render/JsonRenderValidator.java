/*
 * Validator base whose failures render as JSON. Each addError is recorded in a key-to-message map
 * and also passed to the parent. handleError then sends a code-1 ResponseStatus with those
 * messages added as top-level entries.
 */
package com.selroro.jfinal.render;

import com.jfinal.core.Controller;
import com.jfinal.validate.Validator;
import com.selroro.jfinal.response.ResponseStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供了一个基础的验证类
 * <p>
 * 当有错误是，自动消息的输出
 */
public abstract class JsonRenderValidator extends Validator {

    private Map<String, String> errorMessageMap;

    @Override
    protected void addError(String errorKey, String errorMessage) {
        invalid = true;
        if (null == errorMessageMap) {
            errorMessageMap = new HashMap<>();
        }
        errorMessageMap.put(errorKey, errorMessage);
        super.addError(errorKey, errorMessage);
    }

    @Override
    protected void handleError(Controller c) {
        ResponseStatus rs = ResponseStatus.newFailure();
        if (null != errorMessageMap) {
            // toMap returns the live map, so putAll adds the error entries to the reply itself.
            rs.toMap().putAll(errorMessageMap);
        }
        c.renderJson(rs.toMap());
    }
}
