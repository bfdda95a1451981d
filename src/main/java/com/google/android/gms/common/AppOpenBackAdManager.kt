/*
 * Runs a registered callback over the tracked current activity each time the whole process returns
 * to the started state, through one process-wide lifecycle observer. setAppOpenBackAdHandler
 * stores the callback in a top-level variable, register attaches the observer, and at each start
 * event the observer reads the callback back through appOpenBackAdHandler. Nothing runs when no
 * activity is tracked, no handler is set, or AdManager.isAdsEnabled returns true.
 */
package com.google.android.gms.common

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.util.Log
import ads.tracking.AdManager
import app.ads4.ActivityTracker
import app.steps.AppSettings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

@SuppressLint("StaticFieldLeak")
object AppOpenBackAdManager {

    fun register(application: Application) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
    }

    private val lifecycleObserver = object : LifecycleObserver {

        // Despite its name, this method fires on the process ON_START event, when the app comes to
        // the foreground. Any exception from the trackers or from the handler is swallowed.
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onMoveToBackground() {
            try {
                if (AppSettings.isLoggingEnabled()) {
                    val currentActivity = ActivityTracker.currentActivity()
                    Log.e("ad_log", "AppOpenBackAdManager onMoveToBackground currentActivity = ${currentActivity?.javaClass?.simpleName}")
                }
                ActivityTracker.currentActivity()?.let {
                    if (AdManager.isAdsEnabled()) {
                        if (AppSettings.isLoggingEnabled()) {
                            Log.e("ad_log", "AppOpenBackAdManager onMoveToBackground " + "isShowingFullScreenAd = true ")
                        }
                        // The return leaves the observer method, so the handler is not invoked for
                        // this start event.
                        return
                    }
                    appOpenBackAdHandler()?.invoke(it)
                }
            } catch (e: Exception) {
            }
        }
    }
}

/**
 * Stays null until setAppOpenBackAdHandler is called, and each later call replaces it.
 */
private var backAdHandler: ((Activity) -> Unit)? = null

/** Sets what runs over the current activity each time the app comes back to the foreground. */
fun setAppOpenBackAdHandler(handler: (Activity) -> Unit) {
    backAdHandler = handler
}

internal fun appOpenBackAdHandler(): ((Activity) -> Unit)? = backAdHandler
