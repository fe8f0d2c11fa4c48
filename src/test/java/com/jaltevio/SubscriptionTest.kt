/*
 * Drives the subscription screen in the running app: each test starts on the home feed, opens the
 * screen through the offer placement or a premium teaser, then acts and checks views, the
 * navigation destination, snackbars or recorded analytics. Purchases go through the BillingClient
 * held by TriggerViewModel, whose store answer the buy helper replaces before pressing buy. Each
 * action is followed by idle so queued UI work has run before anything is asserted.
 */
package com.jaltevio

import analytics.AnalyticsEvent
import analytics.AnalyticsService
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import billing.BillingClient
import com.google.android.material.tabs.TabLayout
import com.jaltevio.subscription.ui.SubscriptionFragment
import com.jaltevio.subscription.ui.TriggerViewModel
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import org.junit.Assert.assertEquals
import org.junit.Test

/** The subscription screen, opened from the home feed's subscription offer (the in-feed trigger, page 1). */
class SubscriptionTest : AppTest() {
    private val pager get() = activity.findViewById<ViewPager2>(R.id.vpEntitlements)

    private fun openFromOffer() {
        startOnFeed()
        // Position 3 of the feed list holds the offer placement, and its primary button opens the
        // subscription screen.
        clickItem(3, R.id.btnPlacementPrimary)
        idle()
    }

    private fun buy(answer: PurchasesError?) {
        (fragment.viewModel(TriggerViewModel::class.java).field("billingClient") as BillingClient).storeAnswer = { answer }
        activity.findViewById<View>(R.id.btnBuy).performClick()
        idle()
    }

    @Test
    fun `the pager starts at the trigger's teaser and moves on every 5 s`() {
        openFromOffer()
        assertEquals(listOf(3, 3, 1), listOf(pager.adapter!!.itemCount, activity.findViewById<TabLayout>(R.id.tabLayout).tabCount, pager.currentItem))
        assertEquals("All the news", text(R.id.lblOffer))
        // With 3 pages starting at 1, each 5 s step goes from 1 to 2, then wraps to 0.
        idle(5000)
        assertEquals(2, pager.currentItem)
        idle(5000)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun `the store's unpaid answer shows the error panel, whose try again leaves`() {
        openFromOffer()
        // No answer is set here, so the purchase gets the client's default StoreProblemError.
        activity.findViewById<View>(R.id.btnBuy).performClick()
        idle()
        assertEquals("The store is not available", text(R.id.errorMessage))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.errorContainer).visibility)
        activity.findViewById<View>(R.id.tryAgainButton).performClick()
        idle()
        assertEquals(R.id.homeFeed, destination)
    }

    @Test
    fun `a cancelled purchase keeps the content and shows a snackbar`() {
        openFromOffer()
        buy(PurchasesError(PurchasesErrorCode.PurchaseCancelledError))
        assertEquals("The purchase was cancelled", snackbar())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.svSubscription).visibility)
    }

    @Test
    fun `a completed purchase opens the success screen and unlocks premium articles`() {
        openFromOffer()
        buy(null)
        assertEquals(R.id.subscriptionSuccess, destination)
        back()
        // Once subscribed, the premium teaser at position 1 leads to the articles.
        clickItem(1, R.id.teaserArticle)
        assertEquals(R.id.articles, destination)
    }

    @Test
    fun `back leaves and hands the premium teaser back to the home feed`() {
        startOnFeed()
        clickItem(1, R.id.teaserArticle)
        back()
        // The destination is polled until it changes, and only then are its arguments read.
        waitFor { destination == R.id.articles }
        assertEquals(listOf("a1", "a2", "a3", "s1", "s2", "w1"), arguments.getStringArray("articleIds")!!.toList())
    }

    @Test
    fun `each view creation tracks the trigger`() {
        openFromOffer()
        val service = (fragment as SubscriptionFragment).analyticsTracker.field("service") as AnalyticsService
        assertEquals(listOf(AnalyticsEvent("subscription_view", mapOf("trigger" to "in_feed_offer"))), service.events)
    }
}
