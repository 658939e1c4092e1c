package com.velrotor.reader.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.velrotor.reader.R

/**
 * Lists the open source libraries the app is built with and their licences.
 */
class OpenSourceLicensesDialog : DialogFragment() {

    /**
     * The OK button has no listener; tapping it only dismisses the dialog, as an AlertDialog does
     * by default.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.open_source_licenses_title)
            .setMessage(R.string.open_source_licenses_text)
            .setPositiveButton(R.string.ok, null)
            .create()
}
