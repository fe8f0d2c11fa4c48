package com.jaltevio

import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltevio.teaser.adapter.TeaserListAdapter
import com.jaltevio.teaser.model.TeaserItem
import org.junit.Assert.assertEquals
import org.junit.Test

class HomeFeedTest : AppTest() {
    private val adapter get() = list.adapter as TeaserListAdapter

    @Test
    fun `H1 the app opens on the loading view, then the feed with its topics`() {
        start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pbTopicLoading).visibility)
        waitFor { adapter.itemCount > 0 }
        // The first label, "Top stories", shows in the header instead of the list.
        assertEquals("a1", (adapter.itemAt(0) as TeaserItem.Article).article.id)
        val spinner = activity.findViewById<Spinner>(R.id.spinnerTopics)
        assertEquals(listOf("Top stories", "Sport", "Local"), (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() })

        spinner.setSelection(1)
        idle()
        val layoutManager = list.layoutManager as LinearLayoutManager
        assertEquals(6, layoutManager.findFirstVisibleItemPosition())
        assertEquals("Sport", text(R.id.lblTopicName))
    }
}
