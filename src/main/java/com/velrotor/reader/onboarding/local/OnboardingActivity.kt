/*
 * Runs the onboarding slideshow. It builds one slide entry per configured page count, hands them
 * to SliderAdapter inside a ViewPager, and keeps the dot indicators and the Previous/Next buttons
 * in step with the selected page. Swipes and button presses that change the page reach
 * pageChangeListener, which redraws the dots and relabels the buttons. Skipping, pressing Next on
 * the last page, or having zero pages all reset the onboarding state, start the main activity and
 * close this one.
 */
package com.velrotor.reader.onboarding.local

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.utilities.ActivityUtility

import javax.inject.Inject

class OnboardingActivity : Hilt_OnboardingActivity() {

    companion object {
        private val TAG = OnboardingActivity::class.java.simpleName
    }

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var appResources: AppResources

    private lateinit var sliderAdapter: SliderAdapter
    private var pageIndicators: Array<TextView?>? = null
    /**
     * Filled once in onCreate. Its size is the page count used by the adapter, the indicators and
     * the last-page checks.
     */
    private val pageLayouts = arrayListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        // Must run before the size check below, because pageLayouts starts empty.
        addOnboardingPageLayouts()

        if (pageLayouts.size > 0) {
            init()
            // Uses sliderAdapter, so init() has to run first.
            setupViewPager()
            setupButtons()
        } else {
            Log.e(TAG, "Close the onboarding page because there are no pages detected." +
                    "Please re-check the variable called onboarding_number_of_pages")
            OnBoardingUtil.resetOnboardingState(appResources)
            ActivityUtility.startMainActivity(this)
            finish()
        }
    }

    private fun init() {
        sliderAdapter = SliderAdapter(this, pageLayouts, appResources)
    }

    private fun updateIndicators(position: Int) {
        // Rebuilds every dot on each call: it clears the container, adds fresh inactive dots, then
        // colors only the dot at position. With 3 pages and position 1, dots 0 and 2 stay inactive
        // and dot 1 turns active.
        pageIndicators = arrayOfNulls<TextView?>(pageLayouts.size).apply {
            findViewById<LinearLayout>(R.id.onboarding_dots).removeAllViews()

            (0 until size).forEach { index ->
                set(index, TextView(this@OnboardingActivity).apply {
                    text = Html.fromHtml("&#8226;")
                    textSize = 45f
                    setTextColor(appResources.getColor(R.color.onboarding_dot_inactive))
                })
                findViewById<LinearLayout>(R.id.onboarding_dots).addView(this[index])
            }

            // Guards the zero-page case. position is expected to lie in 0 until size.
            if (this.isNotEmpty()) {
                this[position]?.setTextColor(appResources.getColor(R.color.onboarding_dot_active))
            }
        }
    }

    private fun setupSkipButton() {
        findViewById<TextView>(R.id.onboarding_skip).apply {
            text = appResources.getString(R.string.onboarding_skip)
            setOnClickListener(::skipOnboarding)
        }
    }

    private fun setupViewPager() {
        updateIndicators(0)
        setupSkipButton()

        findViewById<ViewPager>(R.id.onboarding_view_pager).apply {
            adapter = sliderAdapter
            addOnPageChangeListener(pageChangeListener)
        }
    }

    /**
     * Same steps as finishOnboarding: reset the state, then leave for the main activity.
     */
    private fun skipOnboarding(view: View) {
        OnBoardingUtil.resetOnboardingState(appResources)
        finishActivity()
    }

    private fun setupButtons() {
        findViewById<Button>(R.id.onboarding_previous).setOnClickListener(::navigateBack)
        findViewById<Button>(R.id.onboarding_next).setOnClickListener(::navigateForward)
    }

    private fun finishActivity() {
        ActivityUtility.startMainActivity(this)
        finish()
    }

    private fun addOnboardingPageLayouts() {
        // Every page uses the same onboarding_slide layout, and the adapter tells pages apart by
        // position. A count of 0 or less gives an empty range, so no pages are added and onCreate
        // takes the close path.
        val numberOfPages = appResources.getInteger(R.integer.onboarding_number_of_pages)

        ((1..numberOfPages).onEach { pageLayouts.add(R.layout.onboarding_slide) })
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            updateIndicators(position)
            when (position) {
                // Branches are tried in order. With a single page, position 0 matches this
                // last-page branch first, so Previous shows and Next reads as done.
                pageLayouts.size - 1 -> {
                    findViewById<Button>(R.id.onboarding_previous).visibility = View.VISIBLE
                    findViewById<Button>(R.id.onboarding_next).text = appResources.getString(R.string.onboarding_done)
                }
                0 -> {
                    findViewById<Button>(R.id.onboarding_previous).visibility = View.INVISIBLE
                    findViewById<Button>(R.id.onboarding_next).text = appResources.getString(R.string.onboarding_next)
                }
                else -> {
                    findViewById<Button>(R.id.onboarding_previous).visibility = View.VISIBLE
                    findViewById<Button>(R.id.onboarding_next).text = appResources.getString(R.string.onboarding_next)
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageScrollStateChanged(state: Int) {}
    }

    private fun navigateBack(view: View) {
        // An increment of 0 gives the current index, and the pager is asked for the page before
        // it.
        val currentItem = getNextPagePosition(0)
        findViewById<ViewPager>(R.id.onboarding_view_pager).setCurrentItem(currentItem - 1, true)
    }

    private fun navigateForward(view: View) {
        val nextPosition = getNextPagePosition(1)
        val pageCount = pageLayouts.size

        // On the last page the next index equals the page count. With 3 pages and current index 2,
        // nextPosition is 3, so onboarding finishes instead of paging.
        if (nextPosition < pageCount) {
            findViewById<ViewPager>(R.id.onboarding_view_pager).setCurrentItem(nextPosition, true)
        } else {
            finishOnboarding()
        }
    }

    private fun getNextPagePosition(incrementBy: Int) = findViewById<ViewPager>(R.id.onboarding_view_pager).currentItem + incrementBy

    private fun finishOnboarding() {
        OnBoardingUtil.resetOnboardingState(appResources)
        finishActivity()
    }
}
