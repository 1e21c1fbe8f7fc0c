/*
 * Declares the fitgroup table, keyed by integer id, with a name.
 */
package velrato.android.common.domain.db.group

import velrato.android.common.domain.db.DatabaseTable

class GroupTable : DatabaseTable("fitgroup", "id INTEGER PRIMARY KEY, name TEXT")
