/*
 * Sends asynchronous HTTP requests to the quiz API by putting one fixed base URL, made of the
 * scheme, the server host and the app path, in front of each relative path. All three request
 * methods share one static client, and picture URLs are built from the same base plus a picture
 * segment.
 */
package com.solbedor.onequestion.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

public class APIRestClient {
    private static final String HTTP_STRING = "https://";
    /**
     * The host comes from the "api.server" system property, with a fallback host when it is unset,
     * and is read once when the class loads.
     */
    private static String API_SERVER_IP_ADDRESS = System.getProperty("api.server", "quiz-server.example");
    private static final String API_APP_NAME = "/one_question/api";
    /**
     * Built once at class load from the host read just above.
     */
    public static final String IMAGE_PREFIX = HTTP_STRING + API_SERVER_IP_ADDRESS + API_APP_NAME + "/picture/";

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(context, getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(Context context, String url, StringEntity se, AsyncHttpResponseHandler responseHandler) {
        // The string entity is sent as the request body with an application/json content type.
        client.post(context, getAbsoluteUrl(url), se, "application/json", responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return getBaseURL() + relativeUrl;
    }

    private static String getBaseURL() {
        return HTTP_STRING + API_SERVER_IP_ADDRESS + API_APP_NAME;
    }
}
