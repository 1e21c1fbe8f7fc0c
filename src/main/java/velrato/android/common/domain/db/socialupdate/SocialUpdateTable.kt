/*
 * Declares the socialupdate table, keyed by integer id, with message text.
 */
package velrato.android.common.domain.db.socialupdate

import velrato.android.common.domain.db.DatabaseTable

class SocialUpdateTable : DatabaseTable("socialupdate", "id INTEGER PRIMARY KEY, message TEXT")
