package com.jaltevio.topic.ui.homefeed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/** Holds the home feed's store and the list position to come back to. */
@HiltViewModel
class ScrollStateViewModel @Inject constructor(private val store: HomeFeedStore) : ViewModel() {
    private var saved: ScrollState? = null

    fun bind(view: HomeFeedFragment, lifecycle: Flow<Boolean>) = store.bind(view, lifecycle, viewModelScope)

    fun saveScrollState(type: ScrollState.Type, position: Int) {
        saved = ScrollState(type, position)
    }

    fun scrollState() = saved

    fun clearScrollState() {
        saved = null
    }
}

data class ScrollState(val type: Type, val position: Int) {
    enum class Type { ARTICLE, TOPIC, OTHER }
}

data class SpinnerData(val items: List<SpinnerItem>, val count: Int) {
    data class SpinnerItem(val id: Int, val title: String) {
        override fun toString() = title
    }
}
