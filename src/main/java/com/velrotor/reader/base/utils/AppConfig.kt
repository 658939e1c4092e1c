package com.velrotor.reader.base.utils

import android.content.Context
import com.squareup.moshi.Moshi
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import org.json.JSONObject

/**
 * The app's configuration, read from the shipped JSON when the application starts.
 */
class AppConfig private constructor(
    val jsonConfig: JSONObject,
    val tabbarConfiguration: TabbarConfiguration
) {

    /** The configuration itself; its tabs of a type are read with [getModules]. */
    fun getConfiguration(): AppConfig = this

    /** The configured tabs of the given type, as JSON, e.g. every "kiosk" tab with its regions. */
    fun getModules(type: String): List<JSONObject>? = jsonConfig.optJSONArray("tabbar")?.let { tabbar ->
        (0 until tabbar.length()).map { tabbar.getJSONObject(it) }.filter { it.optString("type") == type }
    }

    /**
     * indent is the number of spaces per level, as JSONObject.toString takes it.
     */
    fun toJson(indent: Int): String = jsonConfig.toString(indent)

    companion object {
        private const val CONFIGURATION_FILE = "configuration.json"

        // getInstance before load throws UninitializedPropertyAccessException.
        private lateinit var instance: AppConfig

        @JvmStatic
        fun getInstance(): AppConfig = instance

        /**
         * Parses the configuration with the models' own adapters; a configuration that does not
         * parse stops the start, as the app cannot run without its tab bar.
         */
        fun load(context: Context) {
            // A missing asset makes load throw IOException.
            val json = context.assets.open(CONFIGURATION_FILE).bufferedReader().use { it.readText() }
            // A JSON null document fails at the !!; malformed JSON throws from Moshi.
            val tabbar = Moshi.Builder().build().adapter(TabbarConfiguration::class.java).fromJson(json)!!
            // Both views come from the same text, so the raw JSON and the typed tab bar agree.
            instance = AppConfig(JSONObject(json), tabbar)
        }
    }
}
