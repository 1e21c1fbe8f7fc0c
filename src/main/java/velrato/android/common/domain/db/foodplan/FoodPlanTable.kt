/*
 * Declares the food_plan table, keyed by integer id, with a name.
 */
package velrato.android.common.domain.db.foodplan

import velrato.android.common.domain.db.DatabaseTable

class FoodPlanTable : DatabaseTable("food_plan", "id INTEGER PRIMARY KEY, name TEXT")
