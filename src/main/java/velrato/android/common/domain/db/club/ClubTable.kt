/*
 * Declares the club table, one row per club id, holding its name, services, branding, city,
 * language, app ids and superclub_id.
 */
package velrato.android.common.domain.db.club

import velrato.android.common.domain.db.DatabaseTable

class ClubTable : DatabaseTable("club", "id INTEGER PRIMARY KEY, name TEXT, services TEXT, print_logo TEXT, accent_color INTEGER, portal_group_id INTEGER, mapimg TEXT, club_info_cover_image TEXT, city TEXT, lang TEXT, android_application_id TEXT, ios_app_id TEXT, superclub_id INTEGER, affiliate_shop_link TEXT")
