/*
 * Declares club_subscribed_content, which holds content text rows under an id, each linked to a
 * club.
 */
package velrato.android.common.domain.db.clubsubscribedcontent

import velrato.android.common.domain.db.DatabaseTable

class ClubSubscribedContentTable : DatabaseTable("club_subscribed_content", "id INTEGER PRIMARY KEY, club_id INTEGER, content TEXT")
