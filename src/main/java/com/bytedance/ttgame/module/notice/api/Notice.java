/*
 * Gson model of one entry in a notice/list answer's data list; each field reads the same-named
 * snake_case key, and an absent key leaves its getter returning null.
 */
package com.bytedance.ttgame.module.notice.api;

import com.google.gson.annotations.SerializedName;

/**
 * One notice of a scene.
 */
public class Notice {
    @SerializedName("notice_id")
    private String noticeId;
    @SerializedName("scene")
    private String scene;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    public String getNoticeId() {
        return noticeId;
    }

    public String getScene() {
        return scene;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
