/*
 * Lets one system property redirect every platform address while keeping each path. The URL is
 * rewritten on every call and nothing is cached, so a property change takes effect on the next
 * call.
 */
package realtek.smart.welmerex.com.base.business

/**
 * One setting for every web address of the platform: the REST base URL, the OSS endpoint, the
 * picture URL base, the help pages and the site and download links. With the Java system property
 * mifon.platform set (for example http://127.0.0.1:8090), the scheme, host and port of the code's
 * address are replaced by it and the path is kept; without it the code's address is used as is.
 */
object PlatformSetting {
    const val PROPERTY = "mifon.platform"

    fun url(codeUrl: String): String {
        // A property that is blank after trimming counts as unset, and trailing slashes are
        // removed so the kept path does not add a second one.
        val base = System.getProperty(PROPERTY)?.trim()?.trimEnd('/')
        if (base.isNullOrEmpty()) return codeUrl
        // With no "://" in codeUrl, substringAfter returns the whole text, so the host is taken to
        // start at index 0.
        val rest = codeUrl.substringAfter("://", codeUrl)
        val slash = rest.indexOf('/')
        return if (slash < 0) base else base + rest.substring(slash)
    }
}
