package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.base.model.AudioTrackingSource
import org.json.JSONArray
import org.json.JSONObject

/**
 * The saved play queue: the items' media ids in playing order, each with where it was added from.
 */
class AudioPreferences(context: Context) {

    private val preferences = context.getSharedPreferences("audio_preferences", Context.MODE_PRIVATE)

    /**
     * Parsed afresh on every read. A missing or unknown source name becomes null; an entry without
     * a mediaId throws JSONException.
     */
    val queue: List<Pair<String, AudioTrackingSource?>>
        get() {
            val array = JSONArray(preferences.getString(QUEUE, "[]"))
            return (0 until array.length()).map { array.getJSONObject(it) }.map {
                it.getString("mediaId") to AudioTrackingSource.values().firstOrNull { source -> source.name == it.optString("source") }
            }
        }

    /**
     * Adds the item at the end of the queue, or at its start when it is to be played [next]; an
     * item already queued moves.
     */
    fun addToPlaylist(mediaId: String, source: AudioTrackingSource?, next: Boolean) {
        // Removing first keeps each media id in the queue once: queue a, b, c with b added next
        // gives b, a, c.
        val items = queue.filter { it.first != mediaId }.toMutableList()
        items.add(if (next) 0 else items.size, mediaId to source)
        save(items)
    }

    fun removeFromPlaylist(mediaId: String) {
        // An id not in the queue leaves it as it was, though it is written again.
        save(queue.filter { it.first != mediaId })
    }

    private fun save(items: List<Pair<String, AudioTrackingSource?>>) {
        val array = JSONArray()
        // A null source leaves the "source" key out, which reads back as null.
        items.forEach { array.put(JSONObject().put("mediaId", it.first).put("source", it.second?.name)) }
        preferences.edit().putString(QUEUE, array.toString()).apply()
    }

    private companion object {
        const val QUEUE = "queue"
    }
}
