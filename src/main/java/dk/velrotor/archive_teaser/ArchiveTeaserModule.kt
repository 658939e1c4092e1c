package dk.velrotor.archive_teaser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.ArchiveTeaserJson.TeaserArchive
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Issues of the region's titles from the configured numbers of years back, in a row; a tap opens
 * the issue. The module shows only when the server has teasers for it.
 */
class ArchiveTeaserModule(
    private val archiveTeaserRepository: ArchiveTeaserRepository,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<ArchiveTeaserModuleHolder, ArchiveTeaserModuleConfiguration>(),
    ArchiveTeaserAdapter.OnArchiveClickListener {

    override val viewType = 9

    private val adapter by lazy { ArchiveTeaserAdapter(this, moduleConfiguration) }
    private var teasers = emptyList<TeaserArchive>()

    override suspend fun reload() {
        val titles = regionConfiguration?.listOfTitles.orEmpty()
        if (titles.isEmpty()) return
        teasers = try {
            archiveTeaserRepository.fetchTeasers(
                titles.joinToString(","),
                moduleConfiguration.years.orEmpty(),
                moduleConfiguration.deviation_days.orEmpty()
            ).teasers
        } catch (e: Exception) {
            Logging.error(this, "Archive teasers failed: ${e.message}")
            emptyList()
        }
        if (teasers.isNotEmpty()) requestReload()
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ArchiveTeaserModuleHolder(inflater.inflate(R.layout.archive_teaser_module, parent, false))

    override fun bindViewHolder(holder: ArchiveTeaserModuleHolder, position: Int) {
        CheckModuleTitle().setTitle(moduleConfiguration.moduleTitle, holder.title)
        holder.recyclerView.layoutManager = LinearLayoutManager(holder.view.context, RecyclerView.HORIZONTAL, false)
        holder.recyclerView.adapter = adapter
        adapter.submitTeasers(teasers, teasers.map { it.years.toString() })
    }

    override fun onItemClick(position: Int, childItem: TeaserArchive) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            openCatalogHelper.openCustomerCatalogOrDownload(
                childItem.customer,
                childItem.catalog,
                dialogHelper,
                publicationTrackingSource = PublicationTrackingSource.ArchiveTeaser
            )
        }
    }

    override fun onViewAttached(holder: ArchiveTeaserModuleHolder) {}

    override fun onViewDetached(holder: ArchiveTeaserModuleHolder) {}
}
