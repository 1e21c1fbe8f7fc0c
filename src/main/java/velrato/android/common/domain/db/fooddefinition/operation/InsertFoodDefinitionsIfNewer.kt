package velrato.android.common.domain.db.fooddefinition.operation

import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper

/** Stores a food definition only when it is newer than the stored copy (the comparison is MultiCaseFunc1's case 3). */
class InsertFoodDefinitionsIfNewer {
    val dataMapper = FoodDefinitionDataMapper()
}
