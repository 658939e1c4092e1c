package dk.velrotor.mobile_edition

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.MobileEditionModuleConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import dk.velrotor.archive.ArchiveItemAdapter
import dk.velrotor.archive.ArchiveItemClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The newest issue of each configured title; a tap opens it. The module shows only when there is
 * an issue.
 */
class MobileEditionModule(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<MobileEditionModule.MobileEditionViewHolder, MobileEditionModuleConfiguration>(),
    ArchiveItemClickListener {

    class MobileEditionViewHolder(view: View) : ModuleViewHolder(view) {
        val title: TextView = view.findViewById(R.id.mobile_edition_title)
        val recyclerView: RecyclerView = view.findViewById(R.id.mobile_edition_recycler_view)
    }

    override val viewType = 14

    private val adapter = ArchiveItemAdapter(this)
    private var items = emptyList<ProvisionalItem>()

    override suspend fun reload() {
        items = moduleConfiguration.titles.orEmpty().mapNotNull { title ->
            try {
                kioskRepository.getProvisional(arrayOf(title)).provisionalItems.firstOrNull()
            } catch (e: Exception) {
                Logging.error(this, "Newest issue of $title failed: ${e.message}")
                null
            }
        }
        if (items.isNotEmpty()) requestReload()
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        MobileEditionViewHolder(inflater.inflate(R.layout.mobile_edition_module, parent, false))

    override fun bindViewHolder(holder: MobileEditionViewHolder, position: Int) {
        CheckModuleTitle().setTitle(moduleConfiguration.moduleTitle, holder.title)
        holder.recyclerView.layoutManager = GridLayoutManager(holder.view.context, 2)
        holder.recyclerView.adapter = adapter
        adapter.submitList(items)
    }

    override fun onItemClicked(provisionalItem: ProvisionalItem) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.MobileEdition, provisionalItem, dialogHelper)
        }
    }

    override fun onViewAttached(holder: MobileEditionViewHolder) {}

    override fun onViewDetached(holder: MobileEditionViewHolder) {}
}
