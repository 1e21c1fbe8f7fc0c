/*
 * Declares bodymetric_definition, keyed by metric_key, holding each metric's name, unit, value
 * range, default value and increment.
 */
package velrato.android.common.domain.db.bodymetricdefinition

import velrato.android.common.domain.db.DatabaseTable

class BodyMetricDefinitionTable : DatabaseTable("bodymetric_definition", "metric_key TEXT PRIMARY KEY, name TEXT, unit TEXT, min_value REAL, max_value REAL, default_value REAL, unit_type TEXT, increment REAL")
