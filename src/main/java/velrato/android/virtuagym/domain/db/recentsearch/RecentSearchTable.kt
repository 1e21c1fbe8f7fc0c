/*
 * Declares the recent_search table: integer id, query text and timestamp.
 */
package velrato.android.virtuagym.domain.db.recentsearch

import velrato.android.common.domain.db.DatabaseTable

class RecentSearchTable : DatabaseTable("recent_search", "id INTEGER PRIMARY KEY, query TEXT, timestamp INTEGER")
