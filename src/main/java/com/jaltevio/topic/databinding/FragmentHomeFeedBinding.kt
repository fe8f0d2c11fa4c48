/*
 * Looks up each view of the home feed screen once, at bind time, and keeps it as a field, grouped
 * into nested bindings for the collapsing header and for the notification bell inside it.
 */
package com.jaltevio.topic.databinding

import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jaltevio.topic.R
import com.jaltevio.topic.view.TopicErrorView

/** The binding of fragment_home_feed, as the view binding generator would write it. */
class FragmentHomeFeedBinding private constructor(val root: View) {
    val rvHomeFeed: RecyclerView = root.findViewById(R.id.rvHomeFeed)
    val srlHomeFeedFragment: SwipeRefreshLayout = root.findViewById(R.id.srlHomeFeedFragment)
    val nsvHomeFeedErrorView: NestedScrollView = root.findViewById(R.id.nsvHomeFeedErrorView)
    val topicErrorView: TopicErrorView = root.findViewById(R.id.topicErrorView)
    val clContent: View = root.findViewById(R.id.clContent)
    /**
     * Shares root with the outer binding, so header ids are searched across the whole screen.
     */
    val homeFeedHeader = ViewHomeFeedHeaderBinding(root)

    class ViewHomeFeedHeaderBinding(val root: View) {
        val spinnerTopics: Spinner = root.findViewById(R.id.spinnerTopics)
        val lblTopicName: TextView = root.findViewById(R.id.lblTopicName)
        val appbarHomeFeed: AppBarLayout = root.findViewById(R.id.appbarHomeFeed)
        val ctlHomeFeed: CollapsingToolbarLayout = root.findViewById(R.id.ctlHomeFeed)
        val ivLogo: ImageView = root.findViewById(R.id.ivLogo)
        val lblHomeFeedTitle: TextView = root.findViewById(R.id.lblHomeFeedTitle)
        val clSpinner: View = root.findViewById(R.id.clSpinner)
        val ivSpinnerArrow: ImageView = root.findViewById(R.id.ivSpinnerArrow)
        val toolbarHomeFeed: View = root.findViewById(R.id.toolbarHomeFeed)
        // Rooted at the bell layout, so its ids resolve within that layout only, while the bell
        // layout itself is found from the whole root.
        val layoutNotificationBell = ViewNotificationBellBinding(root.findViewById(R.id.layoutNotificationBell))
    }

    class ViewNotificationBellBinding(val root: View) {
        val lblNotificationCount: TextView = root.findViewById(R.id.lblNotificationCount)
        val ivNotifications: ImageView = root.findViewById(R.id.ivNotifications)
    }

    /**
     * The constructor is private, so bind is the only way to create this binding.
     */
    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentHomeFeedBinding(view)
    }
}
