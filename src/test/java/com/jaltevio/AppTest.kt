package com.jaltevio

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the app as a user does, under Robolectric, on the sample feed unless a test writes its own. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment
    val destination get() = navHost.navController.currentDestination!!.id
    val arguments get() = navHost.navController.currentBackStackEntry!!.arguments!!
    val list: RecyclerView get() = activity.findViewById(R.id.rvHomeFeed)
    val fragment: Fragment get() = navHost.childFragmentManager.primaryNavigationFragment!!

    @Before
    fun sampleFeed() {
        System.setProperty("feed.file", "stubs/sample-feed.json")
    }

    fun writeFeed(json: String) =
        System.setProperty("feed.file", File.createTempFile("feed", ".json").apply { writeText(json) }.path)

    fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    fun startOnFeed() {
        start()
        waitFor { list.adapter?.itemCount ?: 0 > 0 && list.childCount > 0 }
    }

    fun idle(millis: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    fun snackbar() = activity.window.decorView
        .findViewById<TextView?>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /** A private field of the app's own objects, to reach the stand-ins behind them. */
    fun Any.field(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!

    fun <T : ViewModel> Fragment.viewModel(type: Class<T>) = ViewModelProvider(this)[type]

    /** Clicks the view [id] of the list item at [adapterPosition], scrolled into sight first. */
    fun clickItem(adapterPosition: Int, id: Int) {
        list.scrollToPosition(adapterPosition)
        idle()
        list.findViewHolderForAdapterPosition(adapterPosition)!!.itemView.findViewById<View>(id).performClick()
        idle()
    }

    /** Goes back, and waits until the home feed's store serves the new view (500 ms after its start). */
    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        idle(600)
    }
}
