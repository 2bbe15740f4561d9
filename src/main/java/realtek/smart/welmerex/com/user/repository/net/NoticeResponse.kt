package realtek.smart.welmerex.com.user.repository.net

import realtek.smart.welmerex.com.base.business.BaseMifonResponse

/**
 * The notice for the user; both texts are empty when there is nothing to show.
 */
data class NoticeResponse(
    val title: String,
    val content: String
) : BaseMifonResponse()
