package velrato.android.common.data.api.jsonModel

import rx.functions.Func1

/** Maps each json model to its entity with [mapper]. */
class MapJsonModelsToEntities<J, E>(private val mapper: (J) -> E) : Func1<List<J>, List<E>> {
    override fun call(jsonModels: List<J>): List<E> = jsonModels.map(mapper)
}
