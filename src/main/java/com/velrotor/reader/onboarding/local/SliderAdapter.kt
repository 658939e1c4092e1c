/*
 * Supplies onboarding slide views to a ViewPager, inflating one layout per position and filling it
 * with resources found by page-numbered names. Position 0 maps to page 1, so slide n looks up
 * ic_onboarding_image_n, onboarding_title_n and onboarding_text_n. If one is missing, the inflated
 * layout keeps its own value. Each view is added to the container when created, removed when
 * destroyed, and also serves as the page's key object.
 */
package com.velrotor.reader.onboarding.local

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources

class SliderAdapter(
    private val context: Context,
    private val layouts: ArrayList<Int>,
    private val appResources: AppResources
) : PagerAdapter() {

    companion object {
        private val TAG = SliderAdapter::class.java.simpleName
    }

    private var inflater: LayoutInflater? = null

    // Returns null when the resource does not exist
    private fun findResourceId(nameResource: String, typeResource: String) =
        try {
            // A result of 0 counts as not found and becomes null, so callers can skip it with
            // ?.let.
            appResources.getIdentifier(nameResource, typeResource, appResources.getPackageName()).let {
                if (it == 0) null else it
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error on finding the onboarding resource called " + nameResource + "with the type " + typeResource)
            null
        }

    private fun setupSliderImage(sliderImage: ImageView, pageNumber: Int) {
        findResourceId("ic_onboarding_image_$pageNumber", "drawable")?.let { image ->
            sliderImage.setImageResource(image)
        }
    }

    private fun onBoardingTextOnOff(title: TextView, text: TextView, arrows: ImageView, pageNumber: Int) {
        // When the flag is set, title, text and arrows are all hidden and no resources are looked
        // up.
        if (appResources.getBoolean(R.bool.onboarding_hide_text)) {
            title.visibility = View.GONE
            text.visibility = View.GONE
            arrows.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
            text.visibility = View.VISIBLE
            findResourceId("onboarding_title_$pageNumber", "string")?.let { stringId ->
                title.text = appResources.getString(stringId)
            }
            findResourceId("onboarding_text_$pageNumber", "string")?.let { stringId ->
                text.text = appResources.getString(stringId)
            }

            // Only page 1 (position 0) shows the arrows. INVISIBLE on later pages keeps the
            // arrows' layout space.
            if (pageNumber < 2) {
                arrows.visibility = View.VISIBLE
            } else {
                arrows.visibility = View.INVISIBLE
            }
        }
    }

    private fun setupPageView(view: View, position: Int) {
        val title: TextView = view.findViewById(R.id.onboarding_title)
        val text: TextView = view.findViewById(R.id.onboarding_text)
        val sliderImage: ImageView = view.findViewById(R.id.onboarding_image)
        val arrows: ImageView = view.findViewById(R.id.arrows_view)
        val pageNumber=  position + 1
        setupSliderImage(sliderImage, pageNumber)
        onBoardingTextOnOff(title, text, arrows, pageNumber)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = layouts[position]
        // attachToRoot is false because the view is added to container explicitly below.
        val view: View = inflater!!.inflate(layout, container, false)

        setupPageView(view, position)
        container.addView(view)

        return view
    }

    /**
     * The key returned by instantiateItem is the view itself, so an equality check is enough to
     * match them.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun getCount() = layouts.size

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        container.removeView(view)
    }

}
