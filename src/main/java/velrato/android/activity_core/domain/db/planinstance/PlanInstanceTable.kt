/*
 * Declares plan_instance, where ScheduleWorkout stores a plan's start, end_time, comma-joined days
 * and weight.
 */
package velrato.android.activity_core.domain.db.planinstance

import velrato.android.common.domain.db.DatabaseTable

class PlanInstanceTable : DatabaseTable("plan_instance", "id INTEGER PRIMARY KEY, plan_id INTEGER, start INTEGER, end_time INTEGER, days TEXT, weight REAL, weight_unit TEXT")
