package com.bytedance.ttgame.module.crash.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

public interface ICrashService extends IModuleApi {

    void addCustomParams(Map<String, String> extraParams);

    void addTags(Map<String, String> tagMap);

    void addSceneTag(String scene);

    /**
     * Mind the order: this overload takes reason before name, while the five-argument one takes
     * name before reason.
     */
    void reportCrash(String reason, String name, String stackTrace);

    void reportCrash(String name, String reason, String stacktrace, Map<String, String> filters,
                     Map<String, String> customParams);

    void setScriptStackCallback(IScriptCallback callback);

    /**
     * Asked while a report is built, so the report carries the game's script (e.g. Lua) stack of
     * that moment.
     */
    interface IScriptCallback {
        String getScriptStack();
    }
}
