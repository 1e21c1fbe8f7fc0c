/*
 * Declares the plan table, keyed by the plan's id, with dirty, deleted, modified, timestamp,
 * equipment and club columns.
 */
package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.common.domain.db.DatabaseTable

class PlanDefinitionTable : DatabaseTable("plan", "id INTEGER PRIMARY KEY, name TEXT, dirty INTEGER, is_mine INTEGER, is_custom INTEGER, is_public INTEGER, timestamp INTEGER, modified INTEGER, deleted INTEGER, lastused INTEGER, equipment TEXT, clubid INTEGER, privacy_setting INTEGER, equipment_keys TEXT")
