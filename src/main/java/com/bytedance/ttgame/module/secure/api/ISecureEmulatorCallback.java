package com.bytedance.ttgame.module.secure.api;

/**
 * Answer of the emulator check: the verdict and what decided it, or a failure code and message.
 */
public interface ISecureEmulatorCallback {
    void OnSuccess(boolean isEmulator, String info);

    /**
     * code and msg describe a failed check, not an emulator verdict.
     */
    void OnFailed(int code, String msg);
}
