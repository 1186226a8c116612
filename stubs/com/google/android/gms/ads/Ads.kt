// Stand-in for the Google Mobile Ads SDK, which is not served here and whose ad service is not
// rebuilt: only the members the app calls. The AdView loads nothing and shows as a plain solid
// strip of its size, so the banner slot is seen.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.View

object MobileAds {
    fun initialize(context: Context) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** A size in dp. */
class AdSize(val width: Int, val height: Int) {
    companion object {
        /** The stand-in gives the standard banner height of 50dp for any width. */
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, 50)
    }
}

class AdView(context: Context) : View(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    /**
     * Ignores the request here. The real SDK fetches and shows an ad.
     */
    fun loadAd(adRequest: AdRequest) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = adSize ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val density = resources.displayMetrics.density
        setMeasuredDimension((size.width * density).toInt(), (size.height * density).toInt())
    }
}
