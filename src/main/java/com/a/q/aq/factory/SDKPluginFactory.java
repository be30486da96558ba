/*
 * Keeps a registry from plugin type numbers to class names, read from the assets file
 * plugin_config.xml, and builds plugins by reflection from those names. loadPluginInfo must run
 * before isSupportPlugin, initPlugin or initPluginByContext, since the registry starts empty and
 * only that method fills it. The Activity-based builders pass the SDK's current context, or a
 * caller's Activity, to a one-argument constructor. The Application-based builder passes the given
 * Application instead. The class also merges developer settings from assets and META-INF into an
 * AQSDKParams and reads the manifest meta-data. Every builder reports a failure by printing or
 * logging it and returning null, never by throwing.
 */
package com.a.q.aq.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.SDKUtils;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SDK动态加载插件模块
 */
public class SDKPluginFactory {
    private final static String TAG = SDKPluginFactory.class.getSimpleName();

    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static SDKPluginFactory instance;

    public static SDKPluginFactory getInstance() {
        if (instance == null) {
            instance = new SDKPluginFactory();
        }
        return instance;
    }

    /**
     * Filled only by loadPluginInfo; a later plugin tag with the same type number replaces the
     * earlier class name.
     */
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private SDKPluginFactory() {
    }

    public boolean isSupportPlugin(int plugin) {
        return supportedPlugins.containsKey(plugin);
    }

    /**
     * Returns null for a type that is not registered.
     */
    private String getPluginName(int plugin) {
        if (isSupportPlugin(plugin)) {
            return supportedPlugins.get(plugin);
        } else {
            return null;
        }
    }

    /**
     * 从Manifest文件中获取metadata
     */
    public Bundle getMetaData(Context context) {
        Bundle metaData = null;
        try {
            // Asks for meta-data explicitly; without GET_META_DATA, ai.metaData would not be
            // filled in.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                metaData = ai.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Never returns null: an unknown package or a missing meta-data section both give an empty
        // Bundle.
        return metaData == null ? new Bundle() : metaData;
    }

    /**
     * 获取SDK参数业务对象
     */
    public AQSDKParams getSDKParams(Context context) {
        //获取assets配置文件中的信息
        Map<String, String> assMap = SDKUtils.getAssetPropConfig(context, "developer_config.properties");
        //获取MetaInfo中的配置信息
        Map<String, String> metaMap = SDKUtils.getMetaInfoPropConfig(context, "developer_config.properties");
        if (metaMap != null) {
            //两者兼容，MetaInfo中的优先
            if (assMap == null) {
                assMap = metaMap;
            } else {
                // putAll lets META-INF values override asset values with the same key; asset
                // timeout=10 with meta timeout=20 gives 20. The asset map itself is modified.
                assMap.putAll(metaMap);
            }
        }
        // When neither source gives a map, AQSDKParams receives null.
        return new AQSDKParams(assMap);
    }

    /**
     * 初始化插件
     *
     * @param pluginType
     * @return
     */
    public Object initPlugin(int pluginType) {
        Object obj = null;
        // An unregistered type returns null before any reflection is tried.
        if (!isSupportPlugin(pluginType)) {
            AQLogUtil.i(TAG, "The config of the AQSDK is not support plugin type:" + pluginType);
            return obj;
        }
        String pluginName = getPluginName(pluginType);
        AQLogUtil.iT("initPlugin", pluginName);
        Class localClass;
        try {
            localClass = Class.forName(pluginName);
            AQLogUtil.iT(TAG, "pluginName=" + pluginName + ",localClass=" + localClass + ",AQSDK.getInstance().getContext()=" + AQSDK.getInstance().getContext());
            // getDeclaredConstructor wants a constructor with exactly one Activity parameter; if
            // there is none, or construction fails, the exception is printed and null is returned.
            Constructor localConstructor = localClass.getDeclaredConstructor(Activity.class);
            obj = localConstructor.newInstance(AQSDK.getInstance().getContext());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 初始化插件
     *
     * @param pluginType
     * @param app
     * @return
     */
    public Object initPluginByContext(int pluginType, Application app) {
        Object obj = null;
        // A null Application is treated like an unsupported type and gives the same log line.
        if (!isSupportPlugin(pluginType) || app == null) {
            AQLogUtil.i(TAG, "The config of the AQSDK is not support plugin type:" + pluginType);
            return obj;
        }
        String pluginName = getPluginName(pluginType);
        AQLogUtil.iT("initPlugin", pluginName);
        Class localClass;
        try {
            localClass = Class.forName(pluginName);
            AQLogUtil.i(TAG, "pluginName=" + pluginName + ",localClass=" + localClass + ",getContext()=" + app.getClass());
            // Same as initPlugin, but the constructor must take one Application parameter.
            Constructor localConstructor = localClass.getDeclaredConstructor(Application.class);
            obj = localConstructor.newInstance(app);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 读取插件列表
     *
     * @param context
     */
    public void loadPluginInfo(Context context) {
        String pluginStr = SDKUtils.getAssetConfigs(context, "plugin_config.xml");
        // A missing asset leaves the registry unchanged.
        if (pluginStr == null) {
            AQLogUtil.e(TAG, "fail to load plugin_config.xml");
            return;
        }
        AQLogUtil.i(TAG, "The plugin Str:" + pluginStr);

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            StringReader sr = new StringReader(pluginStr);
            xmlPullParser.setInput(sr);

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if ("plugin".equals(xmlPullParser.getName())) {
                            // Attributes are read by position, not by name: the first must be the
                            // class name and the second the type number.
                            String curPlugin = xmlPullParser.getAttributeValue(0);
                            // A second attribute that is not a number throws
                            // NumberFormatException, which is not caught here. Plugins parsed
                            // before that tag stay registered.
                            int pluginType = Integer.parseInt(xmlPullParser.getAttributeValue(1));
                            supportedPlugins.put(pluginType, curPlugin);
                            AQLogUtil.i(TAG, "Curr Supported Plugin: " + pluginType + "; name:" + curPlugin);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载插件。
     *
     * @param className 插件名称
     * @param context   运行上下文
     * @return 实例化的Object
     */
    public Object loadObject(String className, Activity context) {
        Object loadObj = null;
        Class cb = null;
        AQLogUtil.iT("SDKPluginFactory-loadObject", className);
        try {
            cb = Class.forName(className);
            // getConstructor finds public constructors only, unlike the getDeclaredConstructor
            // lookup in initPlugin.
            Constructor ct = cb.getConstructor(Activity.class);
            loadObj = ct.newInstance(context);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            // A missing class is only logged, without a stack trace, and null is returned.
            AQLogUtil.iT("找不到类:", className);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return loadObj;
    }

    public Object loadObjectWithParam(String className, Activity context, HashMap<String, String> params) {
        Object loadObj = null;
        Class cb = null;
        AQLogUtil.iT("SDKPluginFactory-loadObject", className);
        try {
            cb = Class.forName(className);
            // The constructor's second parameter must be declared as HashMap exactly; one declared
            // as Map is not matched.
            Constructor ct = cb.getConstructor(new Class[]{Activity.class, HashMap.class});
            loadObj = ct.newInstance(context, params);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            AQLogUtil.iT("找不到类:", className);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return loadObj;
    }
}
