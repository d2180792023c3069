/*
 * Holds the string names used as @BridgeMethod values and event names, grouped by area.
 * PageBridge, GalleryBridgeBase and TitleBridgeBase put these constants into their annotations, so
 * editing a value changes the name a bridge method is registered under.
 */
package app.main;

public interface JsApiNames {
    public static final String ALL_PARAMS = "__all_params__";

    /**
     * Declares no members.
     */
    public static interface Reserved {

    }

    /**
     * Application-level names; GALLERY is bound here by GalleryBridgeBase.
     */
    public static interface AppApiNames {
        public static final String GET_APP_INFO = "getAppInfo";
        public static final String SEND_LOG_V3 = "sendLogV3";
        public static final String REGISTER_EXPERIMENTS = "registerExperiments";
        public static final String GET_EXPERIMENT_VALUE = "getExperimentValue";
        public static final String TRACK_HEADER = "trackHeader";
        public static final String SHARE = "share";
        public static final String GALLERY = "gallery";
    }

    /**
     * Page names mix bare names with view.-prefixed ones, and the prefix is part of the string
     * itself. PageBridge binds CLOSE, OPEN, both view.setNavBar names, view.showEditor, both
     * view.enable names, view.setOrientation and view.openByOutBrowser. TitleBridgeBase binds
     * SET_TITLE.
     */
    public static interface PageApiNames {
        public static final String OPEN = "open";
        public static final String CLOSE = "close";
        public static final String SET_BACK_BUTTON_STYLE = "setBackButtonStyle";
        public static final String SET_STATUS_BAR_STYLE = "setStatusBarStyle";
        public static final String SET_TITLE = "setTitle";
        public static final String SET_SWIPE_ENABLED = "setSwipeEnabled";
        public static final String SET_SWIPE_DISABLED = "setSwipeDisabled";
        public static final String DISABLE_HISTORY = "disableHistory";
        public static final String HIDE_STATUS_BAR = "hideStatusBar";
        public static final String HIDE_NAVIGATION_BAR = "hideNavigationBar";

        /**
         * Page lifecycle names, bare like the commands above.
         */
        public static final String ON_PAGE_VISIBLE = "onPageVisible";
        public static final String ON_PAGE_INVISIBLE = "onPageInvisible";
        public static final String ON_PAGE_STATE_CHANGE = "onPageStateChange";

        public static final String ON_NAV_BAR_VISIBLE = "view.onNavBarVisible";
        public static final String SET_NAV_BAR_VISIBLE = "view.setNavBarVisible";
        public static final String SET_NAV_BAR_INVISIBLE = "view.setNavBarInvisible";
        public static final String SHOW_EDITOR = "view.showEditor";

        public static final String ENABLE_TITLE_BAR = "view.enableTitleBar";
        public static final String ENABLE_NAV_BAR = "view.enableNavBar";

        public static final String SET_ORIENTATION = "view.setOrientation";
        public static final String OPEN_BY_OUT_BROWSER = "view.openByOutBrowser";
        /**
         * ASR and audio names here carry the view. prefix and camel case, unlike the capitalized
         * ASR and audio names in MediaApiNames.
         */
        public static final String ON_ASR_START = "view.onASRStart";
        public static final String ON_ASR_STOP = "view.onASRStop";
        public static final String ON_ASR_ERROR = "view.onASRError";
        public static final String ON_ASR_PARTIAL_RESULT = "view.onASRPartialResult";
        public static final String ON_ASR_FINAL_RESULT = "view.onASRFinalResult";

        public static final String ON_START_PLAY_AUDIO = "view.onStartPlayAudio";
        public static final String ON_COMPLETE_PLAY_AUDIO = "view.onCompletePlayAudio";
        public static final String ON_ERROR_PLAY_AUDIO = "view.onErrorPlayAudio";


    }

    /**
     * Device names, all bare camel case.
     */
    public static interface DeviceApiNames {
        public static final String SET_CLIPBOARD_DATA = "setClipboardData";
        public static final String GET_STATUS_BAR_INFO = "getStatusBarInfo";
        public static final String GET_GPU_INFO = "getGpuInfo";
    }

    /**
     * Media names: the first five are camel case, while the ASR and audio ones start with a
     * capital letter, so ASRStart and view.onASRStart are distinct strings.
     */
    public static interface MediaApiNames {
        public static final String PLAY_VIDEO = "playVideo";
        public static final String PLAY_NATIVE_VIDEO = "playNativeVideo";
        public static final String TAKE_PHOTO = "takePhoto";
        public static final String CONFIRM_UPLOAD_PHOTO = "confirmUploadPhoto";
        public static final String SAVE_IMAGE = "saveImage";

        public static final String ASR_INIT = "ASRInit";
        public static final String ASR_START = "ASRStart";

        public static final String ASR_STOP = "ASRStop";
        public static final String ASR_UN_INIT = "ASRUnInit";
        public static final String START_PLAY_AUDIO = "StartPlayAudio";
        public static final String STOP_PLAY_AUDIO = "StopPlayAudio";
    }

    /**
     * Event and status strings whose style varies from entry to entry (ASR_status, Engine_Start,
     * PartialResult), so each value must be copied exactly, casing included.
     */
    public static interface AsrEventNames {
        public static final String ASR_STATUS = "ASR_status";

        public static final String ENGINE_START = "Engine_Start";

        public static final String ENGINE_STOP = "Engine_Stop";

        public static final String ENGINE_ERROR = "Engine_Error";
        public static final String ERROR = "Error";

        public static final String PARTIAL_RESULT = "PartialResult";

        public static final String ASR_RESULT = "ASR_Result";
        public static final String FINAL_RESULT_SUCCESS = "FinalResultSuccess";
        public static final String FINAL_RESULT_FAILED = "FinalResultFailed";

        public static final String VOICE_ID = "Voice_Id";

    }

    /**
     * Network names: the four commands are bare, while the three result names carry the network.
     * prefix.
     */
    public static interface NetworkApiNames {
        public static final String GET_INFO = "getInfo";
        public static final String RESOLVE_HOST_NAME = "resolveHostName";
        public static final String PING_METHOD = "pingMethod";
        public static final String DOWNLOAD_SPEED = "downloadSpeed";
        public static final String ON_PING_RESULT = "network.onPingResult";
        public static final String ON_DOWNLOAD_SPEED_RESULT = "network.onDownloadSpeedResult";
        public static final String ON_RESOLVE_HOST_NAME_RESULT = "network.onResolveHostNameResult";
    }

}
