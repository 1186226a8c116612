/*
 * Shows a list of `Main` entries in a RecyclerView, opens an entry's link when it is tapped,
 * routes the toolbar menu to the box creator and the `Extensions` actions, and may ask the user to
 * update. Data flows from `MainRepository` through `MainViewModel`'s observable list into
 * `mainList`. The adapter and the click listener both read that same list. One Remote Config check
 * runs on each `onCreate`.
 */
package com.talratia.keralalotteryleadingstar

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.talratia.keralalotteryleadingstar.adapter.MainAdapter
import com.talratia.keralalotteryleadingstar.model.Main
import com.talratia.keralalotteryleadingstar.repository.MainRepository
import com.talratia.keralalotteryleadingstar.utills.Extensions.exitAction
import com.talratia.keralalotteryleadingstar.utills.Extensions.rateAction
import com.talratia.keralalotteryleadingstar.utills.Extensions.shareAction
import com.talratia.keralalotteryleadingstar.utills.Extensions.updateAction
import com.talratia.keralalotteryleadingstar.viewmodel.MainViewModel

class MainActivity : AppCompatActivity() {

    /**
     * The adapter and the click listener both hold this one list. The observer refills it in place
     * rather than replacing it, so both keep seeing the current rows.
     */
    private val mainList = ArrayList<Main>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val adapter = MainAdapter(this, mainList)
        // The position indexes the same list the adapter draws, so it names the tapped row. Its
        // `link` is opened with `ACTION_VIEW`.
        adapter.setOnItemClickListener { position ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mainList[position].link)))
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // `MainViewModel` needs a repository argument, so the default factory cannot build it. The
        // repository gets the application context, not the activity.
        val factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because `create` ignores `modelClass` and always returns
            // `MainViewModel`. It holds only because the one request below asks for that class.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MainViewModel(MainRepository(applicationContext)) as T
        }
        // The provider is keyed to this activity, so recreation gets the same ViewModel back.
        // `observe(this)` delivers the list only while the activity is started.
        ViewModelProvider(this, factory)[MainViewModel::class.java].getMainDataList()
            .observe(this) { list ->
                mainList.clear()
                mainList.addAll(list)
                // The whole list was swapped, so every row is redrawn.
                adapter.notifyDataSetChanged()
            }

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The prompt needs both the flag and a served version that differs from this build's. A
        // missing `is_update` reads as an empty string, and `toBoolean` turns that into false. For
        // example, `is_update` true with version "2.0" calls `updateAction` unless the build is
        // named "2.0".
        if (remoteConfig.getBoolean("is_update") &&
            remoteConfig.getString("version") != BuildConfig.VERSION_NAME
        ) {
            updateAction()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true lets the inflated menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items fall through to return true. Other ids are passed to the superclass.
        when (item.itemId) {
            R.id.nav_box_creator -> startActivity(Intent(this, BoxCreatorActivity::class.java))
            R.id.nav_rate -> rateAction()
            R.id.nav_share -> shareAction()
            R.id.nav_exit -> exitAction()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
