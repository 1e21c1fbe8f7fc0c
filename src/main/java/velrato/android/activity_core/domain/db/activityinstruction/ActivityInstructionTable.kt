/*
 * Declares the instructions table: text rows tied to a definition's actdefid.
 */
package velrato.android.activity_core.domain.db.activityinstruction

import velrato.android.common.domain.db.DatabaseTable

class ActivityInstructionTable : DatabaseTable("instructions", "id INTEGER PRIMARY KEY, actdefid INTEGER, text TEXT")
