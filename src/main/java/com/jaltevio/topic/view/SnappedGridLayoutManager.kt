package com.jaltevio.topic.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class SnappedGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount)
