/*
 * Sets up the Mobile Ads SDK and Firebase Remote Config once, when the process starts. Defaults
 * are registered first, so values read before any fetch succeeds come from this map. Then a fetch
 * is started, and only on success are the fetched values activated.
 */
package com.talratia.keralalotteryleadingstar.app

import android.app.Application

import com.google.android.gms.ads.MobileAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.util.HashMap

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        MobileAds.initialize(this)

        // Setup firebase remote config
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val config: MutableMap<String, Any> = HashMap()
        config["is_update"] = false
        config["version"] = "1.0"
        // The default store link is built from this app's own package name.
        config["update_url"] = "https://play.google.com/store/apps/details?id=$packageName"
        mFirebaseRemoteConfig.setDefaultsAsync(config)
        // The argument is the cache expiration in seconds, so cached values younger than 60
        // seconds are reused instead of fetched again.
        mFirebaseRemoteConfig.fetch(60)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    mFirebaseRemoteConfig.fetchAndActivate()
                }
            }
    }
}
