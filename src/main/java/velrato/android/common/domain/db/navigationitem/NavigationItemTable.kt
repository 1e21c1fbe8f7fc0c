/*
 * Declares the navigation_item table, with integer id key, title and club id.
 */
package velrato.android.common.domain.db.navigationitem

import velrato.android.common.domain.db.DatabaseTable

class NavigationItemTable : DatabaseTable("navigation_item", "id INTEGER PRIMARY KEY, title TEXT, club_id INTEGER")
