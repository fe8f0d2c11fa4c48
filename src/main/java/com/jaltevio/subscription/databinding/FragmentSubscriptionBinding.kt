/*
 * Looks up each view of the subscription screen once, at bind time, and keeps it as a field, so
 * callers don't repeat findViewById. The error box gets its own nested binding rooted at
 * errorContainer, so its message and retry button are searched only inside that box.
 */
package com.jaltevio.subscription.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.jaltevio.subscription.R
import com.jaltevio.subscription.ui.view.SubscriptionView

/** The binding of fragment_subscription, as the view binding generator would write it. */
class FragmentSubscriptionBinding private constructor(val root: View) {
    val ivClose: ImageView = root.findViewById(R.id.ivClose)
    val subscriptionView: SubscriptionView = root.findViewById(R.id.subscriptionView)
    val svSubscription: View = root.findViewById(R.id.svSubscription)
    val vpEntitlements: ViewPager2 = root.findViewById(R.id.vpEntitlements)
    val tabLayout: TabLayout = root.findViewById(R.id.tabLayout)
    val errorContainer = ViewSubscriptionErrorBinding(root.findViewById(R.id.errorContainer))

    class ViewSubscriptionErrorBinding(val root: View) {
        val errorMessage: TextView = root.findViewById(R.id.errorMessage)
        val tryAgainButton: Button = root.findViewById(R.id.tryAgainButton)
    }

    /**
     * The constructor is private, so bind is the only way to create this binding.
     */
    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentSubscriptionBinding(view)
    }
}
