/*
 * Binds one Catalog to a card row: title, formatted date, a fixed cover ratio, and a cover whose
 * URL is fetched off the main thread and then loaded by Glide on it. Selection state lives in the
 * caller's idsSelectedItems and positions lists. Long-presses and action-mode clicks edit those
 * lists in place before the listener is told. The shared "actionMode" preference decides whether a
 * click toggles selection or opens the catalog from the database. Each bind replaces the holder's
 * cover job and preference observer, so bind must run again whenever the row is reused.
 */
package dk.velrotor.my_downloads

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.L
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment serves the cover lookups; with a null interaction, selection changes still edit the
 * lists but no listener is told.
 */
open class MyDownloadsViewHolder(
    itemView: View,
    val fragment: MyDownloadsFragment,
    private val interaction: MyDownloadsSelectionListener?
) : RecyclerView.ViewHolder(itemView) {

    /**
     * All views are found once when the holder is created and reused by every later bind.
     */
    val selectionOverlay: FrameLayout = itemView.findViewById(R.id.selection_overlay)
    val cardItem: MaterialCardView = itemView.findViewById(R.id.card_item)
    val coverImage: ImageView = itemView.findViewById(R.id.cover_image)
    val dateView: TextView = itemView.findViewById(R.id.date_text)
    val titleView: TextView = itemView.findViewById(R.id.title_text)
    val progressIndicator: CircularProgressIndicator = itemView.findViewById(R.id.progress_indicator)
    val actionButton: ImageButton = itemView.findViewById(R.id.action_button)
    val contentLayout: RelativeLayout = itemView.findViewById(R.id.content_layout)
    val rootLayout: ConstraintLayout = itemView.findViewById(R.id.root_layout)

    private var position: Int = 0

    private var _isExpanded = false

    /** The cover lookup of the item this row shows now; a new bind cancels the earlier one. */
    private var coverJob: Job? = null

    /** The action mode flag this row observes now; a new bind stops observing the earlier one. */
    private var actionModePref: Preference<Boolean>? = null

    /**
     * Returns the result of setting the click listener, which is Unit since cardItem is never null
     * here. Listeners are set again on each bind so they capture this item and these lists.
     */
    fun bind(
        item: Catalog,
        fragmentLifecycleScope: LifecycleCoroutineScope,
        openCatalogHelper: OpenCatalogHelper,
        idsSelectedItems: MutableList<Catalog>,
        positions: MutableList<Int>,
        lifecycleOwner: LifecycleOwner
    ): Unit? {
        // Long-press toggles selection whatever the action mode, and the true it returns consumes
        // the press so no click follows.
        cardItem?.setOnLongClickListener {
            toggleSelection(
                holder = this,
                idsSelectedItems = idsSelectedItems,
                item = item,
                positions = positions,
                view = it
            )
        }

        // Format the publication date
        val publicationDate = item.published
        val dateFormat = ContextHolder.getInstance().getAppResources().getString(R.string.date_format)
        val date = DateHelper.formatDate(publicationDate, dateFormat)

        // Fixes the cover at width to height 128:175 through a cloned ConstraintSet; a cover laid
        // out 256 px wide becomes 350 px tall.
        val cs = ConstraintSet()
        cs.clone(rootLayout)
        coverImage?.let {
            cs.setDimensionRatio(coverImage.id, "128:175")
        }
        cs.applyTo(rootLayout)

        val coroutineExceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler)
        // Cancelling first keeps a slow lookup for the row's earlier item from loading that item's
        // cover into this reused row.
        coverJob?.cancel()
        // The provisional lookup runs on IO; an exception there or in the Glide call is passed to
        // the logging handler rather than left uncaught.
        coverJob = fragmentLifecycleScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
            val provisional =
                fragment.getProvisional(item.customer, item.catalogId)

            // Glide has to be called on the main thread
            withContext(Dispatchers.Main + coroutineExceptionHandler) {
                if (coverImage != null) {
                    // Loads at the source size without downscaling and keeps only the original
                    // data in the disk cache. It shows cover_placeholder until the image is ready,
                    // then cross-fades it in over 400 ms.
                    Glide.with(coverImage)
                        .load(provisional.coverImageUrl)
                        .apply(
                            RequestOptions()
                                .override(
                                    Target.SIZE_ORIGINAL,
                                    Target.SIZE_ORIGINAL
                                )
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .placeholder(R.drawable.cover_placeholder)
                                .priority(Priority.NORMAL)
                        )
                        .transition(
                            DrawableTransitionOptions()
                                .crossFade(400)
                        )
                        .into(coverImage)
                }
            }
        }

        // Set on every bind so a recycled row never keeps the previous item's text.
        titleView?.let { it.text = item.title }
        dateView?.let { it.text = date }

        // Follows the shared "actionMode" preference
        var isActionModeActive = false

        // The key and file name must match what onItemClick writes through the same preferences
        // object, or clicks would read a different flag.
        val actionModeKey = "actionMode"
        val preferences = itemView.context.getSharedPreferences("dk.velrotor.my_downloads", Context.MODE_PRIVATE)
        // Detaching has to happen before the field is reassigned below, since the old preference
        // is reachable only through that field.
        actionModePref?.removeObservers(lifecycleOwner)
        val actionModePref = preferences.booleanPreference(actionModeKey, defValue = false)
        this.actionModePref = actionModePref
        // Each bind observes its own flag, tied to the lifecycle owner, and the click listener
        // reads the latest value through the captured local.
        actionModePref.observe(lifecycleOwner) { actionMode ->
            isActionModeActive = actionMode
        }

        // The listener reads isActionModeActive at click time, so it follows flag changes observed
        // after this bind.
        return cardItem?.setOnClickListener {
            onItemClick(
                isActionModeActive,
                this,
                idsSelectedItems,
                item,
                positions,
                preferences,
                fragmentLifecycleScope,
                openCatalogHelper,
                it
            )
        }
    }

    /**
     * When progress reaches max, for example 100 of 100, the indicator and action button are
     * hidden with their layout, which the next bind shows again for an item still downloading.
     */
    open fun updateProgress(progress: Int, max: Int) {
        progressIndicator?.let {
            it.progress = progress
            it.max = max
            // Only exact equality hides the content; 101 of 100 leaves it shown.
            if (progress == max) {
                setContentVisible(false)
            }
        }
    }

    /**
     * Picks the icon from _isExpanded; neither updateExpanded nor the isExpanded setter refreshes
     * the button, so call this after them.
     */
    open fun updateIcon() {
        if (_isExpanded) {
            actionButton.setImageResource(R.drawable.ic_expanded)
        } else {
            actionButton.setImageResource(R.drawable.ic_collapsed)
        }
    }

    open fun setContentVisible(visible: Boolean) {
        contentLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Same effect as the isExpanded setter; the button icon changes only on the next updateIcon.
     */
    open fun updateExpanded(expanded: Boolean) {
        _isExpanded = expanded
    }

    var isExpanded: Boolean
        get() = _isExpanded
        set(value) {
            _isExpanded = value
        }

    fun setPosition(newPosition: Int) {
        position = newPosition
    }

    /**
     * Registered under the CoroutineExceptionHandler key so coroutine contexts find it as their
     * handler. It hands the message, with the class tag, to L.error, then prints the stack trace.
     */
    class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            L.error("MyDownloadsViewHolder", "MyDownloadsViewHolder - ${exception.message}")
            exception.printStackTrace()
        }
    }

    /**
     * Flips the card's checked state and adds or drops the item and its adapter position to match.
     * positions.remove takes a value, not an index, so with positions [2, 5] unchecking row 5
     * leaves [2]. The listener is told after both lists change, then the overlay follows the
     * checked state, and true is returned for the long-press.
     */
    private fun toggleSelection(
        holder: MyDownloadsViewHolder,
        idsSelectedItems: MutableList<Catalog>,
        item: Catalog,
        positions: MutableList<Int>,
        view: View
    ) = holder.run {
        cardItem.isChecked = !cardItem.isChecked
        if (cardItem.isChecked) {
            idsSelectedItems.add(item)
            positions.add(adapterPosition)
        }

        if (!cardItem.isChecked) {
            idsSelectedItems.remove(item)
            positions.remove(adapterPosition)
        }

        interaction?.onSelectionChanged(adapterPosition, item, view, idsSelectedItems, positions, true)
        updateSelectionOverlay(cardItem)
        return@run true
    }

    /**
     * In action mode a click does the same toggle as a long-press, without a return value.
     * Otherwise it turns the action mode flag off. Then, only while no item is selected, it reads
     * the catalog on IO and opens it; a catalog missing from the database opens nothing.
     */
    private fun onItemClick(
        isActionModeActive: Boolean,
        holder: MyDownloadsViewHolder,
        idsSelectedItems: MutableList<Catalog>,
        item: Catalog,
        positions: MutableList<Int>,
        preferences: SharedPreferences,
        fragmentLifecycleScope: LifecycleCoroutineScope,
        openCatalogHelper: OpenCatalogHelper,
        it: View
    ) = holder.run {
        if (isActionModeActive) {
            cardItem.isChecked = !cardItem.isChecked
            if (cardItem.isChecked) {
                idsSelectedItems.add(item)
                positions.add(adapterPosition)
            }

            if (!cardItem.isChecked) {
                idsSelectedItems.remove(item)
                positions.remove(adapterPosition)
            }

            interaction?.onSelectionChanged(adapterPosition, item, it, idsSelectedItems, positions, true)
            updateSelectionOverlay(cardItem)
        } else {
            // apply updates the in-memory value at once and writes it to disk in the background.
            preferences.edit().putBoolean("actionMode", false).apply()
            if (idsSelectedItems.isEmpty()) {
                fragmentLifecycleScope.launch(Dispatchers.IO) {
                    DatabaseHelper.getDatabaseHelper().getCatalog(item.customer, item.catalogId)
                        ?.let { catalog ->
                            openCatalogHelper.openCatalogActivity(
                                PublicationTrackingSource.Downloads,
                                catalog
                            )
                        }
                }
            }
        }
    }

    /**
     * The overlay is shown for a checked card and removed from layout otherwise.
     */
    private fun updateSelectionOverlay(view: MaterialCardView) = run {
        if (view.isChecked) {
            selectionOverlay.visibility = View.VISIBLE
        } else {
            selectionOverlay.visibility = View.GONE
        }
    }
}
