/*
 * Holds a provisional module's views (nested RecyclerView, title, subtitle and container), each
 * found once at construction, plus a ProvisionalItem that starts as null and can be set
 * afterwards. subtitle and item are var, so code outside the holder may replace them, and
 * getModuleView returns the constructor's view.
 */
package dk.velrotor.article_teaser

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.modules.ModuleViewHolder

/**
 * The ViewHolder for the Provisional
 */
class ProvisionalViewHolder constructor(
    override val view: View
) : ModuleViewHolder(view) {

    val recyclerView: RecyclerView = view.findViewById(R.id.provisional_article_recycler)
    val title: TextView = view.findViewById(R.id.provisional_title)
    var subtitle: TextView = view.findViewById(R.id.provisional_subtitle)
    val container: ConstraintLayout = view.findViewById(R.id.provisional_container)
    var item: ProvisionalItem? = null

    fun getModuleView(): View = view


}
