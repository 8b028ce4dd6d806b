/*
 * Sends form POSTs through one Volley queue that all callers share. post builds a StringRequest
 * whose form body is the given params map, tags it, logs it, and queues it.
 */
package com.prisavan.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Form POSTs on one Volley request queue; responses and errors are delivered on the main thread.
 */
public class HttpClient {
    private static RequestQueue queue;

    public static void post(Context context, String tag, String url, final String description, final Map<String, String> params,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The queue is made on the first post, from the application context, so it does not hold
        // on to the calling screen.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        LogHelper.debug("HttpClient", description + " " + url + " " + params);
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Caching is off, so every post reaches the server instead of reusing an earlier answer.
        request.setShouldCache(false);
        request.setTag(tag);
        queue.add(request);
    }
}
