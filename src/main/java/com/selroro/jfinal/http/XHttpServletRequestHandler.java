/*
 * Replaces each incoming request with an XHttpServletRequest built with the configured jsonBody
 * flag, then passes it down the handler chain, so later handlers and controllers see only the
 * wrapped request.
 */
package com.selroro.jfinal.http;

import com.jfinal.handler.Handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class XHttpServletRequestHandler extends Handler {
    private final boolean jsonBody;

    public XHttpServletRequestHandler(boolean jsonBody) {
        this.jsonBody = jsonBody;
    }

    @Override
    public void handle(String target, HttpServletRequest request, HttpServletResponse response, boolean[] isHandled) {
        super.next.handle(target, new XHttpServletRequest(request, jsonBody), response, isHandled);
    }

}
