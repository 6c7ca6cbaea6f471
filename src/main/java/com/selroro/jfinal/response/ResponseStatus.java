/*
 * Builds a JSON reply body as a mutable map that starts with "code" and may hold one more entry:
 * "msg" for failures or custom codes, or "data" for successful payloads. Code 0 means success and
 * code 1 means failure. toMap hands out the live map, so any later edits made through it change
 * the reply.
 */
package com.selroro.jfinal.response;

import java.util.HashMap;
import java.util.Map;

/**
 * 响应状态定义
 */
public class ResponseStatus {

    private Map<String, Object> data;

    {
        data = new HashMap<>();
    }

    public ResponseStatus(int code) {
        this(code, null);
    }

    public ResponseStatus(int code, String message) {
        this(code, "msg", message);
    }

    public ResponseStatus(int code, String key, Object value) {
        this.set("code", code);
        if (null != value) {
            set(key, value);
        }
    }

    public static ResponseStatus newSuccess() {
        return new ResponseStatus(0);
    }

    public static ResponseStatus newSuccess(Object data) {
        return new ResponseStatus(0, "data", data);
    }

    public static ResponseStatus newFailure() {
        return newFailure(null);
    }

    public void setContent(Object content) {
        if (null != content) {
            set("content", content);
        }
    }

    public static ResponseStatus newFailure(String msg) {
        return new ResponseStatus(1, msg);
    }

    /**
     * 设置一个 键值隊
     */
    public ResponseStatus set(String key, Object value) {
        // Null or empty keys and null values are ignored silently. This is how the constructors
        // leave out an absent message or payload.
        if (null != key && key.length() > 0 && null != value) {
            data.put(key, value);
        }
        return this;
    }

    public Map<String, Object> toMap() {
        return data;
    }
}
