package com.jaltevio.topic.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.jaltevio.topic.R

/** Shows loading (type 0), offline (1) or a load error (2); -1 shows nothing. */
class TopicErrorView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var viewType = 0

    init {
        inflate(context, R.layout.view_topic_error, this)
        setViewType(0)
    }

    fun setViewType(type: Int) {
        viewType = type
        findViewById<View>(R.id.pbTopicLoading).visibility = if (type == 0) VISIBLE else GONE
        findViewById<View>(R.id.groupTopicError).visibility = if (type > 0) VISIBLE else GONE
        findViewById<TextView>(R.id.lblTopicError).setText(if (type == 1) R.string.offline_text else R.string.topic_loading_error)
    }

    /** Whether an error shows; loading does not count. */
    fun isShowing() = viewType > 0 && isShown

    fun setOnRefreshListener(listener: () -> Unit) =
        findViewById<Button>(R.id.btnTopicRefresh).setOnClickListener { listener() }
}
