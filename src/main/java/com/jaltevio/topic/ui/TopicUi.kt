package com.jaltevio.topic.ui

import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject

/** The activity that hosts teaser lists, and may share one view pool among them. */
interface TeaserListView {
    fun sharedViewPool(): RecyclerView.RecycledViewPool?
}

class TopicIdlingResource @Inject constructor()
