/*
 * Tells apart the community page and the community rule page.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class LockFrequencyCommunityViewPageType {

    FREQUENCY_COMMUNITY,

    FREQUENCY_COMMUNITY_RULE

}
