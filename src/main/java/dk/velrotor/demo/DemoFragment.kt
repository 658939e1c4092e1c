/*
 * Shows a demo publication card. Once the view exists, it sets the toolbar title, looks up the
 * configured demo title and asks the kiosk repository for its provisional item. When the item
 * arrives, it loads the cover with Glide on the main thread and wires the card click to open or
 * download that item. The subscription is kept in a field and disposed in onDestroy. The item
 * found is shared between the reply callback and the click handler.
 */
package dk.velrotor.demo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.mvvm.core.DialogHelper
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_demo.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DemoFragment : DemoBaseFragment() {

    /**
     * This is filled by injection before use, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var openCatalogHelper: OpenCatalogHelper

    @Inject
    lateinit var kioskRepository: KioskRepository
    /**
     * This keeps the kiosk subscription so onDestroy can dispose it. Each load overwrites it, so
     * only the latest subscription is held.
     */
    private var disposable: Disposable? = null
    private lateinit var appResources: AppResources
    /**
     * This is written by the kiosk reply and read later by the card click listener.
     */
    private var provisionalItem: ProvisionalItem? = null
    /**
     * This is the log prefix here and in PublicationImageListener, which is why it is internal
     * rather than private.
     */
    internal val moduleName: String = DemoModule::class.java.simpleName


    private fun getDemoPublication(context: Context) {
        val demoTitle = appResources.getString(R.string.demo_title)
        val showBanner = appResources.getBoolean(R.bool.demo_show_banner)
        // An empty demo title counts as missing configuration, so the card is hidden and no kiosk
        // request is made.
        if (demoTitle.isEmpty()) {
            Logging.error(this, "$moduleName failed to load demo title, check configuration")
            demo_card.visibility = View.GONE
            return
        }
        // Nothing in the callbacks below touches views directly. All view work is launched on
        // Dispatchers.Main.
        CoroutineScope(Dispatchers.IO).launch {
            disposable =
                kioskRepository.getProvisional(demoTitle).subscribe(
                    {
                        // Only the first provisional item of the reply is used.
                        provisionalItem = it.provisionalItems.first()
                        if (provisionalItem != null) {
                            CoroutineScope(Dispatchers.Main).launch {
                                // The view is gone when the reply comes after the user left.
                                if (view == null) return@launch
                                // The cover's source data is cached on disk and the default
                                // drawable shows until it loads. The image then cross-fades in
                                // over 400 ms, and the listener sets the banner's visibility from
                                // showBanner.
                                Glide.with(context).load(provisionalItem!!.coverImageUrl)
                                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                                        .placeholder(R.drawable.demo_cover_default)
                                        .priority(Priority.NORMAL))
                                    .transition(DrawableTransitionOptions().crossFade(400))
                                    .listener(PublicationImageListener(this@DemoFragment, showBanner))
                                    .into(demo_cover)
                                // The card gets its click handler only after an item has arrived,
                                // and this class sets none before that.
                                val materialCardView = demo_card
                                materialCardView.setOnClickListener {
                                    handleDemoCardClick(provisionalItem!!)
                                }
                            }
                        }
                    },
                    {
                        // A failed request is only logged. Unlike the empty-title case, the card
                        // is not hidden.
                        Logging.error(this, "$moduleName failed to load demo title")
                    }
                )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_demo, container, false)
    }

    /**
     * Disposal happens in onDestroy, not onDestroyView, so a reply can still arrive after the view
     * is gone. That is why the main-thread block checks view first.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Loading starts here because the toolbar and the synthetic view properties exist only once
     * the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View Creation
        val toolbar = view.findViewById<MaterialToolbar>(R.id.toolbar)
        val context = view.context
        // This must run before getDemoPublication, which reads appResources.
        appResources = ContextHolder.getInstance().getAppResources()
        toolbar.title = appResources.getString(R.string.demo_toolbar_title)
        getDemoPublication(context)
    }


    /**
     * The open-or-download call runs on an IO coroutine. requireActivity() is evaluated there and
     * throws IllegalStateException if the fragment is no longer attached.
     */
    private fun handleDemoCardClick(demoProvisional: ProvisionalItem?) {
        CoroutineScope(Dispatchers.IO).launch {
            openCatalogHelper.openProvisionalOrDownload(
                publicationTrackingSource = PublicationTrackingSource.Other,
                provisional = demoProvisional!!,
                dialogHelper = DialogHelper(requireActivity())
            )
        }
    }

    companion object {
        /**
         * Both configurations are packed into the arguments bundle under fixed keys, and anything
         * reading them must use the same key strings.
         */
        public fun newInstance(
            modulesConfiguration: List<ModuleItemConfiguration>?,
            parentConfiguration: TabbarItemConfiguration
        ): DemoFragment {
            val fragment = DemoFragment()
            fragment.arguments = bundleOf("configuration.key" to modulesConfiguration,
                "parent.configuration.key" to parentConfiguration)
            return fragment
        }
    }
}
