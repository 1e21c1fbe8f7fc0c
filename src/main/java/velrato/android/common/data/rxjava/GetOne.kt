package velrato.android.common.data.rxjava

import rx.functions.Func1

/** The first element of a list, or null when it is empty. */
class GetOne<T> : Func1<List<T>, T?> {
    override fun call(list: List<T>): T? = list.firstOrNull()
}
