/*
 * Declares custom_home_screen_settings, which holds one settings text per club, keyed by club_id.
 */
package velrato.android.common.domain.db.customhomescreensettings

import velrato.android.common.domain.db.DatabaseTable

class CustomHomeScreenSettingsTable : DatabaseTable("custom_home_screen_settings", "club_id INTEGER PRIMARY KEY, settings TEXT")
