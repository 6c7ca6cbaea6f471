package com.selroro.jfinal.json;

import com.alibaba.fastjson.serializer.NameFilter;

/**
 * Writes camelCase names in lower case with underscores, e.g. "pageNumber" gives "page_number".
 * Names without upper case letters, such as "code", stay as they are.
 */
public class LowercaseUnderlineNameFilter implements NameFilter {

    @Override
    public String process(Object object, String name, Object value) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (Character.isUpperCase(c)) {
                if (sb.length() > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
