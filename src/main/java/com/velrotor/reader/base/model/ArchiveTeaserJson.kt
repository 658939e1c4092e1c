package com.velrotor.reader.base.model

/**
 * The content server's archive teasers: for each number of years asked, an issue of the titles
 * from about that many years back.
 */
class ArchiveTeaserJson(val teasers: List<TeaserArchive> = emptyList()) {

    /**
     * One issue of [years] years back, with its cover images.
     */
    data class TeaserArchive(
        val customer: String,
        val catalog: Int,
        val years: Int,
        val images: List<TeaserArchiveImage> = emptyList(),
    ) {
        /**
         * Sizes are Doubles, as the server sends them. The empty-list defaults stand when no
         * images come.
         */
        data class TeaserArchiveImage(val url: String, val width: Double, val height: Double)
    }
}
