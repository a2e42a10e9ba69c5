// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.YWAPI, the entry point of the chat service.
// There is no chat server here: each user id gets one in-memory kit (see YWIMKit), and the global
// configuration is the default one.
package com.alibaba.mobileim;

import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {

    private static final Map<String, YWIMKit> kits = new HashMap<>();
    private static final YWSDKGlobalConfig globalConfig = new YWSDKGlobalConfig(null);

    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        YWIMKit kit = kits.get(userId + "/" + appKey);
        if (kit == null) {
            kit = new YWIMKit();
            kits.put(userId + "/" + appKey, kit);
        }
        return kit;
    }

    public static YWSDKGlobalConfig getYWSDKGlobalConfig() {
        return globalConfig;
    }
}
