/*
 * Robolectric tests that drive the home feed screen through `AppTest`'s helpers. Each test starts
 * the activity, waits for the feed, then clicks list items or header views and checks the
 * navigation destination, its arguments, snackbars or view visibility. Feeds come from the stub
 * news backend: each section gives a label, its articles or a retry item, then its placements.
 * System state is set up around start-up through Robolectric shadows: connectivity, shown
 * notifications and whether notifications are enabled.
 */
package com.jaltevio

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.jaltevio.domain.model.MyNotificationsTrigger
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.navigation.model.WebContentType
import com.jaltevio.teaser.adapter.TeaserListAdapter
import com.jaltevio.teaser.model.TeaserItem
import com.jaltevio.topic.ui.homefeed.ScrollStateViewModel
import kotlin.math.roundToInt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sso.SsoService

class HomeFeedTest : AppTest() {
    /**
     * Custom getters re-read on every access, so after a configuration change or return they use
     * the current activity's list rather than a stale one.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val adapter get() = list.adapter as TeaserListAdapter
    private val notifications get() = app.getSystemService(NotificationManager::class.java)

    /**
     * The `!!` fails the test when the row at that position is not laid out, so callers click or
     * inspect only visible rows.
     */
    private fun item(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun `the app opens on the loading view, then the feed with its topics`() {
        start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pbTopicLoading).visibility)
        // Loading is asynchronous, so the test polls until the adapter has rows instead of
        // asserting right after start.
        waitFor { adapter.itemCount > 0 }
        // The first label, "Top stories", shows in the header instead of the list.
        assertEquals("a1", (adapter.itemAt(0) as TeaserItem.Article).article.id)
        val spinner = activity.findViewById<Spinner>(R.id.spinnerTopics)
        assertEquals(listOf("Top stories", "Sport", "Local"), (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() })

        spinner.setSelection(1)
        idle()
        // Choosing the second spinner entry scrolls the list so that row 6, where the Sport
        // section begins in the sample feed, is the first visible one; the header label follows.
        assertEquals(6, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertEquals("Sport", text(R.id.lblTopicName))
    }

    @Test
    fun `a failed load shows the error view for offline or other errors, whose refresh loads again`() {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // The current network is saved so the test can bring the device back online later.
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        start()
        // Both the text and `isShown` are awaited, because the label may be set before the error
        // group becomes visible.
        waitFor { text(R.id.lblTopicError) == "You are offline" && activity.findViewById<View>(R.id.groupTopicError).isShown }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.srlHomeFeedFragment).visibility)

        connectivity.setActiveNetworkInfo(network)
        // Text that is not JSON makes parsing throw, so the error view should show the generic
        // message rather than the offline one.
        writeFeed("not a feed")
        activity.findViewById<View>(R.id.btnTopicRefresh).performClick()
        waitFor { text(R.id.lblTopicError) == "Loading the news failed" }
        sampleFeed()
        activity.findViewById<View>(R.id.btnTopicRefresh).performClick()
        waitFor { list.childCount > 0 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.nsvHomeFeedErrorView).visibility)
    }

    @Test
    fun `the retry item and a configuration change load again, and an empty feed keeps the list`() {
        startOnFeed()
        // A feed with no sections parses but yields no items; the test expects a snackbar and a
        // still-visible list rather than the error view.
        writeFeed("""{"sections": []}""")
        clickItem(adapter.itemCount - 1, R.id.btnRetry)
        waitFor { snackbar() == "The news could not be loaded" }
        assertEquals(View.VISIBLE, list.visibility)

        writeFeed("""{"sections": [{"key": "k", "title": "K", "articles": [{"id": "n", "title": "New", "published": 0}]}]}""")
        // Orientation 2 is landscape; the recreated activity reloads, and the one-section feed
        // yields a single row because its label goes to the header.
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = 2 })
        waitFor { adapter.itemCount == 1 }
    }

    @Test
    fun `a teaser opens the articles, a premium one the subscription, and coming back restores the list`() {
        startOnFeed()
        clickItem(5, R.id.teaserArticle)
        assertEquals(R.id.articles, destination)
        assertEquals(listOf("a1", "a2", "a3", "s1", "s2", "w1"), arguments.getStringArray("articleIds")!!.toList())
        // Clicked adapter position 5 arrives as `clickedPosition` 7, so that argument is not the
        // raw adapter position.
        assertEquals(7, arguments.getInt("clickedPosition"))

        back()
        // Waiting until row 5 is bound and row 0 is not shows that the list came back scrolled
        // where it was left, not at the top.
        waitFor { list.findViewHolderForAdapterPosition(5) != null && list.findViewHolderForAdapterPosition(0) == null }
        clickItem(1, R.id.teaserArticle)
        assertEquals(R.id.subscription, destination)
        assertEquals(SubscriptionTrigger.PREMIUM_ARTICLE, arguments.getSerializable("trigger"))
        // For the premium teaser, adapter position 1 is passed as `teaserPosition` 2.
        assertEquals(2, arguments.getInt("teaserPosition"))
    }

    @Test
    fun `the comments icon opens the article`() {
        startOnFeed()
        clickItem(0, R.id.ivComments)
        assertEquals(R.id.article, destination)
        assertEquals("a1", arguments.getString("articleId"))
    }

    @Test
    fun `the comments icon hides when the config disables comments`() {
        // `commit` writes synchronously, so the flag is stored before the feed binds its rows.
        app.getSharedPreferences("config", 0).edit().putBoolean("comments_enabled", false).commit()
        startOnFeed()
        assertEquals(View.GONE, item(0).findViewById<View>(R.id.ivComments).visibility)
    }

    @Test
    fun `the bookmark button saves and removes the article`() {
        startOnFeed()
        clickItem(0, R.id.btnBookmark)
        assertEquals("Saved", snackbar())
        assertEquals("Saved", item(0).findViewById<android.widget.Button>(R.id.btnBookmark).text)
        assertEquals(true, app.getSharedPreferences("bookmarks", 0).contains("a1"))

        clickItem(0, R.id.btnBookmark)
        waitFor { snackbar() == "Removed from saved" }
        assertEquals("Save", item(0).findViewById<android.widget.Button>(R.id.btnBookmark).text)
    }

    @Test
    fun `a tag and a section title open their topics`() {
        startOnFeed()
        clickItem(2, R.id.lblTeaserTag)
        assertEquals(R.id.topic, destination)
        // The three arguments are mapped into one list so that a single assertion reports every
        // mismatch together.
        assertEquals(listOf("weather", "Weather", 2), listOf("topicKey", "topicName", "position").map { arguments.get(it) })

        back()
        waitFor { list.childCount > 0 }
        clickItem(4, R.id.lblSectionTitle)
        assertEquals(listOf("sport", "Sport", 4), listOf("topicKey", "topicName", "position").map { arguments.get(it) })
    }

    /**
     * Each notification gets a distinct id from 0 to count−1, so none replaces another and all of
     * them count towards the badge.
     */
    private fun notify(count: Int) = repeat(count) { notifications.notify(it, Notification.Builder(app, "news").build()) }

    @Test
    fun `the bell counts the shown notifications and opens the notifications`() {
        notify(3)
        startOnFeed()
        assertEquals("3", text(R.id.lblNotificationCount))
        activity.findViewById<View>(R.id.ivNotifications).performClick()
        idle()
        assertEquals(R.id.notifications, destination)
    }

    @Test
    fun `the badge shows the max above 9 and hides while notifications are off`() {
        notify(12)
        startOnFeed()
        // Twelve shown notifications exceed the cap, so the badge shows "9+" instead of "12".
        assertEquals("9+", text(R.id.lblNotificationCount))

        shadowOf(notifications).setNotificationsEnabled(false)
        // Stopping and restarting the activity makes the screen re-check the notification setting
        // that the shadow just turned off.
        controller.stop().start()
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lblNotificationCount).visibility)
    }

    @Test
    fun `placements and a topic's bell open their screens`() {
        startOnFeed()
        // Clicks a row, checks where it led, and returns that screen's arguments. It then goes
        // back so that the next call starts from the feed.
        fun open(position: Int, view: Int, screen: Int): Bundle {
            clickItem(position, view)
            assertEquals(screen, destination)
            return arguments.also { back() }
        }
        assertEquals(SubscriptionTrigger.IN_FEED_OFFER, open(3, R.id.btnPlacementPrimary, R.id.subscription).get("trigger"))
        val myNotifications = open(4, R.id.ivTopicBell, R.id.myNotifications)
        assertEquals(listOf("sport", 4, MyNotificationsTrigger.HOME_FEED), listOf("topicKey", "position", "trigger").map { myNotifications.get(it) })
        // Placements at rows 8, 11 and 12 lead to sign-in for registration, the privacy policy and
        // sign-in for editing.
        assertEquals(SsoEventOrigin.InFeedPlacement(Trigger.Registration), open(8, R.id.btnPlacementPrimary, R.id.signIn).get("origin"))
        assertEquals(WebContentType.PRIVACY_POLICY, open(11, R.id.btnPlacementPrimary, R.id.webContent).get("type"))
        assertEquals(SsoEventOrigin.Edit(Trigger.Edit), open(12, R.id.btnPlacementPrimary, R.id.signIn).get("origin"))
    }

    @Test
    fun `WhatsApp links open when valid, and a dismissed placement leaves the feed`() {
        // The section has no articles, so its label goes to the header and the rows are Retry (0),
        // the bad link (1) and the good link (2).
        writeFeed("""{"sections": [{"key": "k", "title": "K", "placements": [
            {"id": "bad", "type": "whatsapp_group", "url": "not a link"},
            {"id": "good", "type": "whatsapp_group", "url": "https://chat.whatsapp.com/group"}]}]}""")
        startOnFeed()
        clickItem(1, R.id.btnPlacementPrimary)
        // An invalid URL must start no activity, while the valid one starts a view intent carrying
        // that URL.
        assertNull(shadowOf(activity).nextStartedActivity)
        clickItem(2, R.id.btnPlacementPrimary)
        assertEquals("https://chat.whatsapp.com/group", shadowOf(activity).nextStartedActivity.dataString)

        clickItem(2, R.id.btnPlacementDismiss)
        // Dismissing row 2 leaves two rows, the retry item and the bad placement.
        assertEquals(2, adapter.itemCount)
    }

    @Test
    fun `the notification prompt shows after notifications go off while away`() {
        startOnFeed()
        // Before notifications are switched off, row 3 must not be the prompt placement.
        assertEquals(false, adapter.itemAt(3).let { it is TeaserItem.Placement && it.placement.id == "prompt" })
        // The first pause and resume cycle runs with notifications on. The setting is then
        // switched off while the activity is paused, so the prompt appears only on the next
        // resume.
        controller.pause().resume().pause()
        idle(600)
        shadowOf(notifications).setNotificationsEnabled(false)
        controller.resume()
        idle(600)
        clickItem(3, R.id.btnPlacementPrimary)
        val request = shadowOf(activity).lastRequestedPermission
        // Both the permission and the request code go into one list, with the code as a string, so
        // a single assertion checks both.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS, "0"), listOf(request.requestedPermissions[0], "${request.requestCode}"))
        clickItem(3, R.id.btnPlacementSecondary)
        // The secondary button opens the app's notification settings instead of asking for the
        // permission again.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun `the subscription's result opens the articles at its teaser, and nothing without articles`() {
        startOnFeed()
        // Row 3 is the in-feed offer. Closing the subscription screen without buying should return
        // to the feed, not open the articles.
        clickItem(3, R.id.btnPlacementPrimary)
        activity.findViewById<View>(R.id.ivClose).performClick()
        idle(600)
        assertEquals(R.id.homeFeed, destination)
        clickItem(1, R.id.teaserArticle)
        idle()
        activity.findViewById<View>(R.id.ivClose).performClick()
        waitFor { destination == R.id.articles }
        // After a premium teaser, closing the subscription opens the articles at that teaser,
        // position 2.
        assertEquals(2, arguments.getInt("clickedPosition"))
    }

    @Test
    fun `the collapsing header scales the logo and keeps its offset across the view`() {
        startOnFeed()
        val height = activity.findViewById<View>(R.id.ivLogo).height
        activity.findViewById<AppBarLayout>(R.id.appbarHomeFeed).setExpanded(false, false)
        idle()
        // Collapsing the app bar scales the logo to 70% of its expanded height, e.g. 100 px
        // becomes 70 px.
        assertEquals((height * 0.7).roundToInt(), activity.findViewById<View>(R.id.ivLogo).layoutParams.height)

        clickItem(0, R.id.teaserArticle)
        back()
        waitFor { list.childCount > 0 }
        // After going to an article and back, the collapsed scale is kept instead of being reset
        // to the full height.
        assertEquals((height * 0.7).roundToInt(), activity.findViewById<View>(R.id.ivLogo).layoutParams.height)
    }

    @Test
    fun `a created account opens the sign-in screen`() {
        startOnFeed()
        // The `SsoService` is reached through `ScrollStateViewModel`'s `store` field, so the email
        // goes to the very instance the screen listens to.
        val store = fragment.viewModel(ScrollStateViewModel::class.java).field("store")
        (store.field("ssoService") as SsoService).reportAccountCreated("reader@example.com")
        idle()
        assertEquals(R.id.signIn, destination)
        assertEquals(AuthEntry.AccountCreated("reader@example.com"), arguments.getSerializable("idpLoginDestination"))
    }
}
