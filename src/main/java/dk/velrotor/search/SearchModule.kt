/*
 * Shows a search box, two date-range buttons and a paged results list, and opens the catalog of a
 * chosen result. createViewHolder starts a background load of the earliest and latest dates for
 * the region's titles. These dates seed dateFrom and dateTo and are pushed through LiveData that
 * bindViewHolder observes to label the buttons. Submitting a query builds a URL from the query,
 * date range, titles and offset, fetches it on the IO dispatcher and renders it on Main. Scrolling
 * to the end repeats the search with the stored query and the next offset while hasResults holds,
 * and typing resets the offset and clears the list.
 */
package dk.velrotor.search

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.json.modules.SearchModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.utils.extensions.addItemSpacing
import dk.velrotor.archive.doOnScrolledToEnd
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as both the module driving the search layout and the adapter's listener, so result taps
 * arrive in onItemSelected.
 */
class SearchModule(
    private val appResources: AppResources,
    private val contentApi: ContentApi,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<SearchViewHolder, SearchModuleConfiguration>(), SearchResultAdapter.Listener {

    /**
     * Last picker selections in epoch millis; 0 means nothing picked yet, so the picker opens with
     * no preselection.
     */
    private var fromMillis: Long = 0
    private var toMillis: Long = 0

    /**
     * Returned as viewType; nothing in this class changes it from 7.
     */
    private var daysToSearch = 7
    /**
     * Catalog-opening job; onItemSelected ignores taps while it is still active.
     */
    private var searchJob : Job? = null

    /**
     * Assigned only by the coroutine launched in createViewHolder; first seeds dateFrom and second
     * seeds dateTo. Reading it earlier throws, which is why the pickers are reached only after the
     * button labels stop reading N/A.
     */
    private lateinit var latestAndEarliestDatesToSearch: Pair<String, String>

    private lateinit var holder: SearchViewHolder

    /**
     * Last submitted query, not the typed text; paging and onItemSelected reuse it.
     */
    private var query: String = ""
    /**
     * Sent as OFFSET; set to 0 on every text change and advanced to the server's nextOffset after
     * each page.
     */
    private var hitCount: Int = 0
    /**
     * 1 gives a linear list, anything else a grid; reload sets 2 on tablets.
     */
    private var spanCount = 1
    /**
     * Gates scroll paging: false once a response has no nextOffset, or when the search text is
     * empty.
     */
    private var hasResults = true

    /**
     * Held as yyyy-MM-dd and substituted into the URL; empty until the date load finishes or a
     * picker sets them.
     */
    private var dateFrom: String = ""
    private var dateTo: String = ""

    /**
     * Start at N/A, which formatDisplayDate passes through unchanged, so the buttons read N/A
     * until real dates are posted.
     */
    private val dateFromLive = MutableLiveData("N/A")
    private val dateToLive = MutableLiveData("N/A")
    private val resultAdapter = SearchResultAdapter(this)

    /**
     * Reads the selected region id stored in UserConfig under the tab bar configuration id and
     * takes that region's titles. If several regions match, the last one wins; with no
     * configuration or no match the list is empty. Being lazy, it is computed once per module
     * instance.
     */
    private val titlesToSearch by lazy {
        val id = UserConfig.getInt(tabbarConfiguration?.id.toString())
        val allRegions = tabbarConfiguration?.regions ?: emptyList()
        var listOfTitles = mutableListOf<String>()
        for (region in allRegions) {
            if (region.id?.toInt() == id) {
                listOfTitles = region.listOfTitles as MutableList<String>
            }
        }
        listOfTitles
    }

    /**
     * Trims every char up to space, including control chars, then URL-encodes the query. The
     * titles are comma-joined before encoding, so ["a","b"] is sent as a%2Cb. Each page asks for
     * 60 hits starting at offset.
     */
    private fun buildSearchUrl(query: String, offset: Int): String {
        val cleanedQuery = query.trim { it <= ' ' }

        val encodedQuery = Uri.encode(cleanedQuery)
        val language = StringHelper.getLanguage()

        return URLHelper
            .prepare(Replace.`in`(appResources.getString(R.string.url_search)))
            .with("QUERY", encodedQuery)
            .with("DATE_FROM", dateFrom)
            .with("DATE_TO", dateTo)
            .with("CUSTOMER", "")
            .with("CATALOG", "")
            .withInt("OFFSET", offset)
            .with("TITLES", Uri.encode(titlesToSearch.joinToString(",")))
            .with("LANGUAGE", language)
            .withInt("LIMIT", 60)
            .build()
            .toString()
    }

    /**
     * Parses yyyy-MM-dd and returns the two-digit day; an input ending in -03-07 gives 07. N/A or
     * unparsable input returns N/A. The picker code converts the result with toInt, so it needs a
     * parseable date.
     */
    private fun formatDay(input: String): String {
        if (input != "N/A") {
            return try {
                val inputSdf = SimpleDateFormat("yyyy-MM-dd")
                val outputSdf = SimpleDateFormat("dd")
                val date = inputSdf.parse(input)
                outputSdf.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                "N/A"
            }
        }
        return "N/A"
    }

    /**
     * Reorders yyyy-MM-dd into day-month-year for button labels; an input ending in -03-07 starts
     * with 07-03-.
     */
    private fun formatDisplayDate(input: String): String {
        if (input != "N/A") {
            return try {
                val inputSdf = SimpleDateFormat("yyyy-MM-dd")
                val outputSdf = SimpleDateFormat("dd-MM-yyyy")
                val date = inputSdf.parse(input)
                outputSdf.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                "N/A"
            }
        }
        return "N/A"
    }

    /**
     * Returns the two-digit month; -03- gives 03, which the picker code turns into Calendar month
     * 2.
     */
    private fun formatMonth(input: String): String {
        if (input != "N/A") {
            return try {
                val inputSdf = SimpleDateFormat("yyyy-MM-dd")
                val outputSdf = SimpleDateFormat("MM")
                val date = inputSdf.parse(input)
                outputSdf.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                "N/A"
            }
        }
        return "N/A"
    }

    /**
     * Returns the four-digit year, or N/A for N/A and unparsable input.
     */
    private fun formatYear(input: String): String {
        if (input != "N/A") {
            return try {
                val inputSdf = SimpleDateFormat("yyyy-MM-dd")
                val outputSdf = SimpleDateFormat("yyyy")
                val date = inputSdf.parse(input)
                outputSdf.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                "N/A"
            }
        }
        return "N/A"
    }

    /**
     * Always shows the total; the count group with the no-results label is visible only when the
     * total is 0.
     */
    private fun renderResultCount(holder: SearchViewHolder, count: Int) {
        holder.countView?.visibility = View.VISIBLE
        holder.countView?.text =
            ContextHolder.instance.appResources.getFormattedString(R.string.search_result_count, count)
        if (count == 0){
            holder.countGroup?.visibility = View.VISIBLE
            holder.countLabel?.text = ContextHolder.instance.appResources.getString(R.string.search_no_results)
        } else {
            holder.countGroup?.visibility = View.GONE
        }
    }

    private fun hideKeyboard(view: SearchView) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * bindViewHolder reads spanCount, so the value in effect at bind time decides between a list
     * and a grid.
     */
    override suspend fun reload() {
        super.reload()
        needsSwipeToRefresh(false)
        if (Screen.isTablet()) {
            spanCount = 2
        }
    }

    /**
     * Stores the picked day in URL form and shows it in display form; the LiveData is not touched,
     * so observers do not fire.
     */
    private fun setFromDate(date: Long, holder: SearchViewHolder) {
        dateFrom =
            SimpleDateFormat("yyyy-MM-dd").format(date)
        holder.fromButton?.text = formatDisplayDate(dateFrom)
    }

    private fun setToDate(date: Long, holder: SearchViewHolder) {
        dateTo =
            SimpleDateFormat("yyyy-MM-dd").format(date)
        holder.toButton?.text = formatDisplayDate(dateTo)
    }

    override val viewType: Int get() {
        return daysToSearch
    }

    override fun onViewAttached(holder: SearchViewHolder) {
        // No-op
    }

    override fun onViewDetached(holder: SearchViewHolder) {

        // No-op
    }

    /**
     * Queries under 2 chars are dropped. hitCount is the offset, so the first call after a text
     * change fetches from 0 and later scroll calls fetch the next page.
     */
    private fun performSearch(query: String, holder: SearchViewHolder) {
        if (query.length < 2) return

        fragmentLifecycleScope.launch(Dispatchers.IO) {
            val searchUrl = buildSearchUrl(query, hitCount)
            Logging.debug(this, "** searchUrl: {$searchUrl}")

            // Called from the IO coroutine, before the network request.
            showLoading()

            try {
                val searchResults =
                    contentApi.search(searchUrl)

                // totalCount is the server's overall hit count and drives the label, not the size
                // of this page.
                val resultsNum = searchResults.totalCount
                Logging.debug(this, "** search results: {$resultsNum}")

                // Adapter, views and paging state are touched only on Main.
                withContext(Dispatchers.Main) {
                    resultAdapter.updateResults(searchResults.results)
                    renderResultCount(holder, resultsNum)
                    // A null nextOffset marks the last page and stops further scroll loads.
                    searchResults.nextOffset?.also {
                        hasResults = true
                        hitCount = it
                    } ?: run {
                        hasResults = false
                    }
                    // Tracks the number of hits on this page only, with 0 when results is null.
                    TrackingUtilities.trackSearch(null, query, AbstractTracker.Action.Current, searchResults.results?.size ?: 0)
                }

            } catch (e: Exception) {
                Logging.error(this, "Search failed", e)
                Logging.debug(this, "** search failed: {$e}")
            }

            // Runs after success and after a caught failure alike.
            hideLoading()
        }
    }

    override fun bindViewHolder(holder: SearchViewHolder, position: Int) {
        val context = holder.itemView.context

        // Registers observers for the date LiveData against the fragment lifecycle owner.
        observeDates(holder)

        holder.resultsView?.also {
            if (spanCount == 1) {
                it.layoutManager = LinearLayoutManager(context)
            } else {
                it.layoutManager = GridLayoutManager(context, spanCount)
            }
        }

        // The handlers check the label before opening a picker.
        holder.fromButton?.setOnClickListener { onFromButtonClicked(holder) }
        holder.toButton?.setOnClickListener { onToButtonClicked(holder) }

        // doOnScrolledToEnd continues with the query from the last submit, not the text currently
        // typed.
        holder.resultsView?.also {
             // Loads the next page of results for the current query
             it.doOnScrolledToEnd {
                 // Stays false after the last page or while the search box is empty.
                 if (hasResults) {
                     performSearch(this@SearchModule.query, holder)
                 }
        } }
        holder.resultsView?.adapter = resultAdapter
        holder.resultsView?.also { it.addItemSpacing(spanCount) }

        // Tapping the collapsed view expands it for typing.
        holder.searchView?.also { searchView ->
            searchView.setOnClickListener { searchView.onActionViewExpanded() }
            bindSearchView(searchView, holder)
        }
    }

    /**
     * Submit stores the query for paging and selection, searches and hides the keyboard. Any text
     * change resets the offset and clears the list, so the next submit starts at the first page.
     * Returning true marks each event handled.
     */
    private fun bindSearchView(searchView: SearchView, holder: SearchViewHolder) {
        searchView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    this@SearchModule.query = query
                    performSearch(query, holder)
                    hideKeyboard(searchView)
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    hitCount = 0
                    resultAdapter.updateResults(emptyList())
                    val query: CharSequence = searchView.query
                    // Empty text blocks scroll paging until a non-empty text is typed.
                    hasResults = query.isNotEmpty()
                    return true
                }
            }
        )
    }

    /**
     * An N/A label means the date range has not loaded yet, and the picker would read the
     * uninitialized range.
     */
    private fun onFromButtonClicked(holder: SearchViewHolder) {
        if (holder.fromButton?.text != "N/A") {
            showFromDatePicker(holder)
        }
    }

    /**
     * Bounds the calendar by the loaded range: first becomes the start and second the end. Months
     * are reduced by 1 because Calendar months are 0-based.
     */
    private fun showFromDatePicker(holder: SearchViewHolder) {
        val datePickerBuilder = MaterialDatePicker.Builder.datePicker()
        datePickerBuilder.setTheme(R.style.DatePickerTheme)

        val constraintsBuilder = CalendarConstraints.Builder()

        val toCalendar = Calendar.getInstance()
        val fromCalendar = Calendar.getInstance()

        fromCalendar.set(
            formatYear(latestAndEarliestDatesToSearch.second).toInt(),
            formatMonth(latestAndEarliestDatesToSearch.second).toInt() - 1,
            formatDay(latestAndEarliestDatesToSearch.second).toInt()
        )
        toCalendar.set(
            formatYear(latestAndEarliestDatesToSearch.first).toInt(),
            formatMonth(latestAndEarliestDatesToSearch.first).toInt() - 1,
            formatDay(latestAndEarliestDatesToSearch.first).toInt()
        )

        constraintsBuilder.setEnd(fromCalendar.timeInMillis)
        constraintsBuilder.setStart(toCalendar.timeInMillis)
        constraintsBuilder.setValidator(
            DateValidatorPointForward.from(
                toCalendar.timeInMillis
            )
        )
        constraintsBuilder.setValidator(DateValidatorPointBackward.now())

        datePickerBuilder.setCalendarConstraints(constraintsBuilder.build())
        datePickerBuilder.setTheme(R.style.DatePickerThemeOverlay)

        // Reopens on the previous choice if one was made.
        if (fromMillis != 0L) {
            datePickerBuilder.setSelection(fromMillis)
        }

        val datePicker = datePickerBuilder.build()

        // Throws if the module has no child fragment manager.
        datePicker.show(childFragmentManager!!, null)

        // On confirm, keeps the millis for the next preselection and writes dateFrom, which the
        // next search uses.
        datePicker.addOnPositiveButtonClickListener { date ->
            fromMillis = date
            setFromDate(date, holder)
        }
    }

    private fun onToButtonClicked(holder: SearchViewHolder) {
        if (holder.toButton?.text != "N/A") {
            showToDatePicker(holder)
        }
    }

    /**
     * Uses the same range bounds as showFromDatePicker, but preselects and writes the end date.
     */
    private fun showToDatePicker(holder: SearchViewHolder) {
        val datePickerBuilder = MaterialDatePicker.Builder.datePicker()
        datePickerBuilder.setTheme(R.style.DatePickerTheme)

        val constraintsBuilder = CalendarConstraints.Builder()

        val toCalendar = Calendar.getInstance()
        val fromCalendar = Calendar.getInstance()

        fromCalendar.set(
            formatYear(latestAndEarliestDatesToSearch.second).toInt(),
            formatMonth(latestAndEarliestDatesToSearch.second).toInt() - 1,
            formatDay(latestAndEarliestDatesToSearch.second).toInt()
        )
        toCalendar.set(
            formatYear(latestAndEarliestDatesToSearch.first).toInt(),
            formatMonth(latestAndEarliestDatesToSearch.first).toInt() - 1,
            formatDay(latestAndEarliestDatesToSearch.first).toInt()
        )

        constraintsBuilder.setEnd(fromCalendar.timeInMillis)
        constraintsBuilder.setStart(toCalendar.timeInMillis)
        Calendar.getInstance().set(formatYear(dateFrom).toInt(), formatMonth(dateFrom).toInt()-1, formatDay(dateFrom).toInt())
        constraintsBuilder.setValidator(DateValidatorPointForward.from(toCalendar.timeInMillis))
        constraintsBuilder.setValidator(DateValidatorPointBackward.now())

        datePickerBuilder.setCalendarConstraints(constraintsBuilder.build())
        datePickerBuilder.setTheme(R.style.DatePickerThemeOverlay)

        // Reopens on the previous end choice if one was made.
        if (toMillis != 0L) {
            datePickerBuilder.setSelection(toMillis)
        }

        val datePicker = datePickerBuilder.build()

        datePicker.show(childFragmentManager!!, null)

        // On confirm, keeps the millis and writes dateTo for the next search.
        datePicker.addOnPositiveButtonClickListener { date ->
            toMillis = date
            setToDate(date, holder)
        }
    }

    /**
     * Observers run on Main, so posts from the IO date load reach the views safely.
     */
    private fun observeDates(holder: SearchViewHolder) {
        dateFromLive.observe(fragmentLifecycleOwner) { date ->
            updateFromLabel(holder, date)
        }

        dateToLive.observe(fragmentLifecycleOwner) { date ->
            updateToLabel(holder, date)
        }
    }

    /**
     * Ignores null or empty values. The first real date also reveals the reset view.
     */
    private fun updateFromLabel(holder: SearchViewHolder, date: String?) {
        if (!date.isNullOrEmpty()) {
            if (holder.resetView?.visibility == View.GONE) {
                holder.resetView?.visibility = View.VISIBLE
            }
            holder.fromButton?.text = formatDisplayDate(date)
        }
    }

    /**
     * Ignores null or empty values; otherwise shows the end date in display form.
     */
    private fun updateToLabel(holder: SearchViewHolder, date: String?) {
        if (!date.isNullOrEmpty()) {
            holder.toButton?.text = formatDisplayDate(date)
        }
    }

    /**
     * Inflates synchronously and keeps the holder for resetCountView, while the date range loads
     * in the background. The count label starts with the search hint.
     */
    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): SearchViewHolder {
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            val dateHandler = GetDatesFromTitles()
            // Titles are resolved here, the first read of the lazy list.
            latestAndEarliestDatesToSearch = dateHandler.getDates(titlesToSearch, appResources)
            dateFrom = latestAndEarliestDatesToSearch.first
            dateTo = latestAndEarliestDatesToSearch.second
            // postValue hands the dates to Main, where the observers update the button labels.
            dateFromLive.postValue(dateFrom)
            dateToLive.postValue(dateTo)
        }

        val itemView = layoutInflater.inflate(R.layout.search_module, parent, false)
        return SearchViewHolder(
            itemView
        ).apply {
            holder = this
            countLabel?.text = ContextHolder.instance.appResources.getString(R.string.search_hint)
        }
    }

    /**
     * Needs createViewHolder to have run, since holder is lateinit. INVISIBLE keeps the count's
     * space in the layout while the no-results group shows.
     */
    override fun resetCountView() {
        holder.countView?.visibility = View.INVISIBLE
        holder.countView?.text = ""
        holder.countGroup?.visibility = View.VISIBLE
        holder.countLabel?.text = ContextHolder.instance.appResources.getString(R.string.search_no_results)
    }

    /**
     * Bundles the last submitted query with the shown results and opens the first result's
     * catalog. An empty list makes result null, and result!! then throws inside the job.
     */
    override fun onItemSelected(searchResults: List<SearchResult>) {
        val searchResultSet = ModuleSearchResultSet(this.query, searchResults)
        val result = searchResults.firstOrNull()
        Logging.debug(this, "** onItemSelected First result {$result}")
        if (searchJob?.isActive != true) {
            // Keeping the job lets repeated taps be ignored until this open finishes.
            searchJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                openCatalogHelper.openCustomerCatalogOrDownload(
                    customer = result!!.customer,
                    catalog = result.catalogId,
                    dialogHelper = dialogHelper!!,
                    searchResultSet = searchResultSet,
                    publicationTrackingSource = PublicationTrackingSource.Search
                )
                hideLoading()
            }
        }
    }

    companion object
}
