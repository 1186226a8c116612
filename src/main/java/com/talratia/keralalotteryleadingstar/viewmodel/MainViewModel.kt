/*
 * Exposes the repository's live list of Main items, read once when the view model is built and
 * read again on an IO coroutine started from init.
 */
package com.talratia.keralalotteryleadingstar.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talratia.keralalotteryleadingstar.model.Main
import com.talratia.keralalotteryleadingstar.repository.MainRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel(private val repository: MainRepository) : ViewModel() {

    // Volatile, as the IO coroutine below writes it while the main thread reads it.
    @Volatile
    private var mainData = repository.mainList

    init {
        getMainData()
    }

    private fun getMainData() {
        viewModelScope.launch(Dispatchers.IO) {
            mainData = repository.mainList
        }
    }

    /**
     * Returns whichever LiveData reference mainData holds when called, so a caller that gets it
     * before the IO read finishes keeps the earlier object.
     */
    fun getMainDataList(): MutableLiveData<List<Main>> {
        return mainData
    }

}
