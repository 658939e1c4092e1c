/*
 * Keeps references to the views of one newest-issue row so callers can fill it without repeated
 * lookups. The init block looks each view up once by its ViewIds entry, and the getters return
 * those cached references. Every reference is nullable: a missing ID gives null, and the safe
 * casts turn a view of an unexpected type into null, so callers must null-check each getter.
 */
package dk.velrotor.newest_issue

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.view.AspectImageView

class NewestIssueViewHolder(itemView:View):ModuleViewHolder(itemView) {
    override val view: View = itemView
    private val contentLayout: ConstraintLayout?
    private val recyclerView :RecyclerView?
    private val dateText :TextView?
    private val badge: View?
    private val pageImage:  ImageView?
    private val coverImage : AspectImageView?
    private val subtitleText : TextView?
    private val titleText : TextView?
    private val iconImage : ImageView?
    private val thumbnailImage : ImageView?
    private val innerLayout: ConstraintLayout?

    fun getItemView(): View {
        return view
    }

    /**
     * Lookups run once per holder, before any getter can be called; an ID missing from the
     * inflated layout leaves its field null.
     */
    init {
        coverImage = itemView.findViewById<View>(ViewIds.coverImage) as? AspectImageView
        titleText = itemView.findViewById<View>(ViewIds.titleText) as? TextView
        subtitleText = itemView.findViewById<View>(ViewIds.subtitleText) as? TextView
        // badge and contentLayout take their type from the field rather than from a safe cast, so
        // a view of another type is not turned into null here.
        badge = itemView.findViewById(ViewIds.badge)
        dateText = itemView.findViewById<View>(ViewIds.dateText) as? TextView
        iconImage = itemView.findViewById<View>(ViewIds.iconImage) as? ImageView
        contentLayout = itemView.findViewById(ViewIds.contentLayout)
        innerLayout = itemView.findViewById(ViewIds.contentLayout)
        pageImage = itemView.findViewById<View>(ViewIds.pageImage) as? ImageView
        recyclerView = itemView.findViewById<View>(ViewIds.recyclerView) as? RecyclerView
        thumbnailImage = itemView.findViewById<View>(ViewIds.thumbnailImage) as? ImageView
    }

    /**
     * The getters hand back the references cached in init and never search the view tree again.
     */
    fun getContentLayout(): ConstraintLayout? {
        return contentLayout
    }

    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    fun getDateText(): TextView? {
        return dateText
    }

    fun getBadgeView(): View? {
        return badge
    }

    fun getPageImage(): ImageView? {
        return pageImage
    }

    fun getCoverImage(): AspectImageView? {
        return coverImage
    }

    fun getSubtitleText(): TextView? {
        return subtitleText
    }

    fun getTitleText(): TextView? {
        return titleText
    }

    fun getThumbnailImage(): ImageView? {
        return thumbnailImage
    }

}
