/*
 * Declares the banner table, which holds a title and URL per id.
 */
package velrato.android.common.domain.db.banner

import velrato.android.common.domain.db.DatabaseTable

class BannerTable : DatabaseTable("banner", "id INTEGER PRIMARY KEY, title TEXT, url TEXT")
