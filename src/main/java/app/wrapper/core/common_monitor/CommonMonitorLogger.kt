package app.wrapper.core.common_monitor

/** One common monitor logger: this name is used from Kotlin only, the class is the g.wrapper one. */
typealias CommonMonitorLogger = g.wrapper.core.common_monitor.CommonMonitorLogger
