/*
 * The constructor reads the whole stream with a namespace-aware pull parser. It builds one FullRSS
 * for each item element from a map of that item's child texts and image attributes. Elements
 * outside an item are skipped.
 */
package com.velrotor.reader.base.parser

import android.util.Xml
import com.velrotor.reader.base.model.FullRSS
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

/**
 * Reads the items of an RSS 2.0 feed. An item's image is its `media:content` (with its width and
 * height) or an image `enclosure`; a field the item lacks stays null, a missing category is empty.
 */
class FullRSSParser(input: InputStream) {

    val fullRSSItems: List<FullRSS> = readItems(input)

    private fun readItems(input: InputStream): List<FullRSS> {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(input, null)
        val items = ArrayList<FullRSS>()
        // Null outside an item element; it is created at the item's start tag and turned into a
        // FullRSS at its end tag.
        var fields: MutableMap<String, String>? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            val item = fields
            when {
                // A width or height that is missing or not a number becomes 0; for example,
                // width="abc" gives 0.
                parser.eventType == XmlPullParser.END_TAG && parser.name == "item" && item != null -> {
                    items.add(FullRSS(item["guid"], item["title"], item["description"], item["link"], item["image"],
                        item["width"]?.toIntOrNull() ?: 0, item["height"]?.toIntOrNull() ?: 0,
                        item["category"], item["pubDate"], item["author"]))
                    fields = null
                }
                parser.eventType != XmlPullParser.START_TAG -> {}
                parser.name == "item" -> fields = HashMap()
                item == null -> {}
                // && binds tighter than ||, so this branch takes media:content whatever its type,
                // or an enclosure whose type starts with image/. A later image element in the same
                // item overwrites the earlier values.
                parser.name == "content" && parser.namespace == MEDIA_NAMESPACE || parser.name == "enclosure" &&
                    parser.getAttributeValue(null, "type").orEmpty().startsWith("image/") -> {
                    parser.getAttributeValue(null, "url")?.let { item["image"] = it }
                    parser.getAttributeValue(null, "width")?.let { item["width"] = it }
                    parser.getAttributeValue(null, "height")?.let { item["height"] = it }
                }
                // Only elements without a namespace are stored, under their local name, with
                // nextText's text trimmed; for example, a title element holding " Hi " stores
                // "Hi". A repeated element keeps its last value.
                parser.namespace.isEmpty() -> item[parser.name] = parser.nextText().trim()
            }
        }
        return items
    }

    private companion object {
        const val MEDIA_NAMESPACE = "http://search.yahoo.com/mrss/"
    }
}
