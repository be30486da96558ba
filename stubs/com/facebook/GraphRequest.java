// Stand-in for the Facebook SDK's GraphRequest: answers "/me/apprequests" (the game requests the signed-in user has
// received) from the requests GameRequestDialog reported sent by a signed-in user; any other request gets no object.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** Game requests by recipient id, each {"id": requestId_recipient, "from": {"id": sender}}. */
    private static final Map<String, JSONArray> RECEIVED = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    /** Keeps a game request the signed-in user sent, so that each recipient finds it. */
    public static synchronized void keepGameRequest(String requestId, String senderId, List<String> recipients) {
        try {
            for (String to : recipients) {
                if (!RECEIVED.containsKey(to)) {
                    RECEIVED.put(to, new JSONArray());
                }
                RECEIVED.get(to).put(new JSONObject().put("id", requestId + "_" + to).put("from", new JSONObject().put("id", senderId)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers on the main thread, as the SDK does for a request started there. */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        if (accessToken == null || !"/me/apprequests".equals(graphPath)) {
            return null;
        }
        synchronized (GraphRequest.class) {
            JSONArray received = RECEIVED.get(accessToken.getUserId());
            try {
                return new JSONObject().put("data", received == null ? new JSONArray() : new JSONArray(received.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
