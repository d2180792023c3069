package app.main;

import com.bytedance.memory.MemoryWidget;

/** Runtime settings of the SDK's monitoring. */
public final class SdkRuntime {
    /**
     * Eager singleton, built when the class loads, so every caller shares one memory config.
     */
    private static final SdkRuntime INSTANCE = new SdkRuntime();

    // Java heap use above 85% of the maximum counts as high.
    private final MemoryWidget.Config memoryConfig = new MemoryWidget.Config(0.85f);

    private SdkRuntime() {
    }

    public static SdkRuntime getInstance() {
        return INSTANCE;
    }

    public MemoryWidget.Config getMemoryConfig() {
        return memoryConfig;
    }
}
