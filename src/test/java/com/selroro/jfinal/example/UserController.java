/*
 * An example controller whose actions declare their parameter rules in @RequestParams.
 * ParamValidatorInterceptor checks those rules before each action runs, and each action answers
 * through XyController's JSON helpers.
 */
package com.selroro.jfinal.example;

import com.jfinal.aop.Before;
import com.jfinal.plugin.activerecord.Db;
import com.selroro.jfinal.controller.XyController;
import com.selroro.jfinal.response.ResponseStatus;
import com.selroro.jfinal.sql.SqlQueryHelper;
import com.selroro.jfinal.validator.annotation.RequestParams;
import com.selroro.jfinal.validator.interceptor.ParamValidatorInterceptor;

@Before(ParamValidatorInterceptor.class)
public class UserController extends XyController {

    /**
     * Each rule reads type:name:options, and a leading * marks the parameter as required. For
     * String, the options are trim, then minimum and maximum length.
     */
    @RequestParams({"Paging", "String:name:true:0:50", "UnsignedInteger:min_age"})
    public void index() {
        SqlQueryHelper helper = new SqlQueryHelper("users", "id");
        helper.addColumn("id");
        helper.addColumn("name");
        helper.addColumn("age");
        helper.addColumn("email");
        helper.addCondition("email IS NOT NULL");
        // like wraps the value in %, so name=user matches every seeded name.
        helper.addCondition("name", "like", getXRequest().getParameter("name"));
        helper.addCondition("age", ">=", getPara("min_age"));
        respJsonPageModel(helper, User.dao);
    }

    @RequestParams("*Paging")
    public void records() {
        respJsonPageRecord(Db.paginate(getParaPageNumber(), getParaPageSize(), "SELECT *", "FROM users ORDER BY id"));
    }

    @RequestParams("*UnsignedLong:id")
    public void show() {
        User user = User.dao.findById(getParaIdToLong());
        if (null == user) {
            respJsonFailure("用户不存在");
        } else {
            respJsonObject(user);
        }
    }

    @RequestParams("*UnsignedInteger:id")
    public void delete() {
        respJsonSuccessOrFailure(User.dao.deleteById(getParaIdToInt()));
    }

    @Before(UserValidator.class)
    public void save() {
        respJsonSuccessOrFailure(getParaToModel(User.class).save());
    }

    /**
     * [0] names the first URL path segment, such as the 5 in /check/5.
     */
    @RequestParams({"*UnsignedInteger:[0]", "Boolean:b", "Double:d:0:10", "Integer:i:0:10", "Long:l:0:10",
            "String:s:false:1:3", "PageNumber", "PageSize", "UnsignedLong:ul", "String32:s32", "String36:s36",
            "Email:email", "Date:date", "DateTime:datetime"})
    public void check() {
        respJsonStatus(ResponseStatus.newSuccess());
    }

    /**
     * An upload must carry both an id above zero and an image file under avatar.
     */
    @RequestParams({"*UnsignedInteger:id", "*ImageFile:avatar"})
    public void avatar() {
        respJsonObject(0, getFile("avatar").getFileName());
    }
}
