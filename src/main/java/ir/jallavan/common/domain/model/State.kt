/*
 * Loading and Failed are State<Nothing>, so through the out variance either fits any State<T>.
 */
package ir.jallavan.common.domain.model

/** The state of a request: loading, failed with an error, or succeeded with its data. */
sealed class State<out T> {
    object Loading : State<Nothing>()
    class Failed(val error: BaseError) : State<Nothing>()
    class Success<T>(val data: T) : State<T>()
}
