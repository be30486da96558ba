// Stand-in for the Facebook SDK's GameRequestDialog: starts the request as an activity for result and answers from the result the host hands back;
// a request the signed-in user sent is kept for its recipients' GraphRequest.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * show starts an Intent with ACTION_GAME_REQUEST (extra EXTRA_MESSAGE) for REQUEST_CODE. The host
 * answers through onActivityResult(REQUEST_CODE, resultCode, data):
 * RESULT_OK with EXTRA_REQUEST_ID (String) and EXTRA_REQUEST_RECIPIENTS (ArrayList of String) -> onSuccess;
 * RESULT_OK without a request id -> onError; any other result code -> onCancel.
 */
public class GameRequestDialog {
    public static final int REQUEST_CODE = 64210;
    public static final String ACTION_GAME_REQUEST = "com.facebook.share.GAME_REQUEST";
    public static final String EXTRA_MESSAGE = "fb_request_message";
    public static final String EXTRA_REQUEST_ID = "fb_request_id";
    public static final String EXTRA_REQUEST_RECIPIENTS = "fb_request_recipients";

    public static class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                String requestId = data == null ? null : data.getStringExtra(EXTRA_REQUEST_ID);
                if (requestId == null) {
                    callback.onError(new FacebookException("game request result carries no request id"));
                    return;
                }
                ArrayList<String> recipients = data.getStringArrayListExtra(EXTRA_REQUEST_RECIPIENTS);
                recipients = recipients == null ? new ArrayList<String>() : recipients;
                AccessToken sender = AccessToken.getCurrentAccessToken();
                if (sender != null) {
                    GraphRequest.keepGameRequest(requestId, sender.getUserId(), recipients);
                }
                callback.onSuccess(new Result(requestId, recipients));
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra(EXTRA_MESSAGE, content.getMessage());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
