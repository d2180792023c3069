package com.bytedance.ttgame.module.database.api;

/** The SDK database's fusion_user_info table: fusion user info, one value per key. */
public interface FusionUserInfoDao {

    /**
     * One value per key, so saving a key again replaces the earlier value.
     */
    void save(String key, String value);

    /** The saved value, or null if there is none for key. */
    String load(String key);
}
