/*
 * Base controller that reads paging and id parameters, binds request parameters to a bean, and
 * renders every reply as a JSON map built by ResponseStatus. Success replies carry code 0 and,
 * when given, the payload under "data"; failure replies carry code 1 and an optional "msg". Both
 * paging responders turn a Page into a map of total, total_page, page_size, page_number and rows,
 * then send it through respJsonObject, so the page ends up under "data". getXRequest depends on
 * XHttpServletRequestHandler having wrapped the request earlier in the handler chain.
 */
package com.selroro.jfinal.controller;

import com.jfinal.core.Controller;
import com.jfinal.core.Injector;
import com.jfinal.kit.Ret;
import com.jfinal.kit.StrKit;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.plugin.activerecord.Page;
import com.jfinal.plugin.activerecord.Record;
import com.selroro.jfinal.http.XHttpServletRequest;
import com.selroro.jfinal.response.ResponseStatus;
import com.selroro.jfinal.sql.SqlQueryHelper;

public class XyController extends Controller {

    /**
     * 获取第{page_number}页，（简化控制器代码）
     */
    protected Integer getParaPageNumber() {
        return super.getParaToInt("page_number", 1);
    }

    /**
     * 获取每页n条数据，（简化控制器代码）
     */
    protected Integer getParaPageSize() {
        return super.getParaToInt("page_size", 10);
    }

    protected Long getParaIdToLong() {
        return super.getParaToLong("id");
    }

    protected Integer getParaIdToInt() {
        return super.getParaToInt("id");
    }

    /**
     * 从request中注入
     */
    protected <T> T getParaToModel(Class<T> modelClass) {
        return Injector.injectBean(modelClass, null, super.getRequest(), false);
    }

    /**
     * <p>
     * 响应 Json 成功
     * </p>
     */
    protected void respJsonSuccess() {
        super.renderJson(ResponseStatus.newSuccess().toMap());
    }

    /**
     * 响应带一个数据对象的 json 数据
     */
    protected void respJsonObject(Object data) {
        super.renderJson(ResponseStatus.newSuccess(data).toMap());
    }

    /**
     * 分页查询方法，
     */
    protected void respJsonPageModel(Page<? extends Model> page) {
        // Example: 45 rows at 10 per page, on page 2, renders {code:0, data:{total:45,
        // total_page:5, page_size:10, page_number:2, rows:[...]}}.
        this.respJsonObject(Ret.create("total", page.getTotalRow())
                .put("total_page", page.getTotalPage())
                .put("page_size", page.getPageSize())
                .put("page_number", page.getPageNumber())
                .put("rows", page.getList())
                .getData()
        );
    }

    /**
     * <p>
     * 分页查询方法
     * </p>
     */
    protected void respJsonPageModel(SqlQueryHelper helper, Model model) {
        // Paging values come from "page_number" and "page_size"; a missing one reads as page 1 or
        // 10 rows. Both SQL parts and the parameters must come from the same helper so the "?"
        // placeholders line up with getQueryParas.
        this.respJsonPageModel(model.paginate(this.getParaPageNumber(), this.getParaPageSize(), helper.getSqlSelect(),
                helper.getSqlExceptSelect(), helper.getQueryParas()));
    }

    /**
     * 分页查询方法，
     */
    protected void respJsonPageRecord(Page<? extends Record> page) {
        // Builds the same envelope as the Model overload, for queries that return Record pages
        // instead of Model pages.
        this.respJsonObject(Ret.create("total", page.getTotalRow())
                .put("total_page", page.getTotalPage())
                .put("page_size", page.getPageSize())
                .put("page_number", page.getPageNumber())
                .put("rows", page.getList())
                .getData()
        );
    }

    /**
     * 响应 Json 失败
     * <br>默认状态码为1
     */
    protected void respJsonFailure() {
        super.renderJson(ResponseStatus.newFailure().toMap());
    }

    /**
     * 响应 Json 失败, 默认状态码为 1
     */
    protected void respJsonFailure(String msg) {
        ResponseStatus rs = ResponseStatus.newFailure();
        if (StrKit.notBlank(msg)) {
            // A blank message is dropped, so the reply is just {code:1}, the same as
            // respJsonFailure().
            rs.set("msg", msg);
        }
        super.renderJson(rs.toMap());
    }

    /**
     * 如果 status 为true，将响应成功状态，反正则响应失败的状态
     *
     * @param status 状态
     */
    protected void respJsonSuccessOrFailure(boolean status) {
        if (status) {
            respJsonSuccess();
        } else {
            respJsonFailure();
        }
    }

    /**
     * 响应带一个错误码和消息的 json 数据
     */
    protected void respJsonObject(int code, String msg) {
        // Any code can be sent here. A null msg leaves only the "code" key, because
        // ResponseStatus.set ignores null values.
        super.renderJson(new ResponseStatus(code, msg).toMap());
    }


    /**
     * 自定义响应状态
     */
    protected void respJsonStatus(ResponseStatus rs) {
        super.renderJson(rs.toMap());
    }

    /**
     * 获取一个X请求
     */
    protected XHttpServletRequest getXRequest() {
        // Throws ClassCastException unless XHttpServletRequestHandler replaced the request before
        // this controller ran.
        return (XHttpServletRequest) super.getRequest();
    }
}
