package com.selroro.jfinal.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Serves the top-level fields of an application/json object body as request parameters, beside
 * the query and form parameters. With jsonBody false, or another content type, it changes nothing.
 */
public class XHttpServletRequest extends HttpServletRequestWrapper {

    /**
     * All parameters, the JSON fields included; null when the body is not read as JSON.
     */
    private Map<String, String[]> parameterMap;

    public XHttpServletRequest(HttpServletRequest request, boolean jsonBody) {
        super(request);
        String contentType = request.getContentType();
        if (jsonBody && null != contentType && contentType.startsWith("application/json")) {
            parameterMap = new HashMap<>(request.getParameterMap());
            JSONObject body;
            try {
                // The body is read once here, so later getParameter calls read no stream.
                body = JSON.parseObject(request.getReader().lines().collect(Collectors.joining("\n")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            if (null != body) {
                // A field that is also a query or form parameter takes the JSON value; null
                // fields are left out.
                body.forEach((name, value) -> {
                    if (null != value) {
                        parameterMap.put(name, new String[]{value.toString()});
                    }
                });
            }
        }
    }

    @Override
    public String getParameter(String name) {
        if (null == parameterMap) {
            return super.getParameter(name);
        }
        String[] values = parameterMap.get(name);
        return null == values ? null : values[0];
    }

    @Override
    public String[] getParameterValues(String name) {
        return null == parameterMap ? super.getParameterValues(name) : parameterMap.get(name);
    }

    @Override
    public Enumeration<String> getParameterNames() {
        return null == parameterMap ? super.getParameterNames() : Collections.enumeration(parameterMap.keySet());
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        return null == parameterMap ? super.getParameterMap() : Collections.unmodifiableMap(parameterMap);
    }
}
