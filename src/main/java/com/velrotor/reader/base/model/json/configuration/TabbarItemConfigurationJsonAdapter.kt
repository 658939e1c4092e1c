/*
 * Converts a tab configuration between JSON and TabbarItemConfiguration one key at a time. It
 * looks up a delegate adapter for each value type once, at construction. fromJson matches each key
 * to its position in options, decodes it with the matching delegate, skips unknown keys and passes
 * the collected values to the constructor. toJson writes all eleven keys in a fixed order.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * Reads and writes TabbarItemConfiguration; every key is optional and may be null.
 */
internal class TabbarItemConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<TabbarItemConfiguration>() {
  /**
   * selectName returns a key's position in this list, and the when branches depend on that order;
   * regionId is position 10 although it is the sixth constructor argument.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "icon",
      "visible", "id", "feedId", "regions", "modules", "pages", "infoButton", "regionId")

  /**
   * One delegate serves every key of its type; this string adapter reads and writes type, title,
   * icon and feedId.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "visible")

  /**
   * Moshi's adapter for Any reads a number as Double, a string as String and an object as Map, so
   * id and regionId keep their JSON kind; for example, 7 becomes 7.0.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "id")

  private val nullableListOfRegionItemConfigurationAdapter:
      JsonAdapter<List<RegionItemConfiguration>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, RegionItemConfiguration::class.java), emptySet(), "regions")

  private val nullableListOfModuleItemConfigurationAdapter:
      JsonAdapter<List<ModuleItemConfiguration>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, ModuleItemConfiguration::class.java), emptySet(), "modules")

  private val nullableListOfPagesItemConfigurationAdapter:
      JsonAdapter<List<PagesItemConfiguration>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, PagesItemConfiguration::class.java), emptySet(), "pages")

  private val nullableInfoButtonConfigurationAdapter: JsonAdapter<InfoButtonConfiguration?> =
      moshi.adapter(InfoButtonConfiguration::class.java, emptySet(), "infoButtonConfiguration")

  override fun fromJson(reader: JsonReader): TabbarItemConfiguration {
    // Every local starts null, so a key that is absent or given as JSON null leaves its field
    // null, and a key given twice keeps its last value.
    var type: String? = null
    var title: String? = null
    var icon: String? = null
    var visible: Boolean? = null
    var id: Any? = null
    var regionId: Any? = null
    var feedId: String? = null
    var regions: List<RegionItemConfiguration>? = null
    var modules: List<ModuleItemConfiguration>? = null
    var pages: List<PagesItemConfiguration>? = null
    var infoButtonConfiguration: InfoButtonConfiguration? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = nullableStringAdapter.fromJson(reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> icon = nullableStringAdapter.fromJson(reader)
        3 -> visible = nullableBooleanAdapter.fromJson(reader)
        4 -> id = nullableAnyAdapter.fromJson(reader)
        5 -> feedId = nullableStringAdapter.fromJson(reader)
        6 -> regions = nullableListOfRegionItemConfigurationAdapter.fromJson(reader)
        7 -> modules = nullableListOfModuleItemConfigurationAdapter.fromJson(reader)
        8 -> pages = nullableListOfPagesItemConfigurationAdapter.fromJson(reader)
        9 -> infoButtonConfiguration = nullableInfoButtonConfigurationAdapter.fromJson(reader)
        10 -> regionId = nullableAnyAdapter.fromJson(reader)
        -1 -> {
          // selectName does not consume an unknown key, so both the name and the value must be
          // skipped to move on; an object with extra keys still reads.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments follow the constructor's order, which places regionId between id and feedId.
    return TabbarItemConfiguration(type, title, icon, visible, id, regionId, feedId, regions, modules, pages,
        infoButtonConfiguration)
  }

  override fun toJson(writer: JsonWriter, value: TabbarItemConfiguration?) {
    if (value == null) {
      // A null configuration is rejected with this exception rather than written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The output key order differs from options, but fromJson matches keys by name, so the order
    // does not matter when the JSON is read back.
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value.icon)
    writer.name("visible")
    nullableBooleanAdapter.toJson(writer, value.visible)
    writer.name("id")
    nullableAnyAdapter.toJson(writer, value.id)
    writer.name("regionId")
    nullableAnyAdapter.toJson(writer, value.regionId)
    writer.name("feedId")
    nullableStringAdapter.toJson(writer, value.feedId)
    writer.name("regions")
    nullableListOfRegionItemConfigurationAdapter.toJson(writer, value.regions)
    writer.name("modules")
    nullableListOfModuleItemConfigurationAdapter.toJson(writer, value.modules)
    writer.name("pages")
    nullableListOfPagesItemConfigurationAdapter.toJson(writer, value.pages)
    // The infoButtonConfiguration property is written under "infoButton", the key that fromJson
    // reads it from.
    writer.name("infoButton")
    nullableInfoButtonConfigurationAdapter.toJson(writer, value.infoButtonConfiguration)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(TabbarItemConfiguration)"
}
