/*
 * Holds the shared string keys and messages for bridge results; ALL_PARAMS_KEY names parameters
 * that receive the whole JSON parameter object.
 */
package app.main;

public class BridgeKeys {
    public static final String ALL_PARAMS_KEY = "__all_params__";
    public static final String CODE_KEY = "code";
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final String NO_PRIVILEGE = "noPrivilege";
    public static final String ICON_SUCCESS = "icon_success";
    public static final String WEB = "web";
}
