/*
 * Returns the owner's ViewModelStore on each call, so ViewModels resolved through it live as long
 * as the activity's store.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ViewModelStoreProvider(private val owner: ComponentActivity) :
    Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return owner.viewModelStore
    }
}
