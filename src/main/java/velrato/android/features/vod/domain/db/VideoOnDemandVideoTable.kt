/*
 * Declares the vod_video table and its columns, keyed by an integer id.
 */
package velrato.android.features.vod.domain.db

import velrato.android.common.domain.db.DatabaseTable

class VideoOnDemandVideoTable : DatabaseTable("vod_video", "id INTEGER PRIMARY KEY, title TEXT, category_id INTEGER, instructor TEXT, duration INTEGER, pro INTEGER")
