// Stands in for the settings library (com.bytedance.news.common.settings): what a manager needs to fetch
// and store its settings.
package com.bytedance.news.common.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.RequestService;

public class SettingsConfig {
    final Context context;
    final RequestService requestService;

    private SettingsConfig(Builder builder) {
        context = builder.context;
        requestService = builder.requestService;
    }

    public static class Builder {
        private Context context;
        private RequestService requestService;

        public Builder context(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder requestService(RequestService requestService) {
            this.requestService = requestService;
            return this;
        }

        public SettingsConfig build() {
            return new SettingsConfig(this);
        }
    }
}
