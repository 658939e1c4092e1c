/*
 * Reads a module configuration whose class is known only from its "type" key. fromJson reads the
 * type from a peeked copy of the reader, then decodes the whole object with the adapter of the
 * class that CONFIGURATIONS maps it to. If no class is found, it decodes the object as a map and
 * wraps it in a CustomModuleConfiguration. toJson writes a module with the adapter of its runtime
 * class.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration

/**
 * Reads a module of any kind: its "type" key picks the configuration class and that class's own
 * adapter. A type no class is known for keeps its keys as a CustomModuleConfiguration.
 */
internal class ModuleItemConfigurationJsonAdapter(private val moshi: Moshi) :
    JsonAdapter<ModuleItemConfiguration>() {
  private val typeOptions: JsonReader.Options = JsonReader.Options.of("type")

  /**
   * Used when the type has no class; it keeps every key of the object, the type key included.
   */
  private val mapAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(
      Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

  override fun fromJson(reader: JsonReader): ModuleItemConfiguration? {
    // peekJson returns a copy that reads ahead without moving reader, so the chosen adapter still
    // sees the whole object.
    val type = readType(reader.peekJson())
    val configurationClass = CONFIGURATIONS[type]
    if (configurationClass != null) {
      // The concrete class's own adapter reads from the unmoved reader; for example,
      // {"type":"VLModuleSpacer"} is read by SpacerModuleConfiguration's adapter.
      return moshi.adapter(configurationClass).fromJson(reader)
    }
    // Example: {"type":"VLModuleX","height":2} becomes a map of both keys, with height as 2.0,
    // inside a CustomModuleConfiguration whose type is "VLModuleX".
    return mapAdapter.fromJson(reader)?.let { map ->
      CustomModuleConfiguration(map).also { it.type = type }
    }
  }

  /**
   * Scans the keys in order and returns the first "type" whose value is a string; because it runs
   * on the peeked copy, its skipping leaves the real reader untouched.
   */
  private fun readType(reader: JsonReader): String? {
    reader.beginObject()
    while (reader.hasNext()) {
      if (reader.selectName(typeOptions) == 0 && reader.peek() == JsonReader.Token.STRING) {
        return reader.nextString()
      }
      // selectName leaves a non-matching name unread, so skipName and skipValue step over the
      // whole pair.
      reader.skipName()
      reader.skipValue()
    }
    // With no type key, the object takes the map path in fromJson.
    return null
  }

  override fun toJson(writer: JsonWriter, value: ModuleItemConfiguration?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The value's runtime class chooses the adapter, so a module from CONFIGURATIONS is written by
    // its own class's adapter.
    moshi.adapter(value.javaClass).toJson(writer, value)
  }

  override fun toString(): String = "GeneratedJsonAdapter(ModuleItemConfiguration)"

  /**
   * Keys must match the type string exactly, including case; any other string takes the map path.
   */
  private companion object {
    /**
     * The module types of the configuration, as the module factory registers them.
     */
    val CONFIGURATIONS: Map<String, Class<out ModuleItemConfiguration>> = mapOf(
        "VLModuleNewestIssue" to NewestIssueModuleConfiguration::class.java,
        "VLModuleSection" to SectionModuleConfiguration::class.java,
        "VLModulePublication" to PublicationModuleConfiguration::class.java,
        "VLModuleYoutube" to YoutubeModuleConfiguration::class.java,
        "VLModuleArchive" to ArchiveModuleConfiguration::class.java,
        "VLModuleLiveFeed" to LiveFeedModuleConfiguration::class.java,
        "VLModuleArticleTeaser" to ArticleTeaserModuleConfiguration::class.java,
        "VLModuleSearch" to SearchModuleConfiguration::class.java,
        "VLModuleArchiveTeaser" to ArchiveTeaserModuleConfiguration::class.java,
        "VLModuleWebView" to WebviewModuleConfiguration::class.java,
        "VLModuleSpacer" to SpacerModuleConfiguration::class.java,
        "VLModuleDFP" to DFPModuleConfiguration::class.java,
        "VLModulePodCast" to PodcastModuleConfiguration::class.java,
        "VLModuleMobileEdition" to MobileEditionModuleConfiguration::class.java,
        "VLModuleAppSwitch" to AppSwitchModuleConfiguration::class.java,
        "VLModuleDemo" to DemoModuleConfiguration::class.java,
        "VLModuleBookmarks" to BookmarksModuleConfiguration::class.java,
        "VLMyDownloads" to MyDownloadsItemConfiguration::class.java)
  }
}
