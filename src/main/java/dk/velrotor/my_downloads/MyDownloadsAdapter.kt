package dk.velrotor.my_downloads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper

/**
 * The stored issues as cards; it keeps the selection the rows make.
 */
class MyDownloadsAdapter(
    private val fragment: MyDownloadsFragment,
    private val openCatalogHelper: OpenCatalogHelper,
    private val scope: LifecycleCoroutineScope,
    private val listener: MyDownloadsSelectionListener,
    private val authenticateManager: AuthenticateManager,
    private val owner: LifecycleOwner,
) : RecyclerView.Adapter<MyDownloadsViewHolder>() {

    private var catalogs: List<Catalog> = emptyList()
    private val selectedCatalogs = mutableListOf<Catalog>()
    /**
     * Handed to every bound row as the same list objects, not copies.
     */
    private val selectedPositions = mutableListOf<Int>()

    fun setCatalogs(catalogs: List<Catalog>) {
        this.catalogs = catalogs
        notifyDataSetChanged()
    }

    /** Clears the selection; the rows at [positions] show it. */
    fun setSelectedPositions(positions: List<Int>) {
        // Copied first: [positions] may be the adapter's own list, which the next line empties
        // before the rows are told.
        val changed = positions.toList()
        selectedCatalogs.clear()
        selectedPositions.clear()
        changed.forEach { notifyItemChanged(it) }
    }

    override fun getItemCount() = catalogs.size

    /**
     * Equal catalogId and customer give equal ids; for example, catalogId 7 with a customer
     * hashing to 100 gives 317.
     */
    override fun getItemId(position: Int): Long = catalogs[position].let { it.catalogId * 31 + it.customer.hashCode() }.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MyDownloadsViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_my_downloads, parent, false), fragment, listener
    )

    override fun onBindViewHolder(holder: MyDownloadsViewHolder, position: Int) {
        val item = catalogs[position]
        // A row shows as checked only while its catalog is in the selection.
        holder.cardItem.isChecked = item in selectedCatalogs
        holder.selectionOverlay.visibility = if (holder.cardItem.isChecked) View.VISIBLE else View.GONE
        // Passes true only for issues not yet downloaded.
        holder.setContentVisible(!item.isDownloaded())
        holder.bind(item, scope, openCatalogHelper, selectedCatalogs, selectedPositions, owner)
    }
}
