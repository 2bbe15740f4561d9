/*
 * Hooks for a request's start, success and error; each defaults to doing nothing.
 */
package realtek.smart.welmerex.com.device.bussiness

interface ProductServiceCallback<Data> {
    fun onSuccess(data: Data) {}
    fun onStart() {}
    fun onError(t: Throwable) {}
}
