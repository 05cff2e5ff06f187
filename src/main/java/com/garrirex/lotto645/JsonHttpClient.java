/*
 * Sends one HTTP request and parses the reply body as a JSON object. makeHttpRequest URL-encodes
 * the parameter map into a query string and rewrites the target with serverUrl. It then puts the
 * query on the URL for GET, or writes it as the request body for any other method. Any
 * IOException, JSONException or IllegalArgumentException from encoding, connecting, reading or
 * parsing becomes a null return, and the connection is disconnected in finally.
 */
package com.garrirex.lotto645;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP로 JSON을 받는다. AsyncTask의 백그라운드 스레드에서 불린다.
 * 시스템 속성 lotto645.server가 있으면 주어진 URL의 scheme과 host를 그 값으로 바꾼다.
 */
public class JsonHttpClient {

    /** 응답 본문을 JSONObject로 돌려준다. 요청이나 파싱이 실패하면 null. */
    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            // Entries are joined in the HashMap's iteration order, which is unspecified, so
            // parameter order in the query can vary.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            String target = serverUrl(url);
            if ("GET".equals(method) && query.length() > 0) {
                // Uses & when the URL already has a query, so a base of a?x=1 with params y=2
                // becomes a?x=1&y=2.
                target += (target.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setRequestMethod(method);
            // Connecting and reading each give up after 10 seconds; the resulting IOException
            // turns into a null return.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (!"GET".equals(method)) {
                conn.setDoOutput(true);
                // Only non-GET requests carry the encoded parameters as the body;
                // try-with-resources closes the stream before the response is read.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.toString().getBytes("UTF-8"));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 only after it is fully buffered; a body that is not a
            // JSON object throws JSONException and yields null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException | IllegalArgumentException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("lotto645.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        return server + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
    }
}
