/*
 * Shows a tab's pages in a ViewPager2 joined to a TabLayout; PagesAdapter builds each page from
 * the TabbarItemConfiguration in the arguments and the selected region. onViewCreated picks the
 * first region when none is chosen, wires the region picker and the info button, then calls
 * showPages. Picking another region runs showPages again, which swaps the adapter and pairs a
 * fresh mediator with the tabs. onResume takes a "query" deep-link entry, moves to the first page
 * holding a search module, waits for that module, then submits the query in it.
 */
package dk.velrotor.news_modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.SearchModuleConfiguration
import com.velrotor.reader.base.view.RegionPickerPopupView
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * A kiosk tab made of pages of module lists. The region picker switches the region the pages'
 * modules are shown for; the info button hands over to the screen.
 */
class ModulesPagesContainer : InjectableBaseFragment() {

    /**
     * The screen that handles the info button of a tab.
     */
    interface InfoButtonListener {
        fun onInfoClicked()
    }

    @Inject lateinit var appResources: AppResources

    /**
     * This is read anew on each access. The arguments must have been set by newInstance, since
     * requireArguments throws when none are set.
     */
    private val configuration get() = requireArguments().getSerializable("parent.configuration.key") as TabbarItemConfiguration

    /**
     * Kept across view recreations of the same fragment instance, so a rebuilt view keeps the
     * chosen region. It is null when the configuration lists no regions.
     */
    private var selectedRegion: RegionItemConfiguration? = null

    /**
     * Held so the previous mediator can be detached before a new adapter is paired with the tabs.
     */
    private var mediator: TabLayoutMediator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_modules_pages, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val regions = configuration.regions.orEmpty()
        if (selectedRegion == null) {
            selectedRegion = regions.firstOrNull()
        }
        view.findViewById<TextView>(R.id.region_picker_button).apply {
            // The picker button only shows with two or more regions, because with one there is
            // nothing to switch to.
            visibility = if (regions.size > 1) View.VISIBLE else View.GONE
            setOnClickListener { showRegionPicker(it, regions) }
        }
        val info = configuration.infoButtonConfiguration
        view.findViewById<ImageView>(R.id.info_button).apply {
            visibility = if (info != null) View.VISIBLE else View.GONE
            // Resolves the configured drawable name to an id. It falls back to 0 when no icon is
            // named, and the check below then keeps the layout's own image.
            val icon = info?.icon?.let { appResources.getIdentifier(it, "drawable", context.packageName) } ?: 0
            if (icon > 0) {
                setImageResource(icon)
            }
            // Does nothing when the hosting activity doesn't implement InfoButtonListener.
            setOnClickListener { (activity as? InfoButtonListener)?.onInfoClicked() }
        }
        showPages(view)
    }

    /**
     * Builds the pages anew for the selected region, staying on the page shown.
     */
    private fun showPages(view: View) {
        val pages = configuration.pages.orEmpty()
        view.findViewById<TextView>(R.id.region_picker_button).text = selectedRegion?.regionTitle
        val pager = view.findViewById<ViewPager2>(R.id.pages_view_pager)
        // The current page is read before the adapter is swapped and set back afterwards without
        // animation, so a region switch stays on the same page.
        val page = pager.currentItem
        pager.adapter = PagesAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, pages, selectedRegion, configuration)
        pager.setCurrentItem(page, false)
        val tabs = view.findViewById<TabLayout>(R.id.pages_tab_layout)
        // A single page needs no tab strip.
        tabs.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
        // The old mediator is detached so only the new one keeps the tabs in step with the new
        // adapter.
        mediator?.detach()
        mediator = TabLayoutMediator(tabs, pager) { tab, position -> tab.text = pages[position].pageBarTitle }.also { it.attach() }
    }

    /**
     * Takes the query of a search link from the screen: the page holding the search module comes
     * up, and once the module's dates have loaded its field is tapped and the query submitted in it.
     */
    override fun onResume() {
        super.onResume()
        val screen = activity as? BaseKtActivity ?: return
        val query = screen.pages["query"] ?: return
        // The query is removed from the activity's map before it is used, so a later resume does
        // not search again.
        screen.setDeeplinkMap(screen.pages - "query")
        // Finds the first page whose modules include a search module. A result of -1 means there
        // is none, and the method stops there.
        val page = configuration.pages.orEmpty().indexOfFirst { it.modules.orEmpty().any { module -> module is SearchModuleConfiguration } }
        if (page < 0) return
        requireView().findViewById<ViewPager2>(R.id.pages_view_pager).setCurrentItem(page, false)
        // Polls every 100 ms inside the view's lifecycle scope, so the loop ends if the view is
        // destroyed before the dates arrive.
        viewLifecycleOwner.lifecycleScope.launch {
            // The module's from button shows "N/A" until its dates have loaded.
            while (requireView().findViewById<TextView>(R.id.search_from_button)?.text.let { it.isNullOrEmpty() || it == "N/A" }) delay(100)
            // The field is clicked first; setQuery with submit set to true then sends the query as
            // if it had been entered.
            requireView().findViewById<SearchView>(R.id.search_view).apply { performClick() }.setQuery(query, true)
        }
    }

    private fun showRegionPicker(anchor: View, regions: List<RegionItemConfiguration>) {
        val picker = RegionPickerPopupView(requireContext(), appResources)
        // Waits for the first region the picker emits. Dismissing the popup cancels this job, so
        // closing it without a choice leaves the region unchanged.
        val selection = viewLifecycleOwner.lifecycleScope.launch {
            selectedRegion = picker.selectionFlow.first()
            picker.dismiss()
            // Even if the dismiss above cancels this job through the listener, showPages still
            // runs, because cancellation only takes effect at a suspension point and none comes
            // before it.
            showPages(requireView())
        }
        picker.setOnDismissListener { selection.cancel() }
        picker.showAt(anchor, regions, selectedRegion)
    }

    override fun onDestroyView() {
        // The mediator refers to views of the destroyed view. Dropping it means a new view starts
        // with nothing old to detach.
        mediator = null
        super.onDestroyView()
    }

    companion object {
        /**
         * The configuration travels in the arguments, so it is still there when the system
         * recreates the fragment. It is stored as a Serializable, matching the getSerializable
         * read above.
         */
        fun newInstance(item: TabbarItemConfiguration): BaseFragment = ModulesPagesContainer().apply {
            arguments = bundleOf("parent.configuration.key" to item)
        }
    }
}
