package velrato.android.common.domain.db.fooddefinition

import org.json.JSONObject
import rx.Single
import velrato.android.common.data.prefs.VelratoPrefs
import velrato.android.common.domain.model.fooddefinition.FoodDefinition

/** The database has no food table: each food definition is kept as JSON in these preferences, under "food.<localId>". */
class FoodDefinitionDataMapper : VelratoPrefs("velrato_food_definitions") {

    /** Stores each definition when subscribed, giving new ones the next local id; emits how many were stored. */
    fun insertOrUpdate(definitions: List<FoodDefinition>): Single<Int> = Single.fromCallable {
        definitions.forEach { definition ->
            val localId = definition.localId ?: getLong("next_id", 1L).also { setLong("next_id", it + 1) }
            definition.localId = localId
            setString("food.$localId", JSONObject().put("name", definition.name).put("modified", definition.lastModified.toMillis()).toString())
        }
        definitions.size
    }
}
