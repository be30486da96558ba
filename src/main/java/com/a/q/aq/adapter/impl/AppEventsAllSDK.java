/*
 * Fans each analytics event out to a list of event plugins that is built once, in the constructor.
 * Construction reads the SDK parameters from the AQSDK singleton and asks SDKPluginFactory for a
 * plugin per enabled type code. Each public event method then logs and forwards the call to every
 * collected plugin in insertion order. AQSDK parameters must already be available when this object
 * is created, or no plugin is ever added and every event becomes a no-op.
 */
package com.a.q.aq.adapter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 放行adapter  不需要业务逻辑
 */
public class AppEventsAllSDK extends AQEventsAdapter {

    protected static final String TAG = "AppEventsAllSDK";
    private Activity context;
    private static AppEventsAllSDK instance;
    private AQPayParams mParam;

    /**
     * Holds plugins in the order they were added; it is empty when the parameters were null or the
     * factory returned null for every type.
     */
    private List<IAppEvents> appEventPlugins = new ArrayList<>();

    public AppEventsAllSDK(Activity context) {
        this.context = context;
        // The plugin set is fixed here, so parameter changes made after construction never add or
        // remove plugins.
        initAppEventPlugin();
    }

    @Override
    public void init() {
        AQLogUtil.iT(TAG, "统计初始化");
        AQLogUtil.iT(TAG, "统计插件数量 == " + appEventPlugins.size());
        // Plugins run in type-code order, so one that throws stops the loop and later plugins do
        // not receive the call.
        for (IAppEvents plugin : appEventPlugins) {
            plugin.init();
        }
    }

    @Override
    public void login(String userId) {
        AQLogUtil.iT(TAG, "统计登录");
        for (IAppEvents plugin : appEventPlugins) {
            plugin.login(userId);
        }
    }

    @Override
    public void register(String userId) {
        AQLogUtil.iT(TAG, "统计注册");
        for (IAppEvents plugin : appEventPlugins) {
            plugin.register(userId);
        }
    }

    @Override
    public void payStart(AQPayParams orderInfo) {
        AQLogUtil.iT(TAG, "统计支付开始");
        for (IAppEvents plugin : appEventPlugins) {
            plugin.payStart(orderInfo);
        }

    }


    @Override
    public void paySucess(AQPayParams orderInfo) {
        AQLogUtil.iT(TAG, "统计支付成功");
        for (IAppEvents plugin : appEventPlugins) {
            plugin.paySucess(orderInfo);
        }
    }

    @Override
    public void payFail(AQPayParams orderInfo) {
        AQLogUtil.iT(TAG, "统计支付失败");
        for (IAppEvents plugin : appEventPlugins) {
            plugin.payFail(orderInfo);
        }
    }

    @Override
    public void exit() {

    }


    @Override
    public void setEvent(String event) {
        AQLogUtil.iT(TAG, "统计事件 " + event);
        for (IAppEvents plugin : appEventPlugins) {
            plugin.setEvent(event);
        }
    }

    @Override
    public void setEvent(ReloInfoData reloInfo) {
        AQLogUtil.iT(TAG, "统计事件 " + reloInfo);
        for (IAppEvents plugin : appEventPlugins) {
            plugin.setEvent(reloInfo);
        }
    }

    @Override
    public void toOLStore() {
        AQLogUtil.iT(TAG, "toOLStore");
        for (IAppEvents plugin : appEventPlugins) {
            plugin.toOLStore();
        }
    }




    private void initAppEventPlugin(){
        AQLogUtil.iT(TAG,"统计插件反射初始化");
        AQSDKParams params = AQSDK.getInstance().getSDKParams();
        // Returning here leaves the plugin list empty for the object's whole lifetime.
        if (params == null) return;
        // event plugin type codes passed to SDKPluginFactory
        int[] pluginTypes = {20, 21, 22, 23, 24, 25, 26, 27};
        for (int pluginType : pluginTypes) {
            // Codes 20 to 22 are always requested, while 23, 24, 26 and 27 each depend on a
            // parameter, and 25 falls to default and is never requested. For example, with
            // openEventFB set to 1, both key strings empty and openEventFireBase not 1, the
            // factory is asked for 20, 21, 22 and 24.
            switch (pluginType) {
                case 20:
                case 21:
                case 22:
                    initEventPlugin(pluginType);
                    break;
                case 23: {
                    // TextUtils.isEmpty treats both null and "" as missing, so an absent key skips
                    // this plugin.
                    if (!TextUtils.isEmpty(params.getString("AppsFlyerAppKey"))) {
                        initEventPlugin(pluginType);
                    }
                }
                break;
                case 24: {
                    // Only the exact value 1 enables this plugin; any other number disables it.
                    if (params.getInt("openEventFB") == 1) {
                        initEventPlugin(pluginType);
                    }
                }
                break;
                case 26: {
                    if (!TextUtils.isEmpty(params.getString("AdjustAppToken"))) {
                        initEventPlugin(pluginType);
                    }
                }
                break;
                case 27: {
                    if (params.getInt("openEventFireBase") == 1) {
                        initEventPlugin(pluginType);
                    }
                }
                break;
                default:
                    break;
            }

        }


    }

    @Override
    public void onImpression(String message, JSONObject impressionData) {
        AQLogUtil.iT(TAG, "toOLStore");
        for (IAppEvents plugin : appEventPlugins) {
            plugin.onImpression(message, impressionData);
        }
    }

    @Override
    public void onAdClick(String message) {
        for (IAppEvents plugin : appEventPlugins) {
            plugin.onAdClick(message);
        }
    }

    /**
     * 反射生成各个运营插件
     */
    private void initEventPlugin(int type) {
        // A null result from the factory is skipped, so an unavailable plugin only shortens the
        // list and does not break the later fan-out loops.
        IAppEvents plugin = (IAppEvents) SDKPluginFactory.getInstance().initPlugin(type);
        if (plugin != null) {
            appEventPlugins.add(plugin);
        }
    }


}
