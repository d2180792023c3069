// Stands in for the settings library (com.bytedance.news.common.settings): fetches one settings dimension.
package com.bytedance.news.common.settings.api;

public interface RequestService {
    Response request();
}
