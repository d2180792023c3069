/*
 * One-method contract for registering bridge modules; BridgeModuleRegistry implements it.
 */
package app.main;

public interface BridgeModuleRegistrar {

        void registerModules();
}
