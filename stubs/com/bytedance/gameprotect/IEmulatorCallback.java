// Stand-in for the game-protection SDK (GameProtect): its emulator check callback.
package com.bytedance.gameprotect;

/**
 * Answer of GameProtect.isEmulator: the verdict and the emulator kind found, or why it failed.
 */
public interface IEmulatorCallback {
    void OnSuccess(boolean isEmulator, String platform);

    void OnFailure(String errorMsg);
}
