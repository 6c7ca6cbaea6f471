/*
 * Checks request parameters before a controller action runs, using the rules in the action
 * method's RequestParams annotation, and runs the action directly when there are no rules. For
 * multipart requests it first rejects uploads when no rule is a file rule, deleting the stored
 * files. Each rule then goes to ValidatorUtils.validate in declaration order. The first error
 * message is rendered as a JSON failure with lowercase underscore names, any uploaded files are
 * deleted, and the action is skipped.
 */
package com.selroro.jfinal.validator.interceptor;

import com.alibaba.fastjson.JSON;
import com.jfinal.aop.Interceptor;
import com.jfinal.aop.Invocation;
import com.jfinal.kit.StrKit;
import com.selroro.jfinal.json.LowercaseUnderlineNameFilter;
import com.selroro.jfinal.response.ResponseStatus;
import com.selroro.jfinal.validator.annotation.RequestParams;
import com.selroro.jfinal.validator.utils.ValidatorUtils;

/**
 * 参数验证的拦截器
 */
public class ParamValidatorInterceptor implements Interceptor {

    public void intercept(Invocation inv) {
        RequestParams rp = inv.getMethod().getAnnotation(RequestParams.class);
        if (null == rp || null == rp.value() || 0 == rp.value().length) {
            inv.invoke();
            return;
        } else {
            //判断上传文件模式下，是否存在非文件上传的参数验证
            String contentType = inv.getController().getRequest().getHeader("Content-Type");
            boolean isMultipart = StrKit.notBlank(contentType) && contentType.startsWith("multipart/form-data");
            if (isMultipart) {
                boolean isNotFileUpload = true;
                for (String v : rp.value()) {
                    // Matches File and ImageFile rules with or without the leading star, e.g.
                    // "*ImageFile:avatar" matches but "String:name" does not.
                    if (v.matches("^\\*?(Image)?File:.+")) {
                        isNotFileUpload = false;
                    }
                }
                if (isNotFileUpload) {
                    if (inv.getController().getFiles().size() > 0) {
                        inv.getController().getFiles().forEach(uploadFile -> uploadFile.getFile().delete());
                        String jsonStr = JSON.toJSONString(ResponseStatus.newFailure("非法的文件上传操作").toMap(),
                                new LowercaseUnderlineNameFilter());
                        inv.getController().renderJson(jsonStr);
                        return;
                    }
                } else {
                    // Calling getFiles makes the controller parse the multipart body here, before
                    // the validators read ordinary parameters.
                    inv.getController().getFiles();
                }
            }

            for (String value : rp.value()) {
                String errorMessage = ValidatorUtils.validate(value, inv.getController());
                if (null != errorMessage) {
                    // Files saved for a rejected request are removed from disk.
                    if (isMultipart) {
                        inv.getController().getFiles().forEach(uploadFile -> uploadFile.getFile().delete());
                    }
                    String jsonStr = JSON.toJSONString(ResponseStatus.newFailure(errorMessage).toMap(),
                            new LowercaseUnderlineNameFilter());
                    inv.getController().renderJson(jsonStr);
                    return;
                }
            }
            inv.invoke();
        }
    }
}
