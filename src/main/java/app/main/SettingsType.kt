/*
 * Names the SDK and APP settings scopes, each with a fixed integer value.
 */
package app.main

enum class SettingsType(val value: Int) {
    SDK(1),
    APP(2)
}
