/*
 * Builds an adaptive anchored banner ad as wide as the screen and adds it to a given layout.
 * loadBannerAd creates the AdView, sets its unit id and a size from getAdSize, requests an ad,
 * then attaches the view; the context it receives must be an Activity.
 */
package com.talratia.keralalotteryleadingstar.utills

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.widget.LinearLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.talratia.keralalotteryleadingstar.R

class AdmobAdsHelper {
    companion object {
        fun loadBannerAd(context: Context, adLayout: LinearLayout) {
            val adView = AdView(context)
            adView.adUnitId = context.getString(R.string.admob_banner_id)
            // The cast throws ClassCastException if the context is not an Activity.
            adView.adSize = getAdSize(context as Activity)
            adView.loadAd(AdRequest.Builder().build())
            adLayout.addView(adView)
        }

        private fun getAdSize(activity: Activity): AdSize {
            val display = activity.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val widthPixels = outMetrics.widthPixels
            // Screen width in dp
            val adWidth = (widthPixels / density).toInt()
            // Width is screen pixels over density, truncated: 1080 px at density 2.75 gives 392
            // dp.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        }
    }
}
