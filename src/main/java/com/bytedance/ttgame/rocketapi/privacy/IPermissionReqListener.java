package com.bytedance.ttgame.rocketapi.privacy;

/**
 * Answer of Channel.requestPermission: every requested permission with its result
 * (PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED), in the order requested.
 */
public interface IPermissionReqListener {
    /**
     * grantResults[i] is the result of permissions[i]; both arrays have the same length.
     */
    void onPermissionResult(String[] permissions, int[] grantResults);
}
