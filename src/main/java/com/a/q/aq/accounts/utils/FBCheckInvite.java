/*
 * Asks the Facebook Graph API for the current user's app requests, collects the distinct sender
 * ids from the reply and passes them to FBUtil. The request runs asynchronously, and all parsing
 * happens in its completion callback.
 */
package com.a.q.aq.accounts.utils;

import android.text.TextUtils;

import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.FBUtil;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * FB 登录后检查邀请：向 Graph 查询当前用户收到的游戏邀请，把发出邀请的好友 id 交给 FBUtil
 */
public class FBCheckInvite {
    private static final String TAG = "FBCheckInvite";

    /**
     * @param token 刚登录的 FB token，即 AccessToken.getCurrentAccessToken() 所带的 token
     */
    public static void getInvite(String token) {
        AQLogUtil.iT(TAG, "getInvite");
        // The request uses AccessToken.getCurrentAccessToken(), so a Facebook login must already
        // have completed.
        GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/apprequests", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject json = response.getJSONObject();
                // A reply with no JSON body or no "data" array leaves requests null, so the loop
                // runs zero times and no callback follows.
                JSONArray requests = null == json ? null : json.optJSONArray("data");
                List<String> ids = new ArrayList<>();
                for (int i = 0; null != requests && i < requests.length(); i++) {
                    JSONObject from = requests.optJSONObject(i).optJSONObject("from");
                    String id = null == from ? "" : from.optString("id");
                    // Empty sender ids are skipped, and contains() keeps each id once, in
                    // first-seen order; senders 7, 9, 7 give [7, 9].
                    if (!TextUtils.isEmpty(id) && !ids.contains(id)) {
                        ids.add(id);
                    }
                }
                AQLogUtil.iT(TAG, "invited by:" + ids);
                // 没有收到邀请时不回调
                if (ids.size() > 0) {
                    FBUtil.getInstance().onInvitedFromFriendSuccess(ids);
                }
            }
        }).executeAsync();
    }
}
