package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * The kiosk's answer: the issues on offer.
 */
class ProvisionalKt(val provisionalItems: List<ProvisionalItem> = emptyList()) {

    /**
     * One issue on offer, not yet on the device.
     */
    data class ProvisionalItem(
        val customer: String,
        val catalog: Int,
        val title: String = "",
        val publicationDate: String = "",
        val formattedPublicationDateDetailed: String? = null,
        val coverImageUrl: String? = null,
        val spreadVersion: Int = 0,
        val payload: String = "",
        val replaceList: List<ProvisionalReplace>? = null,
        var canThisReplaceAnExistingCatalog: Boolean = false,
        var showNewBadge: Boolean = false,
        val frontPages: List<ProvisionalSectionFrontPage> = emptyList(),
        val largestFrontPage: FrontPage? = null,
    ) : Serializable {

        /** The first front page at its smallest size. */
        fun getSmallestFrontPage(): ProvisionalImage? = frontPages.firstOrNull()?.images?.minByOrNull { it.width * it.height }
    }

    /** The size of an issue's largest front page image. */
    data class FrontPage(val width: Int, val height: Int) : Serializable
}
