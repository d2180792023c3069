package app.main

/**
 * The bridge whitelist under the name BridgeService uses. It is DomainWhitelist itself: sWhiteList
 * reads and writes DomainWhitelist.whitelist (null until a fetch stored a list), and the domain
 * check is DomainWhitelist's, so the privilege check sees every fetched list.
 */
object DomainUtil {
    // No declared type: the property keeps the Java field's platform type, null included.
    var sWhiteList
        get() = DomainWhitelist.whitelist
        set(value) {
            DomainWhitelist.whitelist = value
        }

    /**
     * A null URL is never a safe domain, so DomainWhitelist.isSafeDomain only ever gets a non-null
     * URL.
     */
    fun isSafeDomain(url: String?): Boolean = url != null && DomainWhitelist.isSafeDomain(url)
}
