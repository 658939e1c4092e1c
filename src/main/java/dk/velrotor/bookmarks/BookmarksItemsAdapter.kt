/*
 * Binds each bookmarked Article to a card showing its title, subtitle, plain-text content, section
 * and thumbnail, and handles deletion with undo. A delete click removes the row from the in-memory
 * list at once and pushes its index and article onto pendingRemovals. The snackbar's Undo pops the
 * newest entry back into the list. A snackbar timeout, or the host calling executeDeletion,
 * removes all pending entries from BookmarkStorage on the IO dispatcher. After each change the
 * host is told through BookmarkInterface to update the empty state, scroll, or open an article.
 */
package dk.velrotor.bookmarks

import android.graphics.drawable.Drawable
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Image
import com.velrotor.reader.base.utils.storage.Storage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookmarksItemsAdapter(
    private val bookmarkInterface: BookmarkInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * setArticles replaces this wholesale, while deleteItem and restoreLastDeleted change it in
     * place.
     */
    private var articles = mutableListOf<Article>()
    /**
     * A stack of removed rows with their index at the time of removal, newest last, so repeated
     * undos restore rows in reverse order.
     */
    private val pendingRemovals = arrayListOf<Pair<Int, Article>>()


    /**
     * Removal is by the holder's current adapter position, so it matches the row even after
     * earlier rows shifted. A row already being removed has no position and is left alone.
     */
    private fun deleteItem(holder: RecyclerView.ViewHolder) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return

        val swipedElement = articles[holder.adapterPosition]

        // indexOf returns the first equal article, which is the same row as adapterPosition when
        // no article appears twice. Example: rows A, B, C and B deleted gives removedIndex 1,
        // pending [(1, B)].
        val removedIndex = articles.indexOf(swipedElement)
        val item = articles.removeAt(removedIndex)

        //For the cases that users restores the deleted item
        pendingRemovals.add(Pair(removedIndex, item))

        notifyItemRemoved(removedIndex)

        // Text resources for snackbar message and button
        val snackBar = Snackbar.make(holder.itemView, ContextHolder.instance.appResources.getQuantityString(
                ActionStrings.bookmarkRemoved, 1
        ), Snackbar.LENGTH_LONG).addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            // Only a timeout commits. A dismissal by the Undo action, a swipe, or a newer snackbar
            // leaves the entry pending until the next commit or onDetach.
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                //Snackbar timed out without undo => commit
                if (event == DISMISS_EVENT_TIMEOUT) executeDeletion()
            }

            override fun onShown(transientBottomBar: Snackbar?) {
                super.onShown(transientBottomBar)
            }
        })
        // The message and the Undo action use the same text color.
        snackBar.setTextColor(ContextHolder.instance.appResources.getColor(BookmarksColors.snackbarText)).setActionTextColor(ContextHolder.instance.appResources.getColor(BookmarksColors.snackbarText))
        snackBar.setBackgroundTint(ContextHolder.instance.appResources.getColor(BookmarksColors.snackbarBackground)).setAction(
                BookmarksStrings.undo
        ) { restoreLastDeleted() }.show()

        // Shows the empty state once the last row has gone.
        if (articles.size==0) bookmarkInterface.setEmptyState(true) else bookmarkInterface.setEmptyState(false)
    }



    /**
     * Finds the first available image of the article and creates a drawable from it
     */
    private fun loadThumbnail(article: Article) : Drawable? {

        // Takes the first image from primaryImages, then secondaryImages, then fallbackImages,
        // skipping any list that is null or empty.
        var image: Image? =
            if (article.primaryImages != null &&
                article.primaryImages.isNotEmpty()
            ) {
                article.primaryImages[0]
            } else {
                null
            }
        if (image == null) {
            image =
                if (article.secondaryImages != null &&
                    article.secondaryImages.isNotEmpty()
                ) {
                    article.secondaryImages[0]
                } else {
                    null
                }
        }
        if (image == null) {
            image =
                if (article.fallbackImages != null &&
                    article.fallbackImages.isNotEmpty()
                ) {
                    article.fallbackImages[0]
                } else {
                    null
                }
        }

        // A copy already in Storage, found by the file name derived from the remote URL, is used
        // in place of the URL. Drawable.createFromPath reads from the file system.
        val url: String = if (image != null) {
            var url: String = image.getUrl(false)
            //But if image is already downloaded then we are preferring to get it locally
            url = Storage.getInstance().getFile(image.getFileName(url)).let {
                if (it.exists()) it.absolutePath
                else url
            }
            url
        } else ""
        return Drawable.createFromPath(url)

    }

    /**
     * Returns the index where the row was put back, or -1 if nothing was pending. Example: B
     * removed at 1 from A, B, C and then undone goes back to 1. The index is clamped: an entry (3,
     * X) with only 2 rows left is inserted at 2.
     */
    private fun restoreLastDeleted(): Int {
        var result = -1
        val lastItemIndex = pendingRemovals.size
        if (lastItemIndex > 0) {
            val lastDeletedItem = pendingRemovals.removeAt(lastItemIndex - 1)
            //Clamp the index in case the list has become shorter
            val addIndex =
                if (lastDeletedItem.first <= articles.size) lastDeletedItem.first else articles.size
            articles.add(addIndex, lastDeletedItem.second)
            notifyItemInserted(addIndex)
            bookmarkInterface.scrollToPosition(addIndex)
            result = addIndex

            if (articles.size==0) bookmarkInterface.setEmptyState(true) else bookmarkInterface.setEmptyState(false)
        }
        return result
    }

    /**
     * Deletes every pending article from storage on the IO dispatcher. The pending list is copied
     * and cleared here, on the main thread, so removals and undos made while the coroutine runs
     * stay pending for their own commit.
     */
    fun executeDeletion() {
        if (pendingRemovals.size > 0) {
            // Copying and clearing on the calling thread means an entry added by a later delete is
            // not in this batch.
            val list = ArrayList(pendingRemovals).also { pendingRemovals.clear() }
            CoroutineScope(Dispatchers.IO).launch {
                synchronized(list) {
                    for (i in 0 until list.size) {
                        BookmarkStorage.removeBookmark(list[i].second, true)
                    }

                    list.clear()

                }
            }
        }
    }

    /**
     * The given list is kept, not copied, so later deletes and undos change the caller's list.
     * notifyDataSetChanged rebinds every row.
     */
    fun setArticles(list : MutableList<Article>) {
        articles = list
        notifyDataSetChanged()
    }

    /**
     * Listeners are set again on every bind. The delete handler takes the holder, not position, so
     * it still finds the right row after earlier rows have shifted.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bookmarkItem = articles[position]
        if (holder is BookmarkViewHolder) {
            val img = loadThumbnail(bookmarkItem)
            holder.titleView?.text = bookmarkItem.title
            holder.subtitleView?.text = bookmarkItem.subtitle
            holder.contentView?.text = BookmarksViewModel.htmlToText(bookmarkItem.rawContent)
            holder.sectionView?.text = bookmarkItem.section.name
            holder.thumbnail?.setImageDrawable(img)


            holder.cardView?.setOnClickListener {
                bookmarkItem.let { art-> bookmarkInterface.openArticle(art, articles) }

            }
            // Deletes the item when its delete button is clicked
            holder.deleteButton.setOnClickListener {

                deleteItem(holder)

            }

        }
    }

    override fun getItemCount(): Int {
        return articles.size
    }

    override fun getItemId(position: Int): Long {
        return articles[position].id
    }

    /**
     * Every view except deleteButton is nullable, so the item layout may leave them out.
     * deleteButton is declared non-null, so the layout must contain it.
     */
    open class BookmarkViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView? = itemView.findViewById(BookmarksIds.cardView)
        val thumbnail: ImageView? = itemView.findViewById(BookmarksIds.thumbnail)
        val titleView: TextView? = itemView.findViewById(BookmarksIds.title)
        val subtitleView: TextView? = itemView.findViewById(BookmarksIds.subtitle)
        val contentView: TextView? = itemView.findViewById(BookmarksIds.content)
        val sectionView: TextView? = itemView.findViewById(BookmarksIds.section)
        val deleteButton: ImageButton = itemView.findViewById(BookmarksIds.deleteButton)
    }

    /**
     * There is only one view type, so every row is a BookmarkViewHolder inflated from the same
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)  : RecyclerView.ViewHolder {
        val view: View  = LayoutInflater.from(parent.context).inflate(
                BookmarksLayouts.bookmarksItem,
                parent,
                false
        )

        return BookmarkViewHolder(view)
    }
        /**
         * BookmarksFragment implements this, and the adapter keeps no other reference to its host.
         */
        interface BookmarkInterface {
            fun setEmptyState(state : Boolean)
            fun scrollToPosition(position : Int)
            fun openArticle(article: Article, articles : List<Article>)

        }

}
