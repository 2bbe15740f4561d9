/*
 * Reusable RxJava3 transformers for Flowable, Observable and Single that subscribe on the IO
 * scheduler. Results come back either on IO or on the Android main thread. Apply them with compose
 * so the upstream work stays off the main thread.
 */
package realtek.smart.welmerex.com.base.business

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.FlowableTransformer
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.JvmStatic

object SchedulersTransformer {

    @JvmStatic
    fun <T> flowableToIO(): FlowableTransformer<T, T> {
        return FlowableTransformer<T, T> {
            // subscribeOn picks where the source runs; observeOn moves downstream emissions onto
            // an IO worker too.
            it.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
        }
    }

    @JvmStatic
    fun <T> flowableToMain(): FlowableTransformer<T, T> {
        return FlowableTransformer<T, T> {
            // Downstream callbacks run on the main looper, so they may touch views, while the
            // upstream still runs on IO.
            it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

    @JvmStatic
    fun <T> observableToIO(): ObservableTransformer<T, T> {
        return ObservableTransformer<T, T> {
            it.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
        }
    }

    @JvmStatic
    fun <T> observableToMain(): ObservableTransformer<T, T> {
        return ObservableTransformer<T, T> {
            it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

    @JvmStatic
    fun <T> singleToIO(): SingleTransformer<T, T> {
        return SingleTransformer<T, T> {
            it.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
        }
    }

    @JvmStatic
    fun <T> singleToMain(): SingleTransformer<T, T> {
        return SingleTransformer<T, T> {
            it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

}
