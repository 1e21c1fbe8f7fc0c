package velrato.android.common.domain.db.fooddefinition.operation

import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper
import velrato.android.common.domain.model.fooddefinition.FoodDefinition

/** Stores food definitions, new or known; [execute] writes when subscribed. */
class InsertOrUpdateFoodDefinitions(private val definitions: List<FoodDefinition>, private val dataMapper: FoodDefinitionDataMapper = FoodDefinitionDataMapper()) {

    fun execute() = dataMapper.insertOrUpdate(definitions)
}
