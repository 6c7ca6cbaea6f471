package com.selroro.jfinal.example;

import com.jfinal.core.Controller;
import com.selroro.jfinal.render.JsonRenderValidator;

/**
 * Guards UserController.save; every error is rendered in one JSON body.
 */
public class UserValidator extends JsonRenderValidator {

    @Override
    protected void validate(Controller c) {
        validateRequiredString("name", "name", "名字不能为空");
        validateEmail("email", "email", "邮箱格式不对");
    }
}
