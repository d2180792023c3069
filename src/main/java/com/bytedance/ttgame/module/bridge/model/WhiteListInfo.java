package com.bytedance.ttgame.module.bridge.model;

import java.util.List;

/** The whitelist answer: {"code": 0, "message": "...", "data": {"whiteList": ["host", ...]}}. */
public class WhiteListInfo {
    public int code;
    public String message;
    /**
     * Gson leaves data, and its whiteList, null when the answer omits them.
     */
    public Data data;

    public static class Data {
        public List<String> whiteList;
    }
}
