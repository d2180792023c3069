/*
 * Registers bridge modules with the shared BridgeRegistry: two of them always, and three more only
 * when the matching service interface can be loaded by name at runtime. The single instance comes
 * from getInstance, and registerModules does all the registration in one pass.
 */
package app.main;

import app.wrapper.bridge.authjsbridge.BridgeRegistry;

import com.bytedance.ttgame.module.bridge.base.type.NetDiagnoseBridgeModule;
import com.bytedance.ttgame.module.bridge.base.type.ShareBridgeModule;
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule;

import timber.log.Timber;

public class BridgeModuleRegistry implements BridgeModuleRegistrar {

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, on the first
     * getInstance call, and class initialization runs that construction once.
     */
    static class SingletonHolder {
        private SingletonHolder() {

        }

        public static BridgeModuleRegistry INSTANCE = new BridgeModuleRegistry();
    }

    private BridgeModuleRegistry() {

    }

    public static final BridgeModuleRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void registerModules() {
        BridgeRegistry.INSTANCE.registerModule(new ClipboardGpuBridge());
        BridgeRegistry.INSTANCE.registerModule(new GalleryBridge());

        // For share, a failed lookup leaves cls null, so the null check below decides
        // registration; the failure is logged, not rethrown.
        Class cls = null;
        try {
            cls = Class.forName("com.bytedance.ttgame.module.share.api.IShareService");
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("share module not exist", new Object[0]);
            e.printStackTrace();
        }
        if (null != cls) {
            Timber.tag("gsdk_bridge").d("share module exist", new Object[0]);
            BridgeRegistry.INSTANCE.registerModule(new ShareBridgeModule());
        }

        try {
            // If the class cannot be loaded, forName throws before the register call, so the
            // module is skipped and only the message is logged.
            Class.forName("com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService");
            BridgeRegistry.INSTANCE.registerModule(new SpeechRecognitionBridgeModule());
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("voice module not exist ==>" + e.getMessage(), new Object[0]);
        }

        try {
            Class.forName("com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService");
            BridgeRegistry.INSTANCE.registerModule(new NetDiagnoseBridgeModule());
            // Logged after registration, so it appears only when the lookup and the registration
            // both returned normally.
            Timber.tag("gsdk_bridge").d("netdiagnose module exist", new Object[0]);
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("netdiagnose module not exist ==>" + e.getMessage(), new Object[0]);
        }
    }
}
