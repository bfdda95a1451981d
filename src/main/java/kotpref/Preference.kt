package kotpref

import kotlinx.coroutines.flow.Flow

/** A stored value as a flow of its current value; [emit] stores a new one. */
interface Preference<T> : Flow<T> {
    suspend fun emit(value: T)
}
