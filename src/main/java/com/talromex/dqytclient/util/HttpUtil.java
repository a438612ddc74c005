/*
 * Wraps one Android-port Apache HttpClient whose cookie store is shared by all requests, so
 * cookies set by one response are sent on later requests through the same HttpUtil instance. Each
 * method builds a request with its own timeouts, executes it, and returns the trimmed UTF-8 body
 * only when the status is 200. Any other status, and any exception, gives an empty string instead,
 * so callers cannot tell a failed request from an empty body.
 */
package com.talromex.dqytclient.util;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.client.methods.RequestBuilder;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;

import org.json.JSONObject;

public class HttpUtil {

    /**
     * Public so callers can read or seed cookies; the client below is built around this same
     * store.
     */
    public BasicCookieStore cookieStore = new BasicCookieStore();

    public CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(cookieStore).build();

    public HttpUtil() {
    }

    /**
     * Sends params unchanged as the request body, as UTF-8 text. The request allows 10 s to lease
     * a connection and 10 s to connect; no read timeout is set on it.
     */
    public String post(String url, String params) {
        String value = "";
        try {
            HttpUriRequest httpPost = RequestBuilder.post().setUri(new URI(url)).setEntity(new StringEntity(params, "utf-8"))
                    .setConfig(RequestConfig.custom().setConnectionRequestTimeout(10000).setConnectTimeout(10000).build()).build();
            CloseableHttpResponse resp = client.execute(httpPost);
            try {
                if (resp != null) {
                    if (resp.getStatusLine().getStatusCode() == 200) {
                        HttpEntity he = resp.getEntity();
                        value = EntityUtils.toString(he, Charset.forName("UTF-8")).trim();
                    }
                }
            } catch (Exception e) {
                L.w(L.parseException2String(e));
            } finally {
                // Runs whether or not reading the body succeeded, so the response is released
                // either way.
                resp.close();
            }
        } catch (Exception e) {
            L.w(L.parseException2String(e));
        }
        return value;
    }

    /**
     * params must be JSON object text. Each key and its getString value are URL-encoded and joined
     * as key=value&. For example, {"a":"x y"} gives url?a=x+y& with the trailing & left in place.
     * Invalid JSON throws inside the try, and the method returns an empty string.
     */
    public String get(String url, String params) {
        String value = "";
        try {
            StringBuilder paramSb = new StringBuilder();
            JSONObject jsonParams = new JSONObject(params);
            Iterator<String> itKeys = jsonParams.keys();
            while (itKeys.hasNext()) {
                String key = itKeys.next();
                paramSb.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(jsonParams.getString(key), "UTF-8") + "&");
            }
            // The connect timeout here is 15 s, longer than the 10 s used by post.
            HttpUriRequest httpGet = RequestBuilder.get().setUri(new URI(url + "?" + paramSb.toString())).setConfig(RequestConfig.custom().setConnectionRequestTimeout(10000).setConnectTimeout(15000).build())
                    .build();
            CloseableHttpResponse resp = client.execute(httpGet);
            if (resp != null) {
                try {
                    if (resp.getStatusLine().getStatusCode() == 200) {
                        HttpEntity he = resp.getEntity();
                        value = EntityUtils.toString(he, Charset.forName("UTF-8")).trim();
                    }
                } catch (Exception e) {
                    L.w(L.parseException2String(e));
                } finally {
                    resp.close();
                }
                return value;
            }
            resp.close();
        } catch (Exception e) {
            L.w(L.parseException2String(e));
        }
        return value;
    }

    /**
     * Uses the URL exactly as given and allows 30 s both to lease a connection and to connect.
     */
    public String get(String url) {
        String value = "";
        try {
            HttpUriRequest httpGet = RequestBuilder.get().setUri(new URI(url))
                    .setConfig(RequestConfig.custom().setConnectionRequestTimeout(30000).setConnectTimeout(30000).build()).build();
            CloseableHttpResponse resp = client.execute(httpGet);
            if (resp != null) {
                try {
                    if (resp.getStatusLine().getStatusCode() == 200) {
                        HttpEntity he = resp.getEntity();
                        value = EntityUtils.toString(he, Charset.forName("UTF-8")).trim();
                    }
                } catch (Exception e) {
                    L.w(L.parseException2String(e));
                } finally {
                    resp.close();
                }
                return value;
            }
            resp.close();
        } catch (Exception e) {
            L.w(L.parseException2String(e));
        }
        return value;
    }
}
