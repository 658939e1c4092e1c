package com.velrotor.reader.base.model

import java.io.Serializable
import java.util.Objects

/**
 * One issue of a publication, as stored on the device: the row of its download and the folder
 * holding its pages.
 */
open class Catalog(
    var customer: String = "",
    var catalogId: Int = 0,
    var title: String? = null,
    var published: String? = null,
    var folder: String? = null,
    var spreadVersion: Int = 0,
    var pages: Int = 0,
    var downloaded: Boolean = false,
) : AbstractCatalogData(), Serializable {

    /** How much of the content is stored, a [AbstractCatalogData.PartialContent] name. */
    var partialContent: String = PartialContent.Full.name

    /** The row's full form; the counts and sizes are not kept. */
    constructor(
        id: Int, customer: String, title: String, catalogId: Int, spreadVersion: Int, pages: Int,
        downloadedPages: Int, width: Int, height: Int, published: String, folder: String, downloaded: Boolean,
        autoDownloaded: Boolean, trackingName: String, partialContent: String, size: Int,
    ) : this(customer, catalogId, title, published, folder, spreadVersion, pages, downloaded) {
        this.trackingName = trackingName
        this.partialContent = partialContent
    }

    /**
     * The name the issue is reported under, its publication date.
     */
    var trackingName: String? = null

    private var markedForDeletion = false

    /** Whether the automatic deletion is to delete the issue. */
    fun isMarkedForDeletion(): Boolean = markedForDeletion

    fun setMarkedForDeletion(marked: Boolean) {
        markedForDeletion = marked
    }

    val formattedTitle: String get() = listOfNotNull(title, published).joinToString(" ")

    /** Whether every page is in storage. */
    fun isDownloaded(): Boolean = downloaded

    override fun equals(other: Any?): Boolean =
        other is Catalog && other.customer == customer && other.catalogId == catalogId

    override fun hashCode(): Int = Objects.hash(customer, catalogId)

    companion object {
        /** The content kind of issues that hold part of their content. */
        @JvmStatic
        fun getPartialContentType(): AbstractCatalogData.PartialContent = AbstractCatalogData.PartialContent.Partial
    }
}
