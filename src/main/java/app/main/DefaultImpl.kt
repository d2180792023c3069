/*
 * Concrete TitleBridge with no overrides, constructible only inside this module.
 */
package app.main

class DefaultImpl  internal constructor(): TitleBridge() {

}
