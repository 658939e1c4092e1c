/*
 * STAND-IN for the view accessors the kotlin-android-extensions plugin generated for the layout
 * fragment_demo (the plugin is gone from Kotlin): each looks its view up in the fragment's view.
 */
package kotlinx.android.synthetic.main.fragment_demo

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.card.MaterialCardView
import dk.velrotor.demo.R

/**
 * Throws when the fragment has no view, where the plugin's accessor gave null.
 */
val Fragment.demo_card: MaterialCardView get() = requireView().findViewById(R.id.demo_card)

val Fragment.demo_cover: ImageView get() = requireView().findViewById(R.id.demo_cover)

/** Null once the fragment's view is gone. */
val Fragment.demo_banner: TextView? get() = view?.findViewById(R.id.demo_banner)
