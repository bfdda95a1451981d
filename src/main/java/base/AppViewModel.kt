package base

import android.app.Application
import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The base of the screens' view models (MVI): it holds the screen's state [S] as a flow, keeps it in the
 * SavedStateHandle (when it is Parcelable) so a recreated screen gets it back, and passes one-shot effects
 * [F] (close, navigate, ...) to the screen. The screens read the same flows under the names they use.
 */
abstract class AppViewModel<S, F>(application: Application, val savedStateHandle: SavedStateHandle) :
    AndroidViewModel(application) {

    /** The state the screen starts with (usually passed through [restoreState]). */
    protected abstract fun initialState(): S

    private val mutableState: MutableStateFlow<S> by lazy { MutableStateFlow(initialState()) }
    private val effectChannel = Channel<F>(Channel.UNLIMITED)
    private val effectFlow: Flow<F> = effectChannel.receiveAsFlow()

    // The state, under the names the screens use.
    val state: StateFlow<S> get() = mutableState.asStateFlow()
    val uiState: StateFlow<S> get() = state
    val stateFlow: StateFlow<S> get() = state
    fun state(): StateFlow<S> = state
    fun uiState(): StateFlow<S> = state
    fun stateFlow(): StateFlow<S> = state
    fun getCurrentState(): StateFlow<S> = state

    /** Replaces the state by what [reducer] makes of the current one (given both as receiver and argument). */
    fun updateState(reducer: S.(S) -> S) {
        val current = mutableState.value
        val next = current.reducer(current)
        mutableState.value = next
        if (next is Parcelable) savedStateHandle[STATE_KEY] = next
    }

    fun setState(reducer: S.(S) -> S) = updateState(reducer)
    fun patchState(reducer: S.(S) -> S) = updateState(reducer)
    fun transition(reducer: S.(S) -> S) = updateState(reducer)
    fun reduce(reducer: S.(S) -> S) = updateState(reducer)
    fun applyChange(reducer: S.(S) -> S) = updateState(reducer)
    fun nextState(reducer: S.(S) -> S) = updateState(reducer)
    fun addStateMapper(reducer: S.(S) -> S) = updateState(reducer)
    fun update(reducer: S.(S) -> S) = updateState(reducer)

    /** The state kept in the SavedStateHandle by an earlier instance, else [default]. */
    protected fun restoreState(default: S): S = savedStateHandle.get<S>(STATE_KEY) ?: default
    protected fun initState(default: S): S = restoreState(default)
    protected fun prepareState(default: S): S = restoreState(default)
    protected fun ensureState(default: S): S = restoreState(default)
    protected fun createState(default: S): S = restoreState(default)
    protected fun withInitialState(default: S): S = restoreState(default)
    protected fun stateOf(default: S): S = restoreState(default)
    protected fun resolveState(default: S): S = restoreState(default)
    protected fun resolveInitialState(default: S): S = restoreState(default)
    protected fun stateOrDefault(default: S): S = restoreState(default)

    /** Sends a one-shot effect to the screen. */
    fun sendEffect(effect: F) {
        effectChannel.trySend(effect)
    }

    fun sendEffects(effect: F) = sendEffect(effect)
    fun sendEvent(effect: F) = sendEffect(effect)
    fun sendEvents(effect: F) = sendEffect(effect)
    fun sendAction(effect: F) = sendEffect(effect)
    fun sendActions(effect: F) = sendEffect(effect)
    fun sendUiEffect(effect: F) = sendEffect(effect)
    fun emitEffect(effect: F) = sendEffect(effect)
    fun emitEffects(effect: F) = sendEffect(effect)
    fun effect(effect: F) = sendEffect(effect)
    fun postAction(effect: F) = sendEffect(effect)

    // The effects, under the names the screens use.
    val effects: Flow<F> get() = effectFlow
    val events: Flow<F> get() = effectFlow
    val effect: Flow<F> get() = effectFlow
    val uiEffect: Flow<F> get() = effectFlow
    val uiActions: Flow<F> get() = effectFlow
    val actionFlow: Flow<F> get() = effectFlow
    val sideEffects: Flow<F> get() = effectFlow
    val viewEvents: Flow<F> get() = effectFlow
    val navigation: Flow<F> get() = effectFlow
    fun effects(): Flow<F> = effectFlow
    fun actions(): Flow<F> = effectFlow
    fun screenEvents(): Flow<F> = effectFlow

    // The application, under the names the view models use.
    @get:JvmName("getApplicationValue")
    val application: Application get() = getApplication()
    fun application(): Application = getApplication()
    fun getApp(): Application = getApplication()
    fun appContext(): Context = getApplication()
    fun getHandle(): SavedStateHandle = savedStateHandle

    private companion object {
        const val STATE_KEY = "app_view_model_state"
    }
}
