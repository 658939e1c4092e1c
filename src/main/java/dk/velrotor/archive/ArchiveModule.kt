/*
 * Shows a grid of archived issues for the user's region, lets the user pick a date, and loads more
 * issues as the grid is scrolled. reload reads the region's titles and loads a first batch. It
 * then loads the earliest and latest searchable dates in the background and calls requestReload.
 * bindViewHolder wires up the grid, end-of-list paging and the date button. A picked date flows
 * through openDatePicker, onDatePicked and onNewDateSelected, which fetch, merge into
 * provisionalItems on the main thread, resubmit and scroll.
 */
package dk.velrotor.archive

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.ArchiveModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.UserConfig
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant

/**
 * Passes itself to ArchiveItemAdapter as the click listener, so taps on grid items arrive in
 * onItemClicked.
 */
class ArchiveModule(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<ArchiveViewHolder, ArchiveModuleConfiguration>(),
    ArchiveItemClickListener {

    companion object {
        /**
         * Zero means no date has been picked, and getSelectedDateText, openDatePicker and
         * bindViewHolder all test for it. Because it lives in the companion object, a pick made in
         * one instance is also used when any other instance is bound.
         */
        private var selectedDateMillis: Long = 0L

    }

    override val viewType = 6
    /**
     * Holds the last job that opened an issue, so onItemClicked can ignore taps while that job is
     * still running.
     */
    private var itemClickJob: Job? = null

    /**
     * first is the latest date and second the earliest, as strings that getYearOf and its siblings
     * parse as "yyyy-MM-dd" or treat "N/A" as 0. Only the background job in reload assigns it, so
     * it must be checked with isInitialized before it is read.
     */
    private lateinit var latestAndEarliestDatesToSearch: Pair<String, String>

    /**
     * Grid column count. reload sets it and bindViewHolder reads it, so a rotation only takes
     * effect after the next reload and bind.
     */
    private var spanCount = 2

    /**
     * Every fetch merges into this list, which holds no duplicates and stays sorted newest first.
     * It is changed only on the main thread.
     */
    private val provisionalItems = ArrayList<ProvisionalItem>()
    private val archiveItemAdapter by lazy { ArchiveItemAdapter(this) }

    private var regionTitles = arrayOf<String>()

    /**
     * The "yyyy-MM-dd" form used both for request dates and for matching publicationDate in
     * scrollToSelectedDate.
     */
    private val dateFormatter = DateHelper.createFormatter("yyyy-MM-dd")
    private var latestDate: String = ""
    private var earliestDate: String = ""
    private val latestDateLiveData = MutableLiveData("")
    private val earliestDateLiveData = MutableLiveData("")

    /**
     * Computed once, on first use in the background job, so later configuration changes are not
     * seen. The stored default region id is looked up under the regionId text as key, and the
     * titles of the matching region are used. If several regions match, the last one wins; if none
     * match, the list is empty.
     */
    private val titlesToSearch by lazy {
        val defaultRegionId = UserConfig.getInt(tabbarConfiguration?.regionId.toString())

        var titles = mutableListOf<String>()
        tabbarConfiguration?.regions?.forEach { regionConfiguration ->
            if (regionConfiguration.id?.toInt() == defaultRegionId) {
                titles = regionConfiguration.listOfTitles as MutableList<String>
            }
        }
        titles
    }

    /**
     * Tracking runs on every tap, but the picker opens only when there is a date text for its
     * title and the range has loaded. Otherwise the tap does nothing else.
     */
    private fun onDateButtonClick(viewHolder: ArchiveViewHolder, view: View) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        // The picker needs the date range, which is loaded in the background and may have failed.
        if (getSelectedDateText() != null && ::latestAndEarliestDatesToSearch.isInitialized) {
            getSelectedDateText()?.let {
                openDatePicker(it, viewHolder)
            }
        }
    }

    /**
     * Requests up to maximumDays of issues for the region's titles, starting from selectedDate.
     */
    private suspend fun fetchProvisionalsForDate(selectedDate: String) {
        val result = kioskRepository.getProvisionals(
            regionTitles,
            selectedDate,
            moduleConfiguration.maximumDays
        )
        // The list is changed on the main thread, where it is read and submitted, so fetches
        // running at once do not change it together.
        withContext(Dispatchers.Main) {
            // contains compares by equality, so an issue returned by an earlier fetch keeps its
            // existing entry and position.
            result.provisionalItems.forEach {
                if (!provisionalItems.contains(it)) provisionalItems.add(it)
            }
            if (provisionalItems.size > 1)
                provisionalItems.sortWith(PublicationDateComparator())
        }
    }


    @SuppressLint("SimpleDateFormat")
    private fun getSelectedDateText(): String? {
        return if (selectedDateMillis != 0L) {
            try {
                val date = Date(selectedDateMillis)

                val format = SimpleDateFormat(
                    ContextHolder.getInstance()
                        .appResources
                        .getString(ArchiveStrings.dateFormat)
                )
                format.format(date)

            } catch (ex: Exception) {
                provisionalItems.firstOrNull()?.formattedPublicationDateDetailed
            }
        } else {
            provisionalItems.firstOrNull()?.formattedPublicationDateDetailed
        }
    }

    override suspend fun reload() {
        needsSwipeToRefresh(false)

        try {
            if (Screen.isTablet()) {
                val orientation = ContextHolder.getInstance()
                    .context.resources.configuration.orientation
                // On devices where Screen.isTablet() is true, the grid uses 3 columns in portrait and 4
                // otherwise. Everywhere else it keeps the default of 2.
                spanCount = if (orientation == Configuration.ORIENTATION_PORTRAIT) 3 else 4
            }
            // Titles come from regionConfiguration here, while titlesToSearch reads them from
            // tabbarConfiguration.
            val listOfTitles = regionConfiguration?.listOfTitles
            regionTitles = listOfTitles?.toTypedArray() ?: emptyArray()

            // With no titles, reload stops before requestReload, and no date range is loaded.
            if (regionTitles.isEmpty()) {
                Logging.debug(
                    this,
                    "ArchiveModule failed to setup with this configuration: $moduleConfiguration"
                )
                return
            }

            // The first load asks for "tomorrow", not a formatted date, so that string must stay
            // meaningful to kioskRepository.getProvisionals.
            fetchProvisionalsForDate("tomorrow")
        } catch (ex: Exception) {

            // A failed first fetch also ends reload before the date range job and requestReload.
            return
        }

        try {
            // The date range is loaded in the background. The LiveData values are posted because
            // this coroutine does not run on the main thread.
            // A failure is caught inside the coroutine, since the surrounding try does not reach it;
            // the range then stays unset.
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // getDates yields (earliest, latest) and the swap stores (latest, earliest).
                    // For example, ("2020-01-05", "2024-03-01") becomes first "2024-03-01", second
                    // "2020-01-05".
                    latestAndEarliestDatesToSearch =
                        GetDatesFromTitles().getDates(titlesToSearch, ContextHolder.getInstance().appResources)
                            .let { (earliest, latest) -> latest to earliest }

                    latestDate = latestAndEarliestDatesToSearch.first
                    earliestDate = latestAndEarliestDatesToSearch.second

                    latestDateLiveData.postValue(latestDate)
                    earliestDateLiveData.postValue(earliestDate)
                } catch (ex: Exception) {

                }
            }

            // Runs without waiting for the date range, so the date button can be bound before the
            // range exists.
            requestReload()
        }catch (ex: Exception) {

            return
        }



    }

    /**
     * Returns the year part, so "2024-03-07" gives 2024. "N/A" or unparseable text gives 0. Only
     * ParseException is caught.
     */
    private fun getYearOf(input: String): Int {
        return if (input != "N/A") {
            try {
                val format = SimpleDateFormat("yyyy-MM-dd")
                val date = format.parse(input)
                val newFormat = SimpleDateFormat("yyyy")
                newFormat.format(date).toInt()
            } catch (ex: ParseException) {
                ex.printStackTrace()
                0
            }
        } else 0
    }

    /**
     * Returns the month as 1 to 12, so "2024-03-07" gives 3; openDatePicker subtracts 1 for
     * Calendar. "N/A" or unparseable text gives 0.
     */
    private fun getMonthOfYear(input: String): Int {
        return if (input != "N/A") {
            try {
                val format = SimpleDateFormat("yyyy-MM-dd")
                val date = format.parse(input)
                val newFormat = SimpleDateFormat("MM")
                newFormat.format(date).toInt()
            } catch (ex: ParseException) {
                ex.printStackTrace()
                0
            }
        } else 0
    }

    /**
     * Returns the day of the month, so "2024-03-07" gives 7. "N/A" or unparseable text gives 0.
     */
    private fun getDayOfMonth(input: String): Int {
        return if (input != "N/A") {
            try {
                val format = SimpleDateFormat("yyyy-MM-dd")
                val date = format.parse(input)
                val newFormat = SimpleDateFormat("dd")
                newFormat.format(date).toInt()
            } catch (ex: ParseException) {
                ex.printStackTrace()
                0
            }
        } else 0
    }

    @SuppressLint("NewApi")
    private fun scrollToSelectedDate(instant: Instant, viewHolder: ArchiveViewHolder) {
            val selectedDateString = dateFormatter.format(instant)

            val positionSameDate = provisionalItems.indexOfFirst {
                it.publicationDate == selectedDateString
            }

            if (positionSameDate > -1) {
                viewHolder.recyclerView?.scrollToPosition(positionSameDate)
            } else runBlocking {
                    // No issue on the selected date: step outwards one day at a time until one is found
                    loop@ for (i in provisionalItems.indices) {
                        // The search runs at most as many steps as there are items, so if nothing
                        // is found within that many days on either side, the grid does not scroll.
                        val dayInSeconds = (i*86400).toLong()
                        val yesterday = instant.minusSeconds(dayInSeconds)
                        val nextDay = instant.plusSeconds(dayInSeconds)

                        val positionYesterday = provisionalItems.indexOfFirst {
                            it.publicationDate == dateFormatter.format(yesterday)
                        }

                        val positionNextDay = provisionalItems.indexOfFirst {
                            it.publicationDate == dateFormatter.format(nextDay)
                        }
                        when {
                            positionYesterday > -1 -> {
                                viewHolder.recyclerView?.scrollToPosition(positionYesterday)
                                break@loop
                            }
                            positionNextDay > -1 -> {
                                viewHolder.recyclerView?.scrollToPosition(positionNextDay)
                                break@loop
                            }
                        }
                    }
            }
    }

    private fun openDatePicker(title: String, viewHolder: ArchiveViewHolder) {
        val datebuilder = MaterialDatePicker.Builder.datePicker()



        val constraintsBuilder = CalendarConstraints.Builder()

        val calendarEarliest = Calendar.getInstance()
        val calendarLatest = Calendar.getInstance()

        datebuilder.setTheme(StyleIds.datePickerTheme)
        datebuilder.setTitleText(title)


        // Calendar.getInstance keeps the current time of day and only the date fields are
        // replaced. Calendar months are zero-based, so "2024-03-07" becomes (2024, 2, 7).
        calendarLatest.set(
            getYearOf(
                latestAndEarliestDatesToSearch.first
            ),
            getMonthOfYear(
                latestAndEarliestDatesToSearch.first
            ) - 1,
            getDayOfMonth(
                latestAndEarliestDatesToSearch.first
            )
        )
        calendarEarliest.set(
            getYearOf(
                latestAndEarliestDatesToSearch.second
            ),
            getMonthOfYear(
                latestAndEarliestDatesToSearch.second
            ) - 1,
            getDayOfMonth(
                latestAndEarliestDatesToSearch.second
            )
        )

        // Start and end bound the months that the picker can page through.
        constraintsBuilder.setStart(calendarEarliest.timeInMillis)
        constraintsBuilder.setEnd(calendarLatest.timeInMillis)

        constraintsBuilder.setValidator(DateValidatorPointForward.from(calendarLatest.timeInMillis))
        constraintsBuilder.setValidator(DateValidatorPointBackward.now())

        datebuilder.setCalendarConstraints(constraintsBuilder.build())

        datebuilder.setTheme(StyleIds.datePickerInputTheme)

        // Opens the picker on the previous pick, if there is one.
        if (selectedDateMillis != 0L) {
            datebuilder.setSelection(selectedDateMillis)
        }

        val picker = datebuilder.build()

        picker.show(childFragmentManager!!, null)
        // The listener receives the selection as epoch milliseconds.
        picker.addOnPositiveButtonClickListener {
            onDatePicked(viewHolder, it)
        }

    }

    private fun onDatePicked(viewHolder: ArchiveViewHolder, selectedDate: Long) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        // The pick is stored before loading, so a later bindViewHolder reloads the same date.
        selectedDateMillis = selectedDate
        onNewDateSelected(selectedDate, "", viewHolder)
    }

    private fun submitProvisionals() {
        // A copy is submitted, so later merges into provisionalItems do not change the list the
        // adapter holds.
        archiveItemAdapter.submitList(provisionalItems.toList())
    }

    /**
     * Used by fetchProvisionalsForDate to keep provisionalItems newest first.
     */
    class PublicationDateComparator : Comparator<ProvisionalItem> {
        override fun compare(o1: ProvisionalItem, o2: ProvisionalItem): Int {
            // o2 is compared before o1, so the order is descending. For "yyyy-MM-dd" strings, text
            // order matches date order, so the newest issue comes first.
            return compareValues(o2.publicationDate, o1.publicationDate)
        }

    }

    override fun bindViewHolder(holder: ArchiveViewHolder, position: Int) {
        val context = holder.itemView.context

        when {
            !moduleConfiguration.archive -> {
                // Only the container is hidden; the grid below is still set up and filled.
                holder.container!!.visibility = View.GONE
            }
            else -> holder.container!!.visibility = View.VISIBLE
        }

        // A new layout manager is made on each bind, so the current spanCount applies.
        holder.recyclerView?.layoutManager = GridLayoutManager(context, spanCount)
        holder.recyclerView?.adapter = archiveItemAdapter

        // Fetches more issues from the date of the last listed item
        holder.recyclerView?.doOnScrolledToEnd {
            if (moduleConfiguration.archive && NetworksUtility.isConnected()) {
                // Since the list is sorted newest first, last() is the oldest issue. Passing 0L
                // with its date makes onNewDateSelected load from that date without touching the
                // header or the scroll position.
                val newDate = provisionalItems.last()
                    onNewDateSelected(0L, newDate.publicationDate, holder)
            }
        }

        submitProvisionals()
        holder.dateTextView?.text = getSelectedDateText()

        if (selectedDateMillis != 0L) {
            // Every bind with a stored pick starts a new fetch. The merge drops duplicates, so
            // repeated binds do not add items twice.
            onNewDateSelected(selectedDateMillis, "", holder)
        }

        holder.dateTextView?.setOnClickListener {
            onDateButtonClick(holder, it)
        }
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): ArchiveViewHolder {
        val view = layoutInflater.inflate(LayoutIds.archiveModule, parent, false)
        return ArchiveViewHolder(view)
    }

    override fun onItemClicked(provisionalItem: ProvisionalItem) {

        // Returns while a previous open job exists and is not known to be finished, so one issue
        // is opened at a time.
        if (itemClickJob != null && itemClickJob?.isActive != false) return

        itemClickJob = fragmentLifecycleScope.launch(Dispatchers.Default) {
            showLoading()
            openCatalogHelper.openProvisionalOrDownload(
                PublicationTrackingSource.Archive,
                provisionalItem,
                dialogHelper!!
            )
            hideLoading()
        }
    }

    override fun onViewAttached(holder: ArchiveViewHolder) {

    }

    override fun onViewDetached(holder: ArchiveViewHolder) {

    }

    /**
     * Has two modes. A non-empty dateFromProvisional is used as the request date as-is (paging).
     * Otherwise dateInMillis is formatted as "yyyy-MM-dd" (picking), and only that mode updates
     * the header text and scrolls.
     */
    private fun onNewDateSelected(
        dateInMillis: Long,
        dateFromProvisional: String,
        viewHolder: ArchiveViewHolder
    ) {
        fragmentLifecycleScope.launch(Dispatchers.Default) {
            showLoading()
            val date = Instant.ofEpochMilli(dateInMillis)
            val selectedDate = when {
                dateFromProvisional.isNotEmpty() -> dateFromProvisional
                else -> dateFormatter.format(date)
            }

            fetchProvisionalsForDate(selectedDate)

            // Submitting and scrolling run on the main thread, after the fetch has already merged
            // its results there.
            withContext(Dispatchers.Main) {
                submitProvisionals()
                if (dateFromProvisional.isEmpty()) {
                    val dateFormatter =
                        DateHelper.createFormatter(
                            ContextHolder.getInstance()
                                .appResources
                                .getString(ArchiveStrings.dateFormat)
                        )
                    viewHolder.dateTextView?.text = dateFormatter.format(date)
                    scrollToSelectedDate(date, viewHolder)
                }

            }
            // Runs only after the main-thread block has finished, so loading hides after the grid
            // has been updated.
            hideLoading()
        }
    }



}
