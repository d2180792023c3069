package com.bytedance.ttgame.module.notice.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.List;
import java.util.Map;

/**
 * Notices (announcements) the SDK server holds for a scene of the game.
 */
public interface INoticeService extends IModuleApi {

    /**
     * Fetches the notices for map's "scene". Missing "game_language" and "game_region" entries
     * are filled in (into map) from the device language and the player's location.
     */
    void fetchNotices(Context context, Map<String, String> map, FetchNoticesCallback callback);

    interface FetchNoticesCallback {
        /**
         * An empty list is a success with no notices, not a failure.
         */
        void onSuccess(List<Notice> notices);

        /**
         * error.getCode() tells missing parameters, network failure and server errors apart.
         */
        void onFail(NoticeFetchError error);
    }
}
