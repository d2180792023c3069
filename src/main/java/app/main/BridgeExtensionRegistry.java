package app.main;

import app.wrapper.bridge.authjsbridge.BridgeRegistry;

/** Registers the bridge modules that nothing else registers (AppInfoBridge) for every page. */
public class BridgeExtensionRegistry implements BridgeModuleRegistrar {
    private static final BridgeExtensionRegistry INSTANCE = new BridgeExtensionRegistry();

    /**
     * The private constructor makes getInstance the only instance.
     */
    private BridgeExtensionRegistry() {
    }

    public static BridgeExtensionRegistry getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerModules() {
        // Each call registers a new AppInfoBridge.
        BridgeRegistry.INSTANCE.registerModule(new AppInfoBridge());
    }
}
