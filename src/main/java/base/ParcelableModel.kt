package base

import android.os.Parcelable

/** The state of a screen: its ViewModel keeps it and it survives in a Parcel. */
interface ParcelableModel : Parcelable
