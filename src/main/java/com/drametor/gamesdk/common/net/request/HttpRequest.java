/*
 * Each post builds a URL-encoded form from alternating key and value arguments. It sends the form
 * on a new thread to the configured server plus the path, then parses the reply as a JsonObject.
 * The outcome goes back as one runnable on the main looper, which calls onSuccess or the
 * three-argument onFailure.
 */
package com.drametor.gamesdk.common.net.request;

import android.os.Handler;
import android.os.Looper;

import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts form values to the game server off the main thread. The answer
 * {"code":0,"message":"","data":{...}} reaches the listener on the main thread: data read as the
 * given type, or a failure with the HTTP code, the answer's code (-1 without one) and message.
 */
public class HttpRequest {

    /**
     * Bound to the main looper, so listeners run on the UI thread whatever thread called post.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Gson instances are thread-safe, so all request threads share this one.
     */
    private static final Gson GSON = new Gson();

    /** keysAndValues: a key, its value, the next key... */
    public static <T> void post(final String path, final Class<T> type, final CallBackListener<T> listener, final String... keysAndValues) {
        // One thread per call: post returns at once, and concurrent calls may finish in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the connection fails before a status line arrives.
                int httpCode = 0;
                JsonObject answer = null;
                String message;
                try {
                    StringBuilder form = new StringBuilder();
                    // Steps two at a time: ("token", "abc", "amount", "6.5") gives
                    // "token=abc&amount=6.5&". An odd count makes i + 1 run past the end, and the
                    // catch turns that into a failure.
                    for (int i = 0; i < keysAndValues.length; i += 2) {
                        // Only values are URL-encoded, as UTF-8; String.valueOf sends a null value
                        // as the text "null".
                        form.append(keysAndValues[i]).append('=').append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), "UTF-8")).append('&');
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(Urls.getHttpDomainName() + path).openConnection();
                    // Enabling output makes HttpURLConnection send a POST.
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
                    httpCode = connection.getResponseCode();
                    // For an HTTP error status getInputStream throws, so answer stays null and the
                    // failure carries that status with code -1.
                    answer = GSON.fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), JsonObject.class);
                    // If the answer has no message, the exception here is caught, but answer is
                    // already set, so its code still decides the outcome and the message becomes
                    // the exception text.
                    message = answer.get("message").getAsString();
                } catch (Exception e) {
                    message = e.toString();
                }
                // -1 means no answer was parsed, whether the network, the status or the JSON
                // failed.
                final int code = answer == null ? -1 : answer.get("code").getAsInt();
                // Data is parsed only for code 0; an absent data field reaches onSuccess as null.
                final T data = code == 0 ? GSON.fromJson(answer.get("data"), type) : null;
                final int http = httpCode;
                final String text = message;
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            listener.onSuccess(data);
                        } else {
                            // The default three-argument onFailure forwards to the two-argument
                            // one, so a listener may override either.
                            listener.onFailure(http, code, text);
                        }
                    }
                });
            }
        }).start();
    }
}
