// Stand-in for Firebase Remote Config, which is not served here: a small working replacement with
// the members the app calls. Defaults apply until fetched values are activated; fetch takes the
// values that the Remote Config server would serve from serverValues, which stays empty unless a
// test's own call fills it. Its Tasks are the real ones from play-services-tasks.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    private var defaults: Map<String, Any> = emptyMap()
    private var fetched: Map<String, Any> = emptyMap()
    private var active: Map<String, Any> = emptyMap()

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults = HashMap(defaults)
        return Tasks.forResult(null)
    }

    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> {
        fetched = HashMap(serverValues)
        return Tasks.forResult(null)
    }

    /** Fetches, then makes the fetched values the active ones. */
    fun fetchAndActivate(): Task<Boolean> {
        fetch(0)
        active = fetched
        // Always true here. The real call gives false when nothing new was activated.
        return Tasks.forResult(true)
    }

    fun getString(key: String): String = (active[key] ?: defaults[key])?.toString() ?: ""

    fun getBoolean(key: String): Boolean = getString(key).toBoolean()

    companion object {
        private val singleton = FirebaseRemoteConfig()

        /** What the Remote Config server serves; only a test's own call fills it. */
        val serverValues: MutableMap<String, Any> = HashMap()

        fun getInstance() = singleton
    }
}
