/*
 * Activity extension functions for the app's store, share and exit actions. rateAction opens this
 * app's store listing and falls back to the web page when no app handles the market link.
 * updateAction and exitAction show dialogs whose buttons route into rateAction or close the app
 * with finishAffinity. shareAction sends a plain-text message that ends in the store link. Callers
 * bring these into scope by importing them from Extensions.
 */
package com.talratia.keralalotteryleadingstar.utills

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.talratia.keralalotteryleadingstar.R

object Extensions {
    fun Activity.rateAction() {
        // The running app's package name selects its own listing.
        val uri: Uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)

        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // No store app installed; open the store page in a browser instead
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    fun Activity.updateAction() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(getString(R.string.nav_update))
        dialogBuilder.setMessage(getString(R.string.update_text))
        // Not cancelable, so the user must either go to the store or close the app.
        dialogBuilder.setCancelable(false)
        dialogBuilder.setPositiveButton(getString(R.string.nav_update)) { _, _ ->
            rateAction()
        }
        dialogBuilder.setNegativeButton(getString(R.string.no)) { _, _ ->
            finishAffinity()
        }
        val alertDialog = dialogBuilder.create()
        alertDialog.show()
    }

    fun Activity.shareAction() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        val shareBody = getString(R.string.share_text)
        // The store link is appended straight after share_text, with no separator added here.
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + applicationContext.packageName)
        startActivity(Intent.createChooser(shareIntent, "share using"))
    }

    fun Activity.exitAction() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(getString(R.string.nav_exit))
        dialogBuilder.setMessage(getString(R.string.exit_text))
        // Back press or an outside touch dismisses the dialog and leaves the app open, the same as
        // the No button.
        dialogBuilder.setCancelable(true)
        dialogBuilder.setNeutralButton(getString(R.string.nav_rate)) { _, _ ->
            rateAction()
        }
        dialogBuilder.setPositiveButton(getString(R.string.yes)) { _, _ ->
            finishAffinity()
        }

        dialogBuilder.setNegativeButton(getString(R.string.no)) { dialogInterface, _ ->
            dialogInterface.cancel()
        }

        val alertDialog = dialogBuilder.create()
        alertDialog.show()
    }
}
