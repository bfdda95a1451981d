/*
 * Wraps VideoViewBinding.inflate as a function value, so it can be passed wherever a
 * (LayoutInflater, ViewGroup?, Boolean) inflater is expected.
 */
package app.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.VideoViewBinding

private object ViewBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> VideoViewBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VideoViewBinding {
        return VideoViewBinding.inflate(inflater, parent, attachToParent)
    }
}
