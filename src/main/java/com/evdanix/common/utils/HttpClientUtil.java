/*
 * Makes blocking HTTP calls over HttpURLConnection. toQuery form-encodes a params map in UTF-8.
 * connectPostHttps sends that string as the POST body, and invokeGet appends it to the URL. Both
 * then go through readBody, which decodes the reply as UTF-8 and disconnects.
 */
package com.evdanix.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.util.StreamUtils;

/**
 * 调用 SSO 服务的 http 帮助类。请求失败（连不上、返回 4xx/5xx）时抛出 UncheckedIOException
 */
public class HttpClientUtil {

    /**
     * 以表单方式 POST map 中的参数，返回响应内容
     */
    public static String connectPostHttps(String url, Map<String, String> params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the output stream ends the request body; the response is only read
            // afterwards, in readBody.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(toQuery(params).getBytes(StandardCharsets.UTF_8));
            }
            return readBody(conn);
        } catch (IOException e) {
            throw new UncheckedIOException("POST " + url + " 失败", e);
        }
    }

    /**
     * 把 map 中的参数拼在 url 后 GET，返回响应内容
     */
    public static String invokeGet(String url, Map<String, String> params) {
        try {
            String query = toQuery(params);
            // Example: url "a?x=1" with {y=2} becomes "a?x=1&y=2" and "a" becomes "a?y=2"; an
            // empty map leaves the url untouched, so no bare "?" is added.
            String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            return readBody((HttpURLConnection) new URL(fullUrl).openConnection());
        } catch (IOException e) {
            throw new UncheckedIOException("GET " + url + " 失败", e);
        }
    }

    private static String toQuery(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        // Pairs follow the map's iteration order; a null key or value makes URLEncoder.encode
        // throw a NullPointerException.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Key and value are encoded separately, so an "&" or "=" inside a value becomes %26 or
            // %3D and cannot split the pair; a space becomes "+".
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        try (InputStream in = conn.getInputStream()) {
            return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
        } finally {
            // Disconnecting in finally releases the connection even when reading the body throws.
            conn.disconnect();
        }
    }
}
