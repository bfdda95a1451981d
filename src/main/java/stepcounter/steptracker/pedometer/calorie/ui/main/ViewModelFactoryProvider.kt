/*
 * Returns the owner's default ViewModel factory each time it is invoked; the 0 passed to Lambda is
 * its arity, matching the no-argument invoke.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class ViewModelFactoryProvider(private val owner: ComponentActivity) :
    Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return owner.defaultViewModelProviderFactory
    }
}
