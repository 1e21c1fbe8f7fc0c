package velrato.android.common.extensions

import rx.Single
import rx.functions.FuncN

object RxJavaExtensionsUtils {

    /** One Single of all the results, in order; an empty list gives an empty result at once. */
    @Suppress("UNCHECKED_CAST")
    fun <T> zipAll(singles: List<Single<out T>>): Single<List<T>> =
        if (singles.isEmpty()) Single.just(emptyList()) else Single.zip(singles, FuncN { results -> results.map { it as T } })
}
