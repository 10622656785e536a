/*
 * Static helpers for building signed ad links and fetching text over HTTP. formatAdUrl joins the
 * parameters into a key-sorted query string, appends a sign value computed from that string plus
 * the app secret, and puts the base URL in front. get issues a GET request and returns the body as
 * one string, or an empty string when the status is not 200 or the request throws.
 */
package com.yk.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

public class WebUtil {
    public static boolean checkUrlValid(String url) {
        return url != null &&
                (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String formatAdUrl(String urlPrefix, Map<String, String> params, String appSecret) {
        StringBuilder sign = new StringBuilder();
        String[] keys = params.keySet().toArray(new String[0]);
        // Sorting the keys makes the result independent of the map's iteration order; for example,
        // {b=2, a=1} always yields "a=1&b=2".
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; ++i) {
            if (i > 0) {
                sign.append('&');
            }
            String key = keys[i];
            sign.append(key).append('=').append(params.get(key));
        }
        String signStr;
        try {
            // The sign is computed over the URL-decoded, lowercased text with "&app_secret=" and
            // the secret added, while the query itself keeps the raw values; "a=1&b=2" with secret
            // "s" is hashed as "a=1&b=2&app_secret=s".
            signStr = URLDecoder.decode(sign.toString(), "UTF-8");
            signStr = String.format("%s&app_secret=%s", signStr, appSecret);
            signStr = MD5Util.md5(signStr.toLowerCase());
            sign.append('&').append("sign=").append(signStr);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // A "?" is added only when the prefix does not already end with one, so prefix "P" gives
        // "P?a=1&b=2&sign=...".
        if (!urlPrefix.endsWith("?")) {
            sign.insert(0, '?');
        }
        sign.insert(0, urlPrefix);
        return sign.toString();
    }

    public static String get(String url, String contentType) {
        Util.logInfo("get<"+contentType+">: " + url);
        StringBuilder result = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", contentType);
            conn.setConnectTimeout(60*1000);// 设置超时
            conn.connect();
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                String line;
                // readLine drops line terminators, so a multi-line body comes back joined without
                // newlines.
                while ((line = bf.readLine()) != null) {
                    result.append(line);
                }
                bf.close();
            }else {
                Util.logError(String.format("get response code: %s, url: %s", conn.getResponseCode(), url));
            }
        } catch (Exception e) {
            Util.logError(String.format("get url error. url: %s. error: %s", url, e));
        }
        String ret = result.toString();
        Util.logInfo("get return: " + ret);
        return ret;
    }

    public static final String TYPE_FORM_DATA = "multipart/form-data";
    public static final String TYPE_JSON = "application/json";
}
