package com.bytedance.ttgame.module.database.api;

/** The SDK database's user_info table: user info, one value per key. */
public interface UserInfoDao {

    /**
     * One value per key, so saving a key again replaces the earlier value.
     */
    void save(String key, String value);

    /** The saved value, or null if there is none for key. */
    String load(String key);
}
