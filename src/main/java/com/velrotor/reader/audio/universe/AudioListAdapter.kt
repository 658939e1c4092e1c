/*
 * A RecyclerView adapter shared by the podcast, episode and queue lists. Callers go through show,
 * which looks up the list and empty-text views inside a given view, installs this adapter once and
 * afterwards only swaps its rows. A row tap reports an index into the rows last passed, and each
 * caller maps that index back onto its own list, which it keeps in the same order.
 */
package com.velrotor.reader.audio.universe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R

/**
 * The rows of an audio screen's list, each a title and a detail line; an empty list shows the
 * screen's empty text instead.
 */
class AudioListAdapter(private val onClick: (Int) -> Unit) : RecyclerView.Adapter<AudioListAdapter.Row>() {

    /**
     * Each row holds a title and a detail; a null detail hides the detail line.
     */
    private var rows: List<Pair<String?, String?>> = emptyList()

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.audio_item_title)
        val detail: TextView = view.findViewById(R.id.audio_item_detail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.item_audio, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        holder.title.text = rows[position].first
        holder.detail.text = rows[position].second
        holder.detail.isVisible = rows[position].second != null
        // The position is read at tap time, so it matches the current rows even after they have
        // been replaced.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = rows.size

    companion object {
        /** Shows [rows] in the list of a screen laid out by fragment_audio_list. */
        fun show(view: View, rows: List<Pair<String?, String?>>, empty: Int, onClick: (Int) -> Unit) {
            val list = view.findViewById<RecyclerView>(R.id.audio_list)
            // When the list already has this adapter, the onClick from its first creation stays,
            // and the one passed now is unused.
            val adapter = list.adapter as? AudioListAdapter ?: AudioListAdapter(onClick).also { list.adapter = it }
            adapter.rows = rows
            adapter.notifyDataSetChanged()
            view.findViewById<TextView>(R.id.audio_empty).apply {
                setText(empty)
                isVisible = rows.isEmpty()
            }
        }
    }
}
