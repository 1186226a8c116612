/*
 * Loads the entry list once, at construction, from the bundled asset main_list.json and publishes
 * it through the mainList LiveData. parseJSONData reads the asset into a UTF-8 string.
 * loadJsonObject parses that string as a JSON array of objects, each with id, title and link, and
 * posts the resulting list.
 */
package com.talratia.keralalotteryleadingstar.repository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.talratia.keralalotteryleadingstar.model.Main

import java.io.IOException
import java.nio.charset.StandardCharsets

import org.json.JSONArray
import org.json.JSONException

class MainRepository(private val context: Context) {

    /**
     * Stays null until loadJsonObject posts, and is never set again after that.
     */
    val mainList: MutableLiveData<List<Main>> = MutableLiveData()

    init {
        loadJsonObject()
    }

    private fun loadJsonObject() {
        val mutableList = mutableListOf<Main>()
        try {
            // When the read fails, parseJSONData returns an empty string, which JSONArray rejects
            // with a JSONException. An I/O failure therefore also ends in the catch below.
            val jsonArray = JSONArray(parseJSONData())
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val id = jsonObject.getInt("id")
                val title = jsonObject.getString("title")
                val link = jsonObject.getString("link")
                mutableList.add(
                    Main(
                        id,
                        title,
                        link
                    )
                )
            }
            // postValue may be called from any thread. Observers receive the list later, on the
            // main thread.
            mainList.postValue(mutableList)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun parseJSONData(): String {
        val json: String
        try {
            val inputStream = context.assets.open("main_list.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, StandardCharsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
        return json
    }
}
