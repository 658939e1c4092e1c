/*
 * Shows a grid of publications from the kiosk repository, loads further pages on reaching the
 * list's bottom in archive mode, and lets a date picker jump to a chosen publication date. reload
 * builds the adapter and calls updateContent, which fetches from the publicationDate cursor into
 * items and, for any mode but "titles", fetches related items into pendingItems before feeding the
 * adapter. bindViewHolder wires title styling, a grid layout manager whose layout callback calls
 * scrollToSelectedDate, the paging scroll listener and the date button. Picking a date sets
 * reloadRequested and the cursor, fetches, then lets the next layout scroll to the match.
 */
package dk.velrotor.publication

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.PublicationModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.extensions.applyGridSpacing
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

open class PublicationModule(private val kioskRepository: KioskRepository,
                        private val openCatalogHelper: OpenCatalogHelper) : VLModule<PublicationViewHolder, PublicationModuleConfiguration>(), PublicationAdapter.PublicationAdapterListener {

    /**
     * Read by formatDisplayDate, scrollToSelectedDate and reload, so it must be injected before
     * any of them runs.
     */
    @Inject
    lateinit var appResources: AppResources

    /**
     * Null until reload builds one, and replaced on every reload; each bind attaches whichever
     * adapter is current.
     */
    private var adapter : PublicationAdapter? = null
    /**
     * Job that opens the last selected item; while it is active, onItemSelected ignores further
     * selections.
     */
    private var selectionJob : Job? = null

    /**
     * Set true by a date pick and false by a bottom-of-list page load; scrollToSelectedDate acts
     * only while it is true.
     */
    private var reloadRequested = false
    /**
     * Grows by the configured limit on each bottom-of-list page load; updateContent is passed the
     * configured limit itself.
     */
    private var pageLimit = 0
    /**
     * Assigned on a background coroutine by lifecycleLaunch; the first value bounds the picker's
     * start and the second sets the month it opens on.
     */
    private lateinit var latestAndEarliestDatesToSearch: Pair<String,String>
    // Any content type other than "titles" also loads the items related to the first publication
    private var loadRelatedItems: Boolean = false
    /**
     * Set from items in "titles" mode and from pendingItems otherwise; hasContent returns it.
     */
    private var hasItems: Boolean = false
    /**
     * Overwritten at the start of each bind and read again at its end to decide whether margins
     * and height are applied.
     */
    private var isHolderEmpty: Boolean  = false
    /**
     * Makes attachRecyclerView run at most once per module instance, whatever holder is bound
     * later.
     */
    private var isScrollListenerSet: Boolean = false
    override val viewType = 11
    private val tag = PublicationModule::class.java.simpleName

    /**
     * Set in reload from the configured format, or the resource format when that is empty, and
     * handed to the adapter.
     */
    private lateinit var moduleDateFormat : String
    /**
     * 2 until reload runs, then 4 on tablets and 2 otherwise; createViewHolder spaces the grid
     * with the value current at that moment.
     */
    private var columnCount = 2

    /**
     * Accumulates across page loads and date picks with no element added twice (by equals); only
     * onEnter clears it.
     */
    private val items = mutableListOf<ProvisionalItem>()
    /**
     * Related items shown instead of items in every mode but "titles"; same accumulation and
     * clearing rules as items.
     */
    private val pendingItems = mutableListOf<ProvisionalItem>()

    /**
     * Cursor passed to getProvisionals: starts as "tomorrow", onEnter resets it to that, a date
     * pick sets it and a plain load moves it to the last fetched item's date. scrollToSelectedDate
     * searches for it and the picker shows it as its title.
     */
    private var publicationDate: String? = "tomorrow"
    /**
     * Turns the picked instant into the yyyy-MM-dd text that updateContent uses as the cursor.
     */
    private val availableDateFormat: DateTimeFormatter = DateHelper.createFormatter("yyyy-MM-dd")
    private var selectedDate: String = ""
    private var latestDate = ""
    private var earliestDate = ""
    /**
     * Both live data values are posted from the IO coroutine in lifecycleLaunch, hence postValue
     * rather than setValue.
     */
    private var latestDateLiveData: MutableLiveData<String> = MutableLiveData("")
    private var earliestDateLiveData: MutableLiveData<String> = MutableLiveData("")


    /**
     * Parses yyyy-MM-dd, reformats only the day and parses that as an int, so a day field "07"
     * gives 7. "N/A" and unparsable text give 0.
     */
    private fun parseDay(input: String): Int {
        var day = 0

        if (input != "N/A") {
            try {
                val format = SimpleDateFormat("yyyy-MM-dd")
                val newFormat = SimpleDateFormat("dd")
                val date: Date = format.parse(input)
                day = Integer.parseInt(newFormat.format(date))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        return day
    }

    /**
     * Same approach as parseDay but returns the 1-based month, so "03" gives 3; callers building a
     * Calendar subtract 1.
     */
    private fun parseMonth(input: String): Int{

        var month = 0

        if (input != "N/A"){
            try {
                val format = SimpleDateFormat("yyyy-MM-dd")
                val newFormat = SimpleDateFormat("MM")
                val date: Date = format.parse(input)
                month = Integer.parseInt(newFormat.format(date))
            }catch (e: ParseException){
                e.printStackTrace()
            }
        }
        return month
    }

    /**
     * Builds a label in the language from R.string.language_code: weekday name, day without
     * leading zero, a period, month name and year, e.g. "<weekday> 7. <month> <year>". Unparsable
     * text throws from parse, unlike the parse helpers that return 0.
     */
    private fun formatDisplayDate(stringDate: String): String {
        val currentLanguage = appResources.getString(R.string.language_code)
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag(currentLanguage))
        val date: Date? = format.parse(stringDate)

        val calendar: Calendar = Calendar.getInstance()
        // The Calendar and the parser both use the default time zone, so the weekday matches the
        // parsed day.
        calendar.time = date!!


        val dayLabel = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.forLanguageTag(currentLanguage))
        val monthLabel = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.forLanguageTag(currentLanguage))

        return "$dayLabel " + parseDay(stringDate) + ". " + "$monthLabel " + parseYear(stringDate)
    }

    /**
     * Same approach as parseDay, returning the four-digit year or 0 for "N/A" and unparsable text.
     */
    private fun parseYear(input: String): Int{
        var year = 0

        if (input!= "N/A"){
            try {
                val format = SimpleDateFormat("yyyy-MM-dd")
                val newFormat = SimpleDateFormat("yyyy")
                val date: Date = format.parse(input)
                year = Integer.parseInt(newFormat.format(date))
            }catch (e: ParseException){
                e.printStackTrace()
            }
        }
        return year
    }

    private val transformationUnitDisplay: TransformationUnitDisplay = TransformationUnitDisplay()
    private val checkModuleTitle: CheckModuleTitle = CheckModuleTitle()

    /**
     * Styles a non-empty title: configured size, local font when one is named, and margins. Any
     * exception is logged, and size or font already set by then stay applied.
     */
    private fun applyTitleStyle(context: Context, textView: TextView?) {
        if (textView != null) {
            try {
                if (!textView.text.isNullOrEmpty()) {
                    textView.textSize = moduleConfiguration.moduleTitleSize.toFloat()

                    moduleConfiguration.moduleTitleFont.let {
                        if (it.isNotEmpty()) {
                            LocalFonts().applyLocalFont(context, it, textView)
                        }
                    }

                    // The current top margin is kept, or 0 when the params carry no margins.
                    val topMargin: Int = (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    val marginBottom: Int = transformationUnitDisplay.toPixels(moduleConfiguration.marginBelowTitle)
                    // A hard cast: params without margins throw here and land in the catch below.
                    val layoutParams = textView.layoutParams as ViewGroup.MarginLayoutParams
                    val marginStart = getStartMargin(textView)
                    val marginEnd = textView.layoutParams as? ViewGroup.MarginLayoutParams
                    // Left becomes the configured start margin, top and right are kept, and bottom
                    // becomes marginBelowTitle in pixels.
                    layoutParams.setMargins(
                        marginStart,
                        topMargin,
                        marginEnd?.rightMargin ?: 0,
                        marginBottom
                    )
                    textView.layoutParams = layoutParams
                }
            } catch (e: Exception) {
                Logging.error(this, "Parsing custom title error publication module")
            }
        }
    }


    /**
     * Color.parseColor throws IllegalArgumentException on unknown color text; it is caught and the
     * current color stays.
     */
    private fun applyTitleColor(textView: TextView?) {
        if (textView != null) {
            try {
                textView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.error(this, "Parsing error custom title color module called ${tag}")
            }
        }
    }

    /**
     * Changes only the top margin, to marginAboveTitle in pixels, keeping the other three; only
     * NumberFormatException is caught here.
     */
    private fun applyMarginAboveTitle(view: View) {
        try {
            val marginTopPx: Int = transformationUnitDisplay.toPixels(moduleConfiguration.marginAboveTitle)
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams

            layoutParams.setMargins(
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                marginTopPx,
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
            view.layoutParams = layoutParams
        } catch (e: NumberFormatException) { // Catch exceptions related to parsing
            Logging.error(this, "Parsing marginAboveTitle error publication module")
        }
    }

    /**
     * The start margin comes from the configured leftMargin converted to pixels.
     */
    private fun getStartMargin(textView: View): Int {
        return transformationUnitDisplay.toPixels(moduleConfiguration.leftMargin)
    }


    /**
     * Opens a Material date picker titled with titleText and bounded by
     * latestAndEarliestDatesToSearch. A confirmed choice goes to onDatePicked as
     * MaterialDatePicker's selection, which is milliseconds at UTC midnight of the chosen day.
     */
    private fun showDatePicker(titleText: String, holder: PublicationViewHolder) {
        val builder = MaterialDatePicker.Builder.datePicker()
        val constraintsBuilder = CalendarConstraints.Builder()
        val openCalendar: Calendar = Calendar.getInstance()
        val startCalendar: Calendar = Calendar.getInstance()


        builder.setTheme(R.style.DatePicker)
        builder.setTitleText(titleText)

        constraintsBuilder.setOpenAt(openCalendar.timeInMillis)
        constraintsBuilder.setValidator(DateValidatorPointBackward.now())
        // startCalendar takes the first date of the pair as the picker's start bound and
        // openCalendar the second as the month shown on opening. Months are 0-based in Calendar,
        // hence the - 1.
        startCalendar.set(
            parseYear(latestAndEarliestDatesToSearch.first),
            parseMonth(latestAndEarliestDatesToSearch.first) - 1,
            parseDay(latestAndEarliestDatesToSearch.first)
        )
        openCalendar.set(
            parseYear(latestAndEarliestDatesToSearch.second),
            parseMonth(latestAndEarliestDatesToSearch.second) - 1,
            parseDay(latestAndEarliestDatesToSearch.second)
        )

        // setStart makes the start month the earliest one the picker can navigate to.
        constraintsBuilder.setStart(startCalendar.timeInMillis)
        constraintsBuilder.setOpenAt(openCalendar.timeInMillis)
        constraintsBuilder.setValidator(DateValidatorPointForward.from(startCalendar.timeInMillis))
        constraintsBuilder.setValidator(DateValidatorPointBackward.now())
        builder.setCalendarConstraints(constraintsBuilder.build())
        builder.setTheme(R.style.DatePickerDialog)
        val datePicker = builder.build()

        // The listener is added after show; it still receives the later positive-button click.
        datePicker.show(childFragmentManager!!, null)


        datePicker.addOnPositiveButtonClickListener { selection ->
            onDatePicked(holder, selection)
        }
    }

    /**
     * Runs after every completed layout, so it returns at once unless a date pick has asked for a
     * scroll.
     */
    private fun scrollToSelectedDate(holder: PublicationViewHolder) {
        if (!reloadRequested) {
            return
        }
        // The index is searched in pendingItems in related mode, else in items, matching
        // whichever list the adapter was last given in updateContent.
        var pendingItemIndex =
            if (loadRelatedItems) pendingItems.indexOfFirst { it.publicationDate == this.publicationDate }
            else items.indexOfFirst {
                it.publicationDate == this.publicationDate
            }

        // When no item has the date, it scrolls to the last item and shows a toast; with 12 items
        // the target becomes 11.
        if (pendingItemIndex == -1) {
            pendingItemIndex = (if (loadRelatedItems)
                pendingItems.size
            else
                items.size) - 1

            val missingDateLabel = appResources.getString(R.string.date_not_found_label)
            Toast.makeText(
                holder.recyclerView.context,
                appResources.getFormattedString(R.string.date_not_found_message, missingDateLabel),
                Toast.LENGTH_LONG
            ).show()
        }
        holder.recyclerView.scrollToPosition(pendingItemIndex)
    }

    @SuppressLint("SimpleDateFormat")
    override fun bindViewHolder(holder: PublicationViewHolder, position: Int) {
        // A holder whose constPublicationModule is null takes the branch that loads the date range
        // and installs the grid layout manager that scrolls after each layout. Otherwise
        // attachRecyclerView does the same on the first bind, and the margin and height settings
        // at the end of binding are applied.
        isHolderEmpty = holder.constPublicationModule == null

        // now is the ISO text of LocalDateTime; String.format with no specifiers returns it
        // unchanged, and formatDisplayDate parses only its leading yyyy-MM-dd part.
        LocalDateTime.now().toString().format("yyyy-MM-dd").let { now ->

            holder.recyclerView.adapter = adapter

        // Archive mode shows the date row, labelled with today's date until a date is picked.
        if(moduleConfiguration.archive){
            holder.group?.visibility = View.VISIBLE
            holder.dateView?.text = formatDisplayDate(now)
        }else{
            holder.group?.visibility = View.GONE
        }

            checkModuleTitle.setTitle(moduleConfiguration.moduleTitle, holder.titleView)

            if (holder.titleView != null) {
                applyTitleStyle(holder.view.context, holder.titleView)
                applyTitleColor(holder.titleView)
            }

            // This branch starts a fresh date-range load and installs a new layout manager on
            // every bind.
            if (isHolderEmpty) {
                lifecycleLaunch()
                // onLayoutCompleted lets a date pick scroll only after the new items have been
                // laid out.
                holder.recyclerView.layoutManager = object : GridLayoutManager(holder.recyclerView.context, columnCount) {
                    override fun onLayoutCompleted(state: RecyclerView.State?) {
                        super.onLayoutCompleted(state)
                        scrollToSelectedDate(holder)
                    }

                }
            } else {
                if (isScrollListenerSet.not()) {
                    isScrollListenerSet = true
                    attachRecyclerView(holder)
                }
            }
        }

        // The listener of an earlier bind is removed first, so a reused RecyclerView keeps one
        // listener and triggers one page load.
        holder.recyclerView.clearOnScrollListeners()
        holder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The next page loads only when the list cannot scroll further down and archive
                // mode is on.
                if (recyclerView.canScrollVertically(1) || !moduleConfiguration.archive) {
                    return
                }
                pageLimit += moduleConfiguration.limit
                // An empty selected date keeps the cursor, so the fetch continues from the last
                // loaded item's date.
                fragmentLifecycleScope.launch(Dispatchers.IO) {
                    hideLoading()
                    updateContent(moduleConfiguration.limit, "")
                    notifyContainer()
                }
                // Clearing the flag stops later layouts from jumping back to a picked date once
                // paging has begun.
                reloadRequested = false
            }
        })
                   holder.dateView?.setOnClickListener{
                       onDateClicked(holder)
                   }

                   // Applied only when a color is configured; unparsable text is logged and the
                   // background is left unchanged.
                   if (moduleConfiguration.moduleBackgroundColor?.isNotEmpty() == true) {
                       try {
                           holder.constPublicationModule?.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
                       } catch (e: IllegalArgumentException) {
                           Logging.error(this,"Parsing color error publication module")
                       }
                   }
                       // constPublicationModule was non-null when isHolderEmpty was set at the
                       // start of this bind, which the !! relies on.
                       if (isHolderEmpty.not()) {
            applyMarginAboveTitle(view = holder.constPublicationModule!!)
            applyContainerHeight(holder.constPublicationModule!!)
        }
    }

    /**
     * Loads the date picker's range and lays the list out in the grid, scrolling to a picked date
     * after each layout.
     */
    private fun attachRecyclerView(holder: PublicationViewHolder) {
        // Same layout manager as the empty-holder branch of bindViewHolder, installed once.
        lifecycleLaunch()
        holder.recyclerView.layoutManager = object : GridLayoutManager(holder.recyclerView.context, columnCount) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                scrollToSelectedDate(holder)
            }
        }
    }

    /**
     * Each call starts a new background computation of the picker range from the configured
     * titles; a null titles list throws at the !! and is caught and logged like any other failure.
     */
    private fun lifecycleLaunch() {
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            try {
                val titles = moduleConfiguration.titles

                // The pair is assigned on a background thread; the date button opens no picker
                // before it is set or after getDates failed.
                latestAndEarliestDatesToSearch = GetDatesFromTitles().getDates(
                    titles!!,
                    ContextHolder.getInstance().appResources
                )

                // first is copied to latestDate and second to earliestDate, and both are posted to
                // their live data.
                latestDate = this@PublicationModule.latestAndEarliestDatesToSearch.first
                earliestDate = this@PublicationModule.latestAndEarliestDatesToSearch.second

                latestDateLiveData.postValue(latestDate)
                earliestDateLiveData.postValue(earliestDate)
            } catch (e: Exception) {
                Logging.error(this,"Computing data error in publication module: ${e.message}")
            }
        }
    }


    /**
     * Mode "titles" inflates the titles layout and every other mode the default one; the grid gets
     * spacing for the current columnCount and nested scrolling.
     */
    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): PublicationViewHolder {
        val view = when {
            moduleConfiguration.mode == "titles" -> layoutInflater.inflate(R.layout.publication_module_titles, parent, false)
            else -> layoutInflater.inflate(R.layout.publication_module, parent, false)
        }

            val publicationViewHolder = PublicationViewHolder(view)
            publicationViewHolder.recyclerView.applyGridSpacing(columnCount)
            publicationViewHolder.recyclerView?.isNestedScrollingEnabled = true
        return publicationViewHolder


}

fun hasContent(): Boolean {
    // A module hidden on the device reports no content; otherwise the result follows
    // hasItems from the last successful load.
    if (isHiddenOnDevice())
        return false
    return hasItems
}

/**
 * Does nothing when hasContent is false; otherwise shows refreshing, drops both lists, resets the
 * cursor and fetches the first page again.
 */
override fun onEnter() {
    if (!hasContent())
        return

    showRefreshing()
    pendingItems.clear()
    items.clear()
    // Resetting the cursor to its initial value makes this fetch start where the first reload
    // started.
    publicationDate = "tomorrow"

    fragmentLifecycleScope.launch(Dispatchers.IO) {
        val pageSize = moduleConfiguration.limit

        updateContent(pageSize, "")

    }
}

/**
 * With showDate off the date view is hidden; with it on, the date text is set.
 */
override fun onBindDate(date: String, itemDateTv: TextView) {

      if (moduleConfiguration.showDate){
          itemDateTv.text = date
      }else{
          itemDateTv.visibility = View.GONE
      }

}

/**
 * The action is tracked on every selection, even one ignored because the previous open is still
 * running.
 */
override fun onItemSelected(item: ProvisionalItem) {
    trackModuleAction(moduleConfiguration.moduleTitle)

    if (selectionJob?.isActive == true){
        return
    }else{
        selectionJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
            hideLoading()
            openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.Publication, item, dialogHelper!!)
            notifyContainer()
        }
    }
}

    /**
     * Opens the picker only once lifecycleLaunch has set the range, titled with the current
     * publicationDate.
     */
    private fun onDateClicked(holder: PublicationViewHolder) {

        if (::latestAndEarliestDatesToSearch.isInitialized) showDatePicker(publicationDate!!, holder)

    }

    /**
     * Runs on IO: formats the picked instant as yyyy-MM-dd, fetches from that date, updates the
     * date label on the main thread, then notifies the container.
     */
    private fun onNewDateSelected(date:Long, dateFromProvisional:String, viewHolder: PublicationViewHolder, limit: Int) {
     fragmentLifecycleScope.launch(Dispatchers.IO) {
                hideLoading()
                val selectedInstant = Instant.ofEpochMilli(date)
                selectedDate = (this@PublicationModule).availableDateFormat.format(selectedInstant)
                // Set before the fetch, so the layout that follows the adapter update scrolls to
                // the picked date.
                reloadRequested = true
                updateContent(limit, selectedDate)
                withContext(Dispatchers.Main) {


                    // onDatePicked always passes an empty string, so every pick rewrites the label
                    // in the selected_date_format.
                    if (dateFromProvisional.isEmpty()) {
                        val formatter = DateHelper.createFormatter(
                            ContextHolder.getInstance().appResources.getString(R.string.selected_date_format)
                        )
                        viewHolder.dateView?.setText(formatter.format(selectedInstant))
                    }


                }
                notifyContainer()
            }
}

/**
 * Forwards a picked date with the configured page size.
 */
private fun onDatePicked(
    holder: PublicationViewHolder,
    date: Long
) {
    onNewDateSelected(date,"",holder,moduleConfiguration.limit)
}


/**
 * Sets the mode flag, date format, a new adapter and the column count, enables swipe-to-refresh
 * and fetches one page; items are not cleared, so duplicates of held items are skipped.
 */
override suspend fun reload() {
    // Any mode other than "titles" switches updateContent to the related-items path.
    loadRelatedItems = moduleConfiguration.mode != "titles"
    val fallbackDateFormat = moduleConfiguration.moduleDateFormat.takeIf { it != "" } ?: appResources.getString(R.string.module_date_format)
    val useTitlesLayout = moduleConfiguration.mode == "titles"
    moduleDateFormat = fallbackDateFormat
    adapter = PublicationAdapter(this@PublicationModule, useTitlesLayout, moduleDateFormat)
    columnCount = if (Screen.isTablet()) 4 else 2
    needsSwipeToRefresh(true)

    updateContent(moduleConfiguration.limit, "")
}

override fun onViewAttached(holder: PublicationViewHolder) {

}
/**
 * Exposes the inherited position.
 */
fun getModulePosition(): Int = position

override fun onViewDetached(holder: PublicationViewHolder) {
 }

    /**
     * Fetches one page and updates the adapter; titles come from the module configuration, else
     * from the region configuration, and with neither the call logs and returns without touching
     * any state.
     */
    open suspend fun updateContent(limit: Int, selectedDate: String) {
        val titles: Array<String>? = if (moduleConfiguration.titles != null) {
            moduleConfiguration.titles?.toTypedArray()
        } else if (regionConfiguration?.listOfTitles != null) {
            regionConfiguration?.listOfTitles!!.toTypedArray()
        } else {
            null
        }

        if (titles == null) {
            Logging.error(this, "PublicationModule failed to setup with this configuration: $moduleConfiguration")
            return
        }

        // A picked date replaces the cursor before the fetch, so the page starts there.
        if (selectedDate.isNotEmpty()) {
            publicationDate = selectedDate
        }

        // A failed provisional fetch is logged: items, hasItems and the adapter keep their
        // previous state and refreshing stops.
        runCatching {
            kioskRepository.getProvisionals(titles, publicationDate, limit)
        }.onSuccess { provisional ->
            if (provisional.provisionalItems.isNotEmpty() && selectedDate.isEmpty()) {
                publicationDate = provisional.provisionalItems.last().publicationDate
            }
            // Items already held are skipped, so overlapping pages add each item once and keep
            // fetch order.
            provisional.provisionalItems.forEachIndexed { _, item ->
                if (!items.contains(item)) {
                    items.add(item)
                }
            }

            // "titles" mode shows the accumulated items and stops here without any related fetch.
            if (!loadRelatedItems) {
                hasItems = items.size > 0
                // skipFirstItem leaves element 0 out of what the adapter shows, not out of the
                // accumulated list, so later calls keep the other items. With 5 items, every call
                // shows 4.
                if (moduleConfiguration.skipLatestPublication && hasItems) {
                    adapter?.updateItems(items.drop(1))
                } else {
                    adapter?.updateItems(items.toList())
                }
                requestReload()
                stopRefreshing()
                return
            }

            // With an empty provisional list there is no first item: the related fetch is skipped
            // and refreshing stops.
            val firstItem = provisional.provisionalItems.firstOrNull() ?: return@onSuccess stopRefreshing()
            // Related items are fetched for the first item of this fetch alone, using the
            // configured limit rather than the limit argument.
            runCatching {
                kioskRepository.getRelatedProvisionals(
                    titles,
                    arrayOf(firstItem.payload),
                    moduleConfiguration.matchTags,
                    moduleConfiguration.tags,
                    moduleConfiguration.relatedDates,
                    moduleConfiguration.limit,
                    moduleConfiguration.tagsCombinationMode
                )
            }.onSuccess { related ->
                if (related.provisionalItems.isNotEmpty()) {
                    // The related list's last date becomes the cursor, even after a date pick.
                    publicationDate = related.provisionalItems.last().publicationDate
                }
                related.provisionalItems.forEachIndexed { _, item ->
                    if (!pendingItems.contains(item)) {
                        pendingItems.add(item)
                    }
                }
                // hasItems now reflects pendingItems, and the adapter shows them, minus element 0
                // when skipLatestPublication is on.
                hasItems = pendingItems.size > 0
                if (moduleConfiguration.skipLatestPublication && hasItems) {
                    adapter?.updateItems(pendingItems.drop(1))
                } else {
                    adapter?.updateItems(pendingItems)
                }
                requestReload()
            }
            // Runs after the related fetch whether it succeeded or not.
            stopRefreshing()
        }.onFailure {
            // Failures of getProvisionals are logged with their message before refreshing stops.
            Logging.error(this, "Loading publications failed: ${it.message}")
            stopRefreshing()
        }
    }
}
