package g.base;

import java.util.concurrent.atomic.AtomicBoolean;

import app.main.EnvironmentManager;
import app.main.ModuleInitializer;

/**
 * A loaded SDK module. start runs its Lifecycle through ModuleInitializer, once.
 */
public class ModuleInfo {
    private final String name;
    /**
     * Guards start so that concurrent callers run the module's init exactly once.
     */
    private final AtomicBoolean started = new AtomicBoolean();

    public ModuleInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Later calls do nothing. Needs EnvironmentManager's context and config, set by init. */
    public void start() {
        // The flag is set before initModule runs, so an init that throws is not run again.
        if (started.compareAndSet(false, true)) {
            ModuleInitializer.INSTANCE.initModule(name, EnvironmentManager.appContext,
                    EnvironmentManager.getInstance().getConfig());
        }
    }
}
