/*
 * Callback contract with one no-argument hook for success and one for failure.
 */
package app.main

interface ActionCallback {
    fun onSuccess()
    fun onFailure()
}
