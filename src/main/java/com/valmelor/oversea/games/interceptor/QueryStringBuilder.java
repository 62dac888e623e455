/*
 * Copies into a TreeMap, so keys come out in natural String order whatever map is passed. For
 * {b=2, a=1} it returns "a=1&b=2", and an empty map gives "".
 */
package com.valmelor.oversea.games.interceptor;

import java.util.Map;
import java.util.TreeMap;

/**
 * Joins parameters as "k=v&amp;k=v" in key order, so that the client and the server sign the same
 * text. Values are taken as they are.
 */
final class QueryStringBuilder {

    private QueryStringBuilder() {
    }

    static String build(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }
}
