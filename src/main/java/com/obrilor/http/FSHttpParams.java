/*
 * Holds query parameters in a LinkedHashMap and builds a query string from them. Each pair is
 * written as key=value, and pairs are joined with '&' in the order the keys were first put.
 */
package com.obrilor.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query parameters of a request, in the order they were put.
 */
public class FSHttpParams {
    /**
     * Putting a key that is already present replaces its value but keeps the key's first position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public static FSHttpParams newParams() {
        return new FSHttpParams();
    }

    /**
     * Returns this instance so that calls can be chained, as in newParams().put("a", "1").put("b",
     * "x").
     */
    public FSHttpParams put(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * The URL-encoded query: a=1&b=x%20y.
     */
    public String toQuery() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values go through URLEncoder's form encoding in UTF-8. A null value
                // goes through String.valueOf, so it is sent as the text null.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
