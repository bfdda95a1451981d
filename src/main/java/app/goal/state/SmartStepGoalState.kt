/*
 * Parcelable state holding the current page, the previously shown page and a gender value.
 */
package app.goal.state

import base.ParcelableModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class SmartStepGoalState(
    val pageIndex: Int = 0,
    val previousPageIndex: Int = -1,
    val gender: Int = 1
) : ParcelableModel
