package com.velrotor.reader.ui.tracking.consent

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dk.velrotor.news_modules.R

/**
 * Asks the user to allow tracking; the answer ends the consent flow of the activity's
 * Consent3SharedViewModel.
 */
class GDPR3ConsentDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        val viewModel = ViewModelProvider(requireActivity()).get(Consent3SharedViewModel::class.java)
        val text = CONSENT_TEXT_PARTS.joinToString("") { getString(it) }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.consent_title)
            .setMessage(text)
            .setPositiveButton(R.string.consent_accept) { _, _ -> viewModel.finishFlow(true) }
            .setNegativeButton(R.string.consent_decline) { _, _ -> viewModel.finishFlow(false) }
            .create()
    }

    companion object {
        private val CONSENT_TEXT_PARTS = intArrayOf(R.string.consent_text_part_1, R.string.consent_text_part_2,
            R.string.consent_text_part_3, R.string.consent_text_part_4, R.string.consent_text_part_5,
            R.string.consent_text_part_6, R.string.consent_text_part_7, R.string.consent_text_part_8,
            R.string.consent_text_part_9, R.string.consent_text_part_10, R.string.consent_text_part_11)

        @JvmStatic
        fun newInstance(): GDPR3ConsentDialog = GDPR3ConsentDialog()
    }
}
