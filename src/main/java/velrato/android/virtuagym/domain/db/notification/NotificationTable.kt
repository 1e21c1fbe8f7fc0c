/*
 * Declares the notification table: integer id, message text and timestamp.
 */
package velrato.android.virtuagym.domain.db.notification

import velrato.android.common.domain.db.DatabaseTable

class NotificationTable : DatabaseTable("notification", "id INTEGER PRIMARY KEY, message TEXT, timestamp INTEGER")
