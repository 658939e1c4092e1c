/*
 * Turns a deep link Intent into navigation in the app. moveUriDataToExtras copies the link's query
 * parameters and the keys that parseDeepLinkPath reads from its path into the intent extras, then
 * clears the intent's Uri. handleDeepLinking calls it first and then reads only extras: it stores
 * any credentials in UserPreferences and dispatches on "argument", or else on "podcast", "view" or
 * "kioskcontainer". For "open" it works out titles, catalog, date, page and article, shows a
 * toast, fetches a provisional on the IO dispatcher and passes it to the activity. Extras are the
 * only state these functions share, and they are read through getExtraString,
 * getExtraStringOrDefault and getIntExtra.
 */
package com.velrotor.reader.base.parsers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.UserConfig
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the extra as a string and parses it, falling back to defaultValue when the extra is
 * absent, holds no string, or is not an integer. For example, catalog "12" gives 12, while "abc"
 * or a missing catalog gives the -1 the caller passes.
 */
fun getIntExtra(intent: Intent, tag: String, defaultValue: Int): Int {
    return if (intent.hasExtra(tag)) {
        val value = getExtraString(intent, tag)
        value?.let {
            parseIntOrDefault(value, defaultValue)
        } ?: defaultValue
    } else {
        defaultValue
    }
}



fun handleDeepLinking(
    intent: Intent,
    context: Context,
    appResources: AppResources,
    kioskRepository: KioskRepository,
    navigator: Navigator,
    userPrefs: UserPreferences,
) {
    // The failure toast is built up front so the coroutine below can show it later. It is shown
    // only when showProvisional reports failure, not when the fetch itself fails.
    val toast =
        Toast.makeText(context, ResourcesUtilities.getString(R.string.deeplink_open_failed), Toast.LENGTH_SHORT)
    // Make sure all query parameter data and path data from an eventual deep link is in the extras
    moveUriDataToExtras(intent)

    // Process the extras
    val username = getExtraString(intent, "username")
    val password = getExtraString(intent, "password")
    // Credentials are stored only as a pair with a non-empty password; an empty username is still
    // accepted. Each stored item fires its own tracking call, so one link can trigger
    // trackUserChange up to three times.
    if (username != null && password != null && password.isNotEmpty()) {
        userPrefs.username = username
        userPrefs.password = password
        TrackingUtilities.trackUserChange()
    }
    val subscription = getExtraString(intent, "subscription_number")
    if (subscription != null && subscription.isNotEmpty()) {
        userPrefs.subscriptionNumber = subscription
        TrackingUtilities.trackUserChange()
    }
    val voucher = getExtraString(intent, "voucher")
    if (voucher != null && voucher.isNotEmpty()) {
        userPrefs.voucher = voucher
        TrackingUtilities.trackUserChange()
    }

    // Then we need a supported argument
    if (intent.hasExtra("argument")) {
        // { 'open', 'control', 'search', 'show' }
        val argument = getExtraString(intent, "argument")
        // A null argument fails this check and also the "search" and "show" comparisons below, so
        // the link does nothing further.
        if (argument != null && "open" == argument) {
            var customer = getExtraString(intent, "customer")
            // Normalising to "" lets the later isNotEmpty checks stand for "no customer given".
            if (customer == null || customer.isEmpty()) {
                customer = ""
            }
            var titles: Array<String>

            val title = getExtraString(intent, "title")

            // A title from the link replaces the configured title list with that single entry.
            if (title != null && !TextUtils.isEmpty(title)) {
                titles = arrayOf(title)
            } else {
                titles = UserConfig.getTitles()
            }

            // If a customer is supplied, only use titles from that customer
            if (customer.isNotEmpty()) {
                // Titles have the form customer/alias, and the part before the first slash is the
                // customer. With customer "acme" and all titles ["acme/daily", "other/x"], the
                // result is ["acme/daily"]. This also replaces a title given in the link. If
                // nothing matches, the earlier titles are kept.
                val specificTitles = java.util.ArrayList<String>()
                val allTitles = UserConfig.getAllTitles()

                for (t in allTitles) {
                    val titleCustomer = t.split("/")[0]

                    if (titleCustomer == customer) {
                        specificTitles.add(t)
                    }
                }

                if (!specificTitles.isEmpty()) {
                    titles = specificTitles.toTypedArray()
                }
            }

            // There could be a catalogId
            val catalogId = getIntExtra(intent, "catalog", -1)

            // Date should either be supplied, or use today's date
            var date = getExtraStringOrDefault(intent, "date", DateHelper.today())
            // A date extra that is present but not a string comes back as null rather than the
            // default, so today is applied again here.
            if (date == null) {
                date = DateHelper.today()
            }

            // Decide what to open, a provisional or an article
            var page = getExtraStringOrDefault(intent, "page", "0")
            // Article comes from the path as <page_number>/<articleid>, or as the marker
            // "startArticleActivity" for a bare /articles segment.
            var article = getExtraString(intent, "article")
            var pageToOpen = 1

            // An empty article becomes the same marker that putPathSegmentParam uses. Otherwise
            // the page is taken from the prefix: "12/abc" sets page "12". A leading slash (index
            // 0) leaves page unchanged.
            if (article != null) {
                if (article.isEmpty()) {
                    article = "startArticleActivity"
                } else {
                    // The article is <page_number>/<articleid>
                    val betweenEnd = article.indexOf('/')

                    if (betweenEnd > 0) {
                        page = article.substring(0, betweenEnd)
                    }
                }
            }

            if (page != null) {
                // With no page extra the default "0" parses to 0, so pageToOpen is 1 only when the
                // page text is not a valid integer, such as "x".
                pageToOpen = parseIntOrDefault(page, pageToOpen)
            }

            // Show a message about what is being opened
            if (!TextUtils.isEmpty(article)) {
                // Article links get their own message. Because the empty-article case became the
                // marker above, any article extra that was present leads here.
                Toast.makeText(
                    context,
                    appResources.getString(R.string.deeplink_opening_article),
                    Toast.LENGTH_LONG
                ).show()
            } else if (!TextUtils.isEmpty(date)) {
                // The date is checked against the pattern yyyy-MM-dd with a localised format text.
                // The call's result is not used, and the publication toast is shown either way.
                DateHelper.checkDate(
                    date, "yyyy-MM-dd", appResources.getString(R.string.deeplink_date_format)
                )
                Toast.makeText(
                    context,
                    appResources.getString(
                        R.string.deeplink_opening_publication,
                        appResources.getString(R.string.deeplink_selected_date)
                    ),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // Since date defaults to today, this branch is reached only when the link supplies
                // an empty date.
                Toast.makeText(
                    context,
                    ResourcesUtilities.getString(R.string.deeplink_opening_publication),
                    Toast.LENGTH_LONG
                ).show()
            }

            // Fixed copies of the var locals so the coroutine captures values that no longer
            // change.
            val finalDate = date
            val finalCatalogId = catalogId
            val finalTitles = titles
            val finalCustomer = customer
            val finalArticle = article
            val finalPageToOpen = pageToOpen

            // The fetch runs on the IO dispatcher, so the network work happens after
            // handleDeepLinking has already returned.
            CoroutineScope(Dispatchers.IO).launch {
                // A catalog id selects a lookup by customer and catalog. If no customer was given,
                // it is taken from the first title, so ["acme/daily"] yields "acme". With no
                // titles the customer stays "". Without a catalog, the titles and date are used
                // instead.
                val result: Result<ProvisionalKt> = if (finalCatalogId != -1) {
                    var customer = finalCustomer
                    if (customer.isEmpty()) {
                        if (finalTitles.isNotEmpty()) {
                            customer = finalTitles[0].split("/".toRegex()).toTypedArray()[0]
                        }
                    }
                    runCatching { kioskRepository.getProvisional(customer, finalCatalogId) }
                } else {
                    runCatching { kioskRepository.getProvisionalByTitles(finalTitles, finalDate) }
                }

                // Any exception from the repository ends the coroutine quietly, with no toast.
                if (result.isFailure) return@launch

                val provisional = result.getOrThrow()

                // The context must be a BaseKtActivity, or the cast throws. showProvisional is
                // called on the IO thread.
                val success = (context as BaseKtActivity).showProvisional(
                    provisional.provisionalItems,
                    finalDate,
                    finalCatalogId,
                    finalArticle,
                    finalPageToOpen,
                    PublicationTrackingSource.Deeplink
                )

                if (!success) {
                    // Toasts must be shown on the main thread, hence the switch of dispatcher.
                    withContext(Dispatchers.Main) { toast.show() }
                }
            }
        } else if ("search" == argument) {
            // Search needs a non-empty query, which can only come from a query parameter; the
            // title is optional and may be null.
            val query = getExtraString(intent, "query")
            val title = getExtraString(intent, "title")

            if (query != null && !TextUtils.isEmpty(query)) {
                navigator.search(query, title)
            }
        } else if ("show" == argument) {
            // "show" reuses the title extra as the alias; an optional goto, such as "archive" from
            // a /archive path, is passed on to the kiosk screen.
            val alias = getExtraString(intent, "title")

            if (alias != null && !TextUtils.isEmpty(alias)) {
                val arguments = mutableMapOf("title" to alias)
                val goto = getExtraString(intent, "goto")
                if (goto != null && !TextUtils.isEmpty(goto)) {
                    arguments["goto"] = goto
                }
                (context as BaseKtActivity).openScreen(
                    "kiosk",
                    arguments
                )
            }
        }
    } else if (intent.hasExtra("podcast")) {
        // The podcast id is passed through unparsed; an extra that holds no string is ignored.
        val podcastId = getExtraString(intent, "podcast")
        if (podcastId != null) {
            (context as BaseKtActivity).openScreen(
                "podcasts",
                mapOf(("podcast_id" to podcastId))
            )
        }
    } else if (intent.hasExtra("view")) {
        val viewId = getExtraString(intent, "view")
        if (viewId != null) {
            // View ids that are not integers are silently ignored.
            viewId.toIntOrNull()?.let { navigator.openView(it) }
        }
    } else if (intent.hasExtra("kioskcontainer")) {
        val kioskcontainer =
            getExtraString(intent, "kioskcontainer")
        // The map is built before the null check but is used only when a container value is
        // present.
        val params = HashMap<String, String>()
        if (kioskcontainer != null) {
            params["kioskcontainer"] = kioskcontainer
            (context as BaseKtActivity).openKioskContainer(params)
        }
    }
}

/**
 * Splits into a first segment and the rest, which may itself contain slashes. "pages/3" sets page
 * "3". "articles/3/99" sets article "3/99", which handleDeepLinking later splits to page 3. A bare
 * "articles" sets the marker. Any other first segment, or "pages" with no number, adds nothing.
 */
private fun putPathSegmentParam(remainingPath: String, params: HashMap<String, String>) {
    val pathSegments = remainingPath.split("/".toRegex(), limit = 2)
    if (pathSegments.size > 1) {
        if (pathSegments[0] == PATH_SEGMENT_PAGES) {
            params["page"] = pathSegments[1]
        } else if (pathSegments[0] == PATH_SEGMENT_ARTICLES) {
            params["article"] = pathSegments[1]
        }
    } else if (pathSegments.isNotEmpty() && pathSegments[0] == PATH_SEGMENT_ARTICLES) {
        params["article"] = "startArticleActivity"
    }
}

/**
 * Uses the link nested in target_url if there is one, otherwise the Uri itself. Query values are
 * written first, so keys parsed from the path overwrite extras of the same name.
 */
fun moveUriDataToExtras(intent: Intent) {
    val data = intent.data

    if (data != null) {
        var target: Uri?

        // target_url holds the actual deep link
        val targetUrl = data.getQueryParameter("target_url")
        if (TextUtils.isEmpty(targetUrl)) {
            target = data
        } else {
            target = targetUrl?.let { Uri.parse(it) }
        }

        if (target != null) {
            // Each query parameter becomes a string extra, and an existing extra with the same key
            // is replaced.
            val query = target.queryParameterNames
            if (query != null) {
                query.forEach { q ->
                    target.getQueryParameter(q)?.let { value -> intent.putExtra(q, value) }
                }
            }
            // The path stays percent-encoded here; only the control scene is decoded later.
            val params = target.encodedPath?.let { parseDeepLinkPath(it) }
            if (params != null) {
                for (key in params.keys) {
                    intent.putExtra(key, params[key])
                }
            }
            // Avoid multiple executions
            intent.data = null
        }
    }
}

/**
 * Maps a link path to the same extra keys a query string would use. Branch order matters: a path
 * that contains several markers is handled by the first match in the order latest, customer,
 * titles, dates, control, search. All checks except latest use contains, not startsWith.
 */
fun parseDeepLinkPath(path: String): Map<String, String>{
    val params = HashMap<String, String>()

    if (path.startsWith(PATH_SEGMENT_LATEST)) {
        // Fx /latest, /latest/pages/<page_number>, /latest/articles/<page_number>/<articleid>
        params["argument"] = "open"
        // "/latest/pages/2" leaves "pages/2", which sets page "2"; a plain "/latest" sets only the
        // argument.
        val position: String = path.removePrefix(PATH_SEGMENT_LATEST).removePrefix("/")
        if (position.isNotEmpty()) {
            putPathSegmentParam(position, params)
        }
    } else if (path.contains(PATH_SEGMENT_CUSTOMERS)) {
        // Parse customer
        val customerPart =
            path.removePrefix(PATH_SEGMENT_CUSTOMERS)
        // "/customer/acme/dates/<date>/pages/4" gives customer "acme" and the rest
        // "/dates/<date>/pages/4". The rest keeps its leading slash, which the segment constants
        // expect.
        val customer = customerPart.substringBefore("/")
        params["customer"] = customer

        val restOfPath = customerPart.removePrefix(customer)

        if (restOfPath.contains(PATH_SEGMENT_PUBLICATIONS)) {
            // Fx /publications/<catalog>/<date>/pages/<page_number>
            // Fx /publications/<catalog>/pages/<page_number>
            val publicationPart: String =
                restOfPath.removePrefix(PATH_SEGMENT_PUBLICATIONS)
            if (publicationPart.isNotEmpty()) {
                params["argument"] = "open"
                // "/publications/7/pages/2" leaves "7/pages/2", which gives catalog "7", and
                // "pages/2" is passed on for the page.
                val catalogAndDateOrPageOrArticle: List<String> = publicationPart.split("/".toRegex(), limit = 2)
                // catalog
                if (catalogAndDateOrPageOrArticle.isNotEmpty()) {
                    params["catalog"] = catalogAndDateOrPageOrArticle[0]
                }
                // page number / article
                if (catalogAndDateOrPageOrArticle.size > 1) {
                    putPathSegmentParam(catalogAndDateOrPageOrArticle[1], params)
                }
            }
        } else if (restOfPath.contains(PATH_SEGMENT_DATES)) {
            // Fx /dates/<date>/pages/<page_number>
            // Fx /dates/<date>/articles/<page_number>/<articleid>
            val datePart: String =
                restOfPath.removePrefix(PATH_SEGMENT_DATES)
            if (datePart.isNotEmpty()) {
                params["argument"] = "open"
                // The first segment after /dates/ is the date, taken as raw text; the date format
                // is not checked here.
                val dateAndPageOrArticle: List<String> = datePart.split("/".toRegex(), limit = 2)
                // date
                if (dateAndPageOrArticle.isNotEmpty()) {
                    params["date"] = dateAndPageOrArticle[0]
                }
                // page number / article
                if (dateAndPageOrArticle.size > 1) {
                    putPathSegmentParam(dateAndPageOrArticle[1], params)
                }
            }
        } else if (restOfPath.contains(PATH_SEGMENT_LATEST)) {
            params["argument"] = "open"
            // Same latest handling as the top-level branch, with the customer still recorded.
            val position: String = restOfPath.removePrefix(PATH_SEGMENT_LATEST).removePrefix("/")
            if (position.isNotEmpty()) {
                putPathSegmentParam(position, params)
            }
        }
    } else if (path.contains(PATH_SEGMENT_TITLES)) {
        val titlePart: String =
            path.removePrefix(PATH_SEGMENT_TITLES)
        // "/titles/acme/daily/archive" gives customer "acme", alias "daily", title "acme/daily"
        // and rest "/archive".
        val customer: String = titlePart.substringBefore("/")
        val titleAlias = titlePart.removePrefix("$customer/").substringBefore("/")
        params["title"] = customer + "/" + titleAlias
        val restOfPath = titlePart.removePrefix("$customer/$titleAlias")
        if (restOfPath.contains(PATH_SEGMENT_PUBLICATIONS)) {
            // Fx /publications/<catalog>/<date>/pages/<page_number>
            // Fx /publications/1/pages/1
            val publicationPart: String =
                restOfPath.removePrefix(PATH_SEGMENT_PUBLICATIONS)
            if (publicationPart.isNotEmpty()) {
                params["argument"] = "open"
                // Same catalog and page split as in the customer branch, with the title already
                // set.
                val catalogAndDateOrPageOrArticle: List<String> = publicationPart.split("/".toRegex(), limit = 2)
                // catalog
                if (catalogAndDateOrPageOrArticle.isNotEmpty()) {
                    params["catalog"] = catalogAndDateOrPageOrArticle[0]
                }
                // page number / article
                if (catalogAndDateOrPageOrArticle.size > 1) {
                    putPathSegmentParam(catalogAndDateOrPageOrArticle[1], params)
                }
            }
        } else if (restOfPath.contains(PATH_SEGMENT_DATES)) {
            // Fx /dates/<date>/pages/<page_number>
            // Fx /dates/<date>/articles/<page_number>/<articleid>
            val datePart: String =
                restOfPath.removePrefix(PATH_SEGMENT_DATES)
            if (datePart.isNotEmpty()) {
                params["argument"] = "open"
                // Same date and page split as in the customer branch.
                val dateAndPageOrArticle: List<String> = datePart.split("/".toRegex(), limit = 2)
                // date
                if (dateAndPageOrArticle.isNotEmpty()) {
                    params["date"] = dateAndPageOrArticle[0]
                }
                // page number / article
                if (dateAndPageOrArticle.size > 1) {
                    putPathSegmentParam(dateAndPageOrArticle[1], params)
                }
            }
        } else if (restOfPath.contains(PATH_SEGMENT_LATEST)) {
            params["argument"] = "open"
            val position: String = restOfPath.removePrefix(PATH_SEGMENT_LATEST).removePrefix("/")
            if (position.isNotEmpty()) {
                putPathSegmentParam(position, params)
            }
        } else if (restOfPath.contains(PATH_SEGMENT_SEARCH)) {
            // Only the argument comes from the path; handleDeepLinking needs the query itself from
            // a query parameter.
            params["argument"] = "search"
        } else if (restOfPath.contains(PATH_SEGMENT_ARCHIVE)) {
            // The archive target is passed as goto, which the "show" branch forwards to the kiosk
            // screen.
            params["goto"] = "archive"
            params["argument"] = "show"
        } else {
            // Only the title itself is given
            params["argument"] = "show"
        }
    } else if (path.contains(PATH_SEGMENT_DATES)) {
        // A path with no customer or title, such as "/dates/<date>/pages/3", filters nothing and
        // uses the configured titles.
        val position: String = path.removePrefix(PATH_SEGMENT_DATES)
        if (position.isNotEmpty()) {
            params["argument"] = "open"
            val dateAndPageOrArticle: List<String> = position.split("/".toRegex(), limit = 2)
            // date
            if (dateAndPageOrArticle.isNotEmpty()) {
                params["date"] = dateAndPageOrArticle[0]
            }
            // page number / article
            if (dateAndPageOrArticle.size > 1) {
                putPathSegmentParam(dateAndPageOrArticle[1], params)
            }
        }
    } else if (path.contains(PATH_SEGMENT_CONTROL)) {
        // Fx /control or /control/goto/<scene>
        params["argument"] = "control"
        // handleDeepLinking has no branch for "control"; the parsed keys stay in the extras.
        val control = path.removePrefix(PATH_SEGMENT_CONTROL)
        if (control.contains("/goto/")) {
            var scene: String =
                control.removePrefix("/goto/")
            // "/control/goto/a%20b" yields goto "a b". This is the only value in the path that
            // gets decoded.
            scene = URLDecoder.decode(scene, "UTF-8")
            params["goto"] = scene
        }
    } else if (path.contains(PATH_SEGMENT_SEARCH)) {
        // As with titles, the search query must come from a query parameter.
        params["argument"] = "search"
    }

    return params
}

/**
 * Returns null both when the extra is missing and when it is present but holds no string.
 */
fun getExtraString(intent: Intent, tag: String): String? {
    return getExtraStringOrDefault(intent, tag, null)
}

fun getExtraStringOrDefault(
    intent: Intent, tag: String, defaultValue: String?
): String? {
    // A present extra is returned even when it is null, so the default only covers a missing key;
    // callers therefore still check for null.
    return if (intent.hasExtra(tag)) intent.extras?.getString(tag) else defaultValue
}

/**
 * No trimming is done, so " 3", an empty string or a value beyond Int's range all return
 * defaultValue.
 */
fun parseIntOrDefault(integer: String, defaultValue: Int): Int {
    return try {
        integer.toInt() // May throw a NumberFormatException
    } catch (e: NumberFormatException) {
        defaultValue
    }
}

/**
 * Most markers start with a slash and are matched with contains. Those with no trailing slash,
 * such as latest, control and search, also match longer words that begin the same way.
 */
private const val PATH_SEGMENT_LATEST = "/latest"
private const val PATH_SEGMENT_PUBLICATIONS = "/publications/"

private const val PATH_SEGMENT_CUSTOMERS = "/customer/"

private const val PATH_SEGMENT_TITLES = "/titles/"

private const val PATH_SEGMENT_DATES = "/dates/"

private const val PATH_SEGMENT_CONTROL = "/control"

private const val PATH_SEGMENT_SEARCH = "/search"

private const val PATH_SEGMENT_ARCHIVE = "/archive"

/**
 * These two have no slashes because they are compared against whole segments after splitting on
 * "/".
 */
private const val PATH_SEGMENT_PAGES = "pages"

private const val PATH_SEGMENT_ARTICLES = "articles"
