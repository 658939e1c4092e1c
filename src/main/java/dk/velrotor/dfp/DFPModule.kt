/*
 * Shows one ad slot in a module list, either as a Google Ad Manager custom native template ad or
 * as a banner. reload reads the ad unit and template ids from the configuration. With a template
 * id it sends an AdLoader request carrying region-based custom targeting; otherwise it loads a
 * banner into one shared PublisherAdView. A successful load sets nativeAd or adLoaded and asks the
 * host to reload or refresh, so bindViewHolder runs again. Until then bindViewHolder keeps the row
 * hidden; afterwards it styles the title and shows either the banner or the native image, html
 * page, html or headline.
 */
package dk.velrotor.dfp

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DFPModule(val applicationContext: Context) :
    VLModule<NativeCustomKioskAdViewHolder, DFPModuleConfiguration>() {

    /**
     * viewType returns this value; nothing in this class changes it.
     */
    private var moduleType = 13

    private var adUnitId: String? = null
    private var templateId: String? = null
    private val transformationDisplay = TransformationUnitDisplay()

    /**
     * Set only by onCustomTemplateAdLoaded, and only when the ad has something to show; while it
     * is null and adLoaded is false, bindViewHolder hides the row.
     */
    private var nativeAd: NativeCustomTemplateAd? = null

    private val logTag = DFPModule::class.java.simpleName

    private lateinit var adListener: AdListener
    /**
     * Written by the banner listener in loadBannerAd; when true, bindViewHolder shows
     * publisherAdView in preference to any native ad.
     */
    private var adLoaded = false

    private val customerKey = "customer"
    private val folderKey = "folderid"
    /**
     * A single banner view per module, built from the application context when the module is
     * created; every bind reuses it, and showAdView adds it into the holder's adView.
     */
    private val publisherAdView = PublisherAdView(applicationContext)

    /**
     * Looks up "customer/folderid" in the configured titleKeys and returns the titleValues entry
     * at the same index, so keys ["a/1","b/2"] with values ["x","y"] give "y" for customer b and
     * folder 2. The first matching key wins, and the result is "" when either list is absent, no
     * key matches or the matched value is null.
     */
    private fun findTargetingValue(customer: String, folderid: String): String {
        val key = "$customer/$folderid"
        val titleKeys = moduleConfiguration?.titleKeys
        val titleValues = moduleConfiguration?.titleValues
        titleKeys?.let { keys ->
            titleValues?.let { values ->
                for ((i, title) in keys.withIndex()) {
                    if (title == key) {
                        return values[i] ?: ""
                    }
                }
            }
        }
        return ""
    }

    /**
     * A value that Color.parseColor rejects is caught and logged, and the text keeps its current
     * color.
     */
    private fun applyCustomTitleColor(textView: TextView?) {
        textView?.let {
            try {
                val color = Color.parseColor(moduleConfiguration.moduleTitleColor)
                textView.setTextColor(color)
            } catch (e: Exception) {
                Logging.debug(this, "Parsing error custom title color module called $logTag")
            }
        }
    }

    /**
     * A template id picks the native path (fetchAd); without one the banner path (loadBannerAd)
     * runs, and with no ad unit id nothing is requested. Both paths finish asynchronously and only
     * trigger a redraw on success.
     */
    override suspend fun reload() {
        adUnitId = moduleConfiguration.adUnitId
        templateId = moduleConfiguration.templateId
        if (adUnitId != null) {
            templateId?.let { fetchAd(applicationContext, adUnitId!!, templateId!!) } ?: loadBannerAd(adUnitId!!)
        } else {
            Logging.debug(this, "Make sure you have an ad unit id added $logTag")
        }
    }

    /**
     * Fills the holder from nativeAd, trying in turn an image, an html_url page and inline html.
     * It then sets the Headline text or hides the text view, records an impression on every call
     * and tags the adView "SUCCESS".
     */
    private fun bindNativeAd(viewHolder: NativeCustomKioskAdViewHolder) {
        val ad = nativeAd
        viewHolder.adView.nativeAd = ad

        val isTablet = Screen.isTablet()
        val isLandscape = Screen.isLandscape()
        val orientationDesired = if (isLandscape) "landscape" else "portrait"
        val platformDesired = if (isTablet) "tablet" else "phone"

        // Candidates run from most to least specific, so a tablet in landscape tries
        // "landscape_tablet", then "any_tablet", then "any"; the first image with a uri wins, and
        // its name is stored for click reporting.
        val assetNames = ArrayList<String>(3)
        assetNames.add(orientationDesired + "_" + platformDesired)
        assetNames.add("any_" + (if (isTablet) "tablet" else "phone"))
        assetNames.add("any")

        var imageUri: Uri? = null

        for (assetName in assetNames) {
            val image = ad?.getImage(assetName)
            if (image != null && image.uri != null) {
                viewHolder.adView.assetName = assetName
                imageUri = image.uri
                break
            }
        }

        // A missing text becomes an empty string, so the html and headline fallbacks are tried.
        val html_url = ad?.getText("html_url")?.toString().orEmpty()
        val html = ad?.getText("html")?.toString().orEmpty()

        if (imageUri != null) {
            Logging.log("DFPModule", "** ad displaying image ad")
            viewHolder.webView.visibility = View.GONE
            viewHolder.textView.visibility = View.GONE
            // SIZE_ORIGINAL on both sides stops Glide from scaling the image to the ImageView's
            // measured size.
            Glide.with(viewHolder.imageView.context).load(imageUri)
                .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).placeholder(DFPDrawables.adPlaceholder))
                .into(viewHolder.imageView)
        } else if (!TextUtils.isEmpty(html_url)) {
            Logging.log("DFPModule", "** ad displaying html url")
            viewHolder.imageView.visibility = View.GONE
            viewHolder.textView.visibility = View.GONE
            // The asset name set here is what handleClick passes to performAssetClick, so clicks are
            // attributed to the shown asset.
            viewHolder.adView.assetName = "html_url"
            viewHolder.webView.loadUrl(html_url)
        } else if (!TextUtils.isEmpty(html)) {
            Logging.log("DFPModule", "** ad displaying html")
            viewHolder.imageView.visibility = View.GONE
            viewHolder.textView.visibility = View.GONE
            viewHolder.adView.assetName = "html"
            viewHolder.webView.loadData(html, "text/html", "UTF-8")
        }

        // This check is independent of the branch above, so it runs whichever content was chosen.
        if (!TextUtils.isEmpty(ad?.getText("Headline"))) {
            Logging.log("DFPModule", "** ad displaying headline")
            viewHolder.textView.text = ad?.getText("Headline")
        } else {
            viewHolder.textView.visibility = View.GONE
        }

        viewHolder.adView.recordImpression()
        viewHolder.adView.tag = "SUCCESS"
    }

    /**
     * Results go to onCustomTemplateAdLoaded and load failures to a listener from
     * createAdListener; the request then gets region targeting and, when needed, the
     * non-personalized extra.
     */
    private fun fetchAd(context: Context, adUnitId: String, templateId: String) {
        Logging.debug(this, "** fetch ad for $adUnitId for $templateId")
        val builder = AdLoader.Builder(context, adUnitId)
        val loader = builder.forCustomTemplateAd(
                templateId,
                { onCustomTemplateAdLoaded(adUnitId, it) },
                null
            ).withAdListener(createAdListener())
            .withNativeAdOptions(NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build())
            .build()
        val builderPublisherRequest = PublisherAdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        // The tab's stored region id, read from UserConfig under the tab configuration id; the
        // region with that id supplies the titles, and if several match, the last one wins.
        val regionId = UserConfig.getInt(tabbarConfiguration?.id.toString())
        val moduleTargeting = tabbarConfiguration?.regions
        var titles = mutableListOf<String>()
        moduleTargeting?.forEach {
            if (it.id == regionId) {
                titles = it.listOfTitles as MutableList<String>
            }
        }
        // With no region matching the stored id, or no titles, the key is empty and adds no
        // targeting.
        val key = titles.firstOrNull().orEmpty()
        // Only the first title is used, split at its first slash, so "c1/42/x" gives customer "c1"
        // and folder "42/x". A title with no slash adds no targeting at all, not even the issue
        // key.
        val index = key.indexOf("/")
        if (index >= 0) {
            val customer = key.substring(0, index)
            val folder = key.substring(index + 1)
            builderPublisherRequest.addCustomTargeting(customerKey, customer)
            builderPublisherRequest.addCustomTargeting(folderKey, folder)
            val issueKey = moduleConfiguration?.issue
            if (issueKey != null && issueKey != "") {
                // The issue value may be "" when no titleKeys entry matches, and it is still sent
                // under the configured issue key.
                val issueValue = findTargetingValue(customer, folder)
                builderPublisherRequest.addCustomTargeting(issueKey, issueValue)
            }
        }

        //Remove personalized ads if user has not opted in
        if (!AppPrefs.getInstance().isPersonalizedAdsAccepted()) {
            val extras = Bundle()
            extras.putString("npa", "1")
            builderPublisherRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        loader.loadAd(builderPublisherRequest.build())
    }

    /**
     * Repeats the asset lookup from bindNativeAd only to decide whether the ad has anything to
     * show. An ad with no image, html_url, html or Headline is dropped, and nativeAd keeps its
     * previous value.
     */
    private fun onCustomTemplateAdLoaded(adUnitId: String, ad: NativeCustomTemplateAd) {
        Logging.debug(this, "** custom template ad loaded for $adUnitId")

        val isTablet = Screen.isTablet()
        val isLandscape = Screen.isLandscape()
        val orientationDesired = if (isLandscape) "landscape" else "portrait"
        val platformDesired = if (isTablet) "tablet" else "phone"

        val assetNames = ArrayList<String>(3)
        assetNames.add(orientationDesired + "_" + platformDesired)
        assetNames.add("any_" + (if (isTablet) "tablet" else "phone"))
        assetNames.add("any")

        var imageUri: Uri? = null

        for (assetName in assetNames) {
            val image = ad.getImage(assetName)
            if (image != null && image.uri != null) {
                imageUri = image.uri
                break
            }
        }

        val html_url = ad.getText("html_url")?.toString().orEmpty()
        val html = ad.getText("html")?.toString().orEmpty()

        if (imageUri == null
            && TextUtils.isEmpty(html_url)
            && TextUtils.isEmpty(html)
            && TextUtils.isEmpty(ad.getText("Headline"))
        ) {
            Logging.debug(this, "** Ad loaded nothing to display")
        } else {
            // Ad has something to show, we have to refresh the view
            this.nativeAd = ad
            // Asks for at most one redraw: nothing when a refresh is already requested, a refresh
            // when a reload is pending, otherwise a reload.
            if (!isRefreshRequested()) {
                if (isReloadPending()) {
                    requestRefresh()
                } else {
                    requestReload()
                }
            }
            Logging.debug(this, "** Ad needs display")
        }
    }

    private fun loadBannerAd(unitId: String) {
        // The listener is replaced on each call; a successful load sets adLoaded and requests a
        // reload so bindViewHolder can show the banner.
        adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                L.debug(logTag, "Failed to fetch ad for $unitId")
                adLoaded = false
            }

            override fun onAdLoaded() {
                L.debug(logTag, "Ad fetched for $unitId")
                adLoaded = true
                requestReload()
            }
        }

        // MEDIUM_RECTANGLE is 300x250 dp; both width and height must be configured to override it,
        // for example 320 and 50 give AdSize(320, 50).
        var adSize = AdSize.MEDIUM_RECTANGLE

        val adWidth = moduleConfiguration.adWidth
        val adHeight = moduleConfiguration.adHeight

        if (adHeight != null && adWidth != null) {
            adSize = AdSize(adWidth, adHeight)
        }

        // PublisherAdView is a view, so it is configured and loaded on the main dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            publisherAdView.adUnitId = adUnitId
            publisherAdView.adListener = adListener
            publisherAdView.setAdSizes(adSize)
            val adRequest = PublisherAdRequest.Builder().build()
            publisherAdView.loadAd(adRequest)
        }
    }

    /**
     * Styles only a non-empty title: it applies the configured size, applies a local font when a
     * name is given, and sets the left, top and bottom margins from configured values converted to
     * pixels. Any exception, including a failed layout params cast, is caught after whatever steps
     * already ran.
     */
    private fun applyTitleStyle(titleView: TextView) {
        try {
            val title = titleView.text
            if (title != null && title.isNotEmpty()) {
                titleView.textSize = moduleConfiguration.moduleTitleSize.toFloat()

                val fontName = moduleConfiguration.moduleTitleFont
                if (fontName.isNotEmpty()) {
                    val localFonts = LocalFonts()
                    localFonts.applyLocalFont(titleView.context, fontName, titleView)
                }

                val titleLp = titleView.layoutParams as ViewGroup.MarginLayoutParams

                val leftMarginInt = transformationDisplay.toPixels(moduleConfiguration.leftMargin)
                val topMarginInt = transformationDisplay.toPixels(moduleConfiguration.marginAboveTitle)
                // The right margin comes from the existing layout params, so only the other three
                // sides follow the configuration.
                val rightMarginInt = (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                    ?: 0
                val bottomMarginInt = transformationDisplay.toPixels(moduleConfiguration.marginBelowTitle)

                titleLp.setMargins(leftMarginInt, topMarginInt, rightMarginInt, bottomMarginInt)
                titleView.layoutParams = titleLp
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error section module")
        }
    }

    /**
     * Tracks the action under the module title, then reports a click on the asset name stored
     * during binding. onAdClicked goes to a fresh listener, whose only effect is to show the
     * loading state and log.
     */
    private fun handleClick(viewHolder: NativeCustomKioskAdViewHolder, v: View) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        viewHolder.adView.performAssetClick(viewHolder.adView.assetName)
        createAdListener().onAdClicked()
    }

    override fun bindViewHolder(viewHolder: NativeCustomKioskAdViewHolder, position: Int) {
        // File and content access are turned off on every bind, before any html or url is loaded
        // into the web view.
        viewHolder.webView.settings.setAllowFileAccess(false)
        viewHolder.webView.settings.setAllowContentAccess(false)

        // The click listener is attached before the early return, so a hidden row also has it.
        viewHolder.adView.setOnClickListener { v -> handleClick(viewHolder, v) }

        if (nativeAd == null && !adLoaded) {
            viewHolder.adView.visibility = View.GONE
            return
        }

        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
            try {
                val bgColor = Color.parseColor(moduleConfiguration.moduleBackgroundColor)
                viewHolder.contentView?.setBackgroundColor(bgColor)
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "Parsing color error publication module")
            }
        }

        if (moduleConfiguration.moduleTitle != null) {
            viewHolder.headlineView!!.text = moduleConfiguration.moduleTitle
            val title = moduleConfiguration.moduleTitle
            if (title != null && title.isNotEmpty()) {
                viewHolder.headlineView!!.visibility = View.VISIBLE
            }
            applyTitleStyle(viewHolder.headlineView!!)
            applyCustomTitleColor(viewHolder.headlineView)
        }

        // The banner takes precedence: when adLoaded is true, the native web and text views are
        // hidden even if nativeAd is also set.
        if (adLoaded) {
            showAdView(viewHolder)
            viewHolder.adView.visibility = View.VISIBLE
            viewHolder.webView.visibility = View.GONE
            viewHolder.textView.visibility = View.GONE
        } else {
            viewHolder.adView.visibility = View.VISIBLE
            bindNativeAd(viewHolder)
        }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): NativeCustomKioskAdViewHolder {
        val view = layoutInflater.inflate(DFPLayouts.dfpAd, parent, false)
        return NativeCustomKioskAdViewHolder(view)
    }

    /**
     * Adds the shared banner on the main thread. When publisherAdView already has a parent, as on
     * a later bind, addView throws IllegalStateException; the exception is only logged, and no
     * impression is recorded for that bind.
     */
    private fun showAdView(viewHolder: NativeCustomKioskAdViewHolder) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                viewHolder.adView.addView(publisherAdView)
                viewHolder.adView.recordImpression()
            } catch (e: IllegalStateException) {
                L.debug(logTag, "IllegalStateException: $e")
            }
        }
    }

    override fun onViewAttached(holder: NativeCustomKioskAdViewHolder) {
    }

    override fun onViewDetached(holder: NativeCustomKioskAdViewHolder) {
    }

    override val viewType: Int
        get() = moduleType

    /**
     * Each call returns a new listener. A click shows the loading state and opening the ad hides
     * it. A load failure logs a message for each known AdRequest error code and the raw code
     * otherwise.
     */
    fun createAdListener(): AdListener {
        return object : AdListener() {
            override fun onAdClicked() {
                showLoading()
                Logging.log("DFPModule", "** Dfp ad clicked")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Logging.log("DFPModule", "** DFPModule couldn't load Ad")
                when (errorCode) {
                    AdRequest.ERROR_CODE_INTERNAL_ERROR ->
                        Logging.log(
                            "DFPModule",
                            "** Something happened internally; for instance, an invalid response was received from the ad server."
                        )
                    AdRequest.ERROR_CODE_INVALID_REQUEST ->
                        Logging.log(
                            "DFPModule",
                            "** The ad request was invalid; for instance, the ad unit ID was incorrect."
                        )
                    AdRequest.ERROR_CODE_NETWORK_ERROR ->
                        Logging.log("DFPModule", "** The ad request was unsuccessful due to network connectivity.")
                    AdRequest.ERROR_CODE_NO_FILL ->
                        Logging.log(
                            "DFPModule",
                            "** The ad request was successful, but no ad was returned due to lack of ad inventory."
                        )
                    else -> Logging.log("DFPModule", "** Error. Reason: $errorCode")
                }
            }

            override fun onAdOpened() {
                hideLoading()
                Logging.log("DFPModule", "** Dfp ad opened")
            }

            override fun onAdClosed() {
                Logging.log("DFPModule", "** Dfp ad closed")
            }

            override fun onAdLeftApplication() {
                Logging.log("DFPModule", "** Dfp ad left app")
            }

            override fun onAdLoaded() {
                Logging.log("DFPModule", "** Dfp ad loaded")
            }
        }
    }
}
