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
        val folder: Long = 0,
        val pages: Int = 0,
        val downloadedPages: Int = 0,
        val publicationDate: String = "",
        val formattedPublicationDateDetailed: String? = null,
        val coverImageUrl: String? = null,
        val title: String = "",
        val replaceList: List<ProvisionalReplace>? = null,
        val largestFrontPage: FrontPage? = null,
        val spreadVersion: Int = 0,
        var canThisReplaceAnExistingCatalog: Boolean = false,
        val payload: String = "",
        val trackingName: String? = null,
    ) : Serializable {

        var showNewBadge: Boolean = false

        var frontPages: List<ProvisionalSectionFrontPage> = emptyList()

        /** The first front page at its smallest size. */
        fun getSmallestFrontPage(): ProvisionalImage? = frontPages.firstOrNull()?.images?.minByOrNull { it.width * it.height }
    }

    /** The size of an issue's largest front page image. */
    data class FrontPage(val width: Int, val height: Int) : Serializable
}
