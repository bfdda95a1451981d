package com.steps.base.common.helper

import android.app.Application
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The pager layout fits the number of pages it is given into the list's width. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinearLayoutPagerManagerTest {
    @Test
    fun twoPagesPerScreenTakeHalfTheWidthEach() {
        val list = RecyclerView(ApplicationProvider.getApplicationContext())
        list.layoutManager = object : LinearLayoutPagerManager(2) {}.apply { orientation = RecyclerView.HORIZONTAL }
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 5
        }
        list.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 100)

        assertEquals(200, list.getChildAt(0).width)
        assertEquals(2, list.childCount)
    }
}
