/*
 * Parses a tab bar configuration with a Moshi adapter for TabbarConfiguration. Values given in the
 * JSON come through, and omitted ones take the class defaults. Each module entry becomes the
 * configuration class matching its type, and an unknown type is kept as a
 * CustomModuleConfiguration. Missing, null or wrongly typed values throw JsonDataException with
 * Moshi's message, which names the property, its JSON name and the path.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.model.json.modules.PublicationModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SpacerModuleConfiguration
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigurationParsingTest {

    /**
     * A plain Moshi builder with no adapters added.
     */
    private val adapter = Moshi.Builder().build().adapter(TabbarConfiguration::class.java)

    /**
     * One kiosk tab with a region and two pages of two modules each, then a hidden bookmarks tab
     * whose modules sit directly on the tab, one of them of a type no class handles.
     */
    private val json = """
        {"tabbar": [
          {"type": "kiosk", "title": "Kiosk", "icon": "ic_kiosk",
           "regions": [{"id": 2, "title": "South", "titles": ["ab", "cd"],
                        "audio": {"directory": "podcasts", "file_name": "feed.json"},
                        "exposeExternalBuy": {"link": "https://buy"}}],
           "pages": [
             {"title": "Front", "modules": [
               {"type": "VLModulePublication", "titles": ["ab"], "limit": 3, "moduleTitle": "Papers"},
               {"type": "VLModuleSpacer", "leftMargin": 4}]},
             {"title": "Web", "modules": [
               {"type": "VLModuleWebView", "url": "https://example.test/page", "openInternally": false},
               {"type": "VLModuleArticleTeaser", "extra": {"k": "v"}}]}]},
          {"type": "bookmarks", "title": "Saved", "visible": false,
           "modules": [{"type": "VLModuleSpacer", "size": 12}, {"type": "VLModuleFuture", "x": 1}]}
        ]}
    """.trimIndent()

    @Test
    fun tabBarWithPagesModulesAndRegionsParsesToConfiguredValuesAndDefaults() {
        val tabs = adapter.fromJson(json)!!.tabbarItems
        // The JSON key "tabbar" maps to tabbarItems.
        assertEquals(listOf("kiosk", "bookmarks"), tabs.map { it.type })
        assertEquals(listOf("Kiosk", "Saved"), tabs.map { it.title })

        val region = tabs[0].regions!!.single()
        assertEquals(2, region.id)
        // JSON "titles" ends up in listOfTitles and "file_name" in fileName.
        assertEquals(listOf("ab", "cd"), region.listOfTitles)
        assertEquals("feed.json", region.audio!!.fileName)
        // webviewHeight is absent from the JSON, so 120 is its default.
        assertEquals(120, region.exposeExternalBuy!!.webviewHeight)

        // Destructuring takes the first two pages and fails if there are fewer.
        val (front, web) = tabs[0].pages!!
        assertEquals("Front", front.pageBarTitle)
        val publication = front.modules!![0] as PublicationModuleConfiguration
        assertEquals(3, publication.limit)
        assertEquals("Papers", publication.moduleTitle)
        // mode is not given, so it defaults to "titles".
        assertEquals("titles", publication.mode)
        // The date format default comes from the app's resources.
        assertEquals("EEEE d. MMMM", publication.moduleDateFormat)
        val spacer = front.modules!![1] as SpacerModuleConfiguration
        assertEquals(4, spacer.leftMargin)
        // Only leftMargin is given, so size and moduleTitleColor take their defaults.
        assertEquals(40, spacer.size)
        assertEquals("#000000", spacer.moduleTitleColor)

        val webview = web.modules!![0] as WebviewModuleConfiguration
        assertEquals("https://example.test/page", webview.url)
        assertEquals(false, webview.openInternally)
        // hardwareAccelerated is absent and defaults to true.
        assertEquals(true, webview.hardwareAccelerated)
        // An object under "extra" arrives as a map of strings.
        assertEquals(mapOf("k" to "v"), (web.modules!![1] as ArticleTeaserModuleConfiguration).extra)

        val saved = tabs[1]
        assertEquals(false, saved.visible)
        // A tab given modules but no pages keeps pages null.
        assertNull(saved.pages)
        assertEquals(12, (saved.modules!![0] as SpacerModuleConfiguration).size)
        val unknown = saved.modules!![1]
        // An unknown module type does not fail the parse; its type string is kept.
        assertTrue(unknown is CustomModuleConfiguration)
        assertEquals("VLModuleFuture", unknown.type)
    }

    @Test
    fun adaptersRejectMissingNullAndWronglyTypedValues() {
        val missing = assertThrows(JsonDataException::class.java) { adapter.fromJson("{}") }
        // "$" is the path of the root object.
        assertEquals("Required value 'tabbarItems' (JSON name 'tabbar') missing at $", missing.message)

        val nullTabbar = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"tabbar": null}""") }
        assertEquals("Non-null value 'tabbarItems' (JSON name 'tabbar') was null at $.tabbar", nullTabbar.message)

        val nullColor = assertThrows(JsonDataException::class.java) {
            // An explicit null is rejected for a non-null property even though it has a default;
            // only leaving the key out gives the default.
            adapter.fromJson("""{"tabbar": [{"modules": [{"type": "VLModuleSpacer", "moduleTitleColor": null}]}]}""")
        }
        assertTrue(nullColor.message, nullColor.message!!.contains("'moduleTitleColor'"))

        val wrongType = assertThrows(JsonDataException::class.java) {
            adapter.fromJson("""{"tabbar": [{"modules": [{"type": "VLModuleSpacer", "size": "big"}]}]}""")
        }
        // A string where an int belongs fails, and the message quotes the value found.
        assertTrue(wrongType.message, wrongType.message!!.startsWith("Expected an int but was big"))
    }
}
