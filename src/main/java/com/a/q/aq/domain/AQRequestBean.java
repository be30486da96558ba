/*
 * Holds request parameters in a map that is serialized to a JSON string. URL, action, app id and
 * channel id are kept in separate fields outside that map. Construction reads the app id and
 * channel from the AQSDK singleton and seeds parameter "v" with "1".
 */
package com.a.q.aq.domain;

import com.a.q.aq.plugins.AQSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class AQRequestBean {
    public HashMap<String,Object> paramMaps;
    protected String apiUrl;//请求的接口URL
    protected int action;
    protected int appId;
    protected int channelId;

    public AQRequestBean(){
        supper();
    }
    private void supper() {

        paramMaps = new HashMap<String, Object>();
        appId = AQSDK.getInstance().getSDKAppID();
        channelId = AQSDK.getInstance().getCurrChannel();

        addParam("v","1");
    }
    /**
     * A repeated key replaces the earlier value, so adding "v" overrides the default.
     */
    public void addParam(String key,Object value){
        paramMaps.put(key,value);
    }
    public Object getParam(String key){
        return paramMaps.get(key);
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public int getSDKAppId() {
        return appId;
    }

    public void setSDKAppId(int appId) {
        this.appId = appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Only paramMaps goes into the JSON; apiUrl, action, appId and channelId are left out unless
     * they are also added as parameters.
     */
    public String toJson() {
        JSONObject jsonObject=new JSONObject(paramMaps);
        return jsonObject.toString();
    }

}
