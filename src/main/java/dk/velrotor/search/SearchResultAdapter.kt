package dk.velrotor.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.SearchResult

/**
 * The search hits, one row each (article title; issue date and page). Pages of hits add up; an
 * empty page clears the list. A tap hands over the hits in the tapped one's issue, that one first.
 */
class SearchResultAdapter(private val listener: Listener) : RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder>() {

    interface Listener {
        fun onItemSelected(searchResults: List<SearchResult>)
        fun resetCountView()
    }

    class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.search_result_title)
        val info: TextView = view.findViewById(R.id.search_result_info)
    }

    private val results = ArrayList<SearchResult>()

    fun updateResults(newResults: List<SearchResult>?) {
        // Null or empty clears the list; anything else is appended. Pages of 20 and then 20 give
        // 40 rows.
        if (newResults.isNullOrEmpty()) results.clear() else results.addAll(newResults)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = results.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder =
        ResultViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result_item, parent, false))

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val result = results[position]
        holder.title.text = result.title
        holder.info.text = holder.itemView.context.getString(R.string.search_result_info, result.date, result.page)
        holder.itemView.setOnClickListener {
            // The position is read at tap time, so it matches the row's current place in the list.
            val tapped = results[holder.adapterPosition]
            // Same issue means same customer and catalogId. Compared by identity, so equal hits
            // other than the tapped one are still included.
            listener.onItemSelected(listOf(tapped) + results.filter { it !== tapped && it.customer == tapped.customer && it.catalogId == tapped.catalogId })
        }
    }
}
