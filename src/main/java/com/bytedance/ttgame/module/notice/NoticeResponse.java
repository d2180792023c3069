package com.bytedance.ttgame.module.notice;

import com.bytedance.ttgame.module.notice.api.Notice;

import java.util.List;

/**
 * The SDK server's answer to a notice request: code 0 with the notices, or an error code and
 * message.
 */
public class NoticeResponse {
    public int code;
    public String message;
    /**
     * May be null on success; the callback then passes an empty list.
     */
    public List<Notice> data;
}
