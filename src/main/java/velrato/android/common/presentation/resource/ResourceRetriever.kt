/*
 * Resolves string resources through the injected Context, filling in any format arguments given.
 */
package velrato.android.common.presentation.resource

import android.content.Context
import javax.inject.Inject

class ResourceRetriever @Inject constructor(private val context: Context) {
    fun getString(resId: Int, vararg formatArgs: Any): String = context.getString(resId, *formatArgs)
}
