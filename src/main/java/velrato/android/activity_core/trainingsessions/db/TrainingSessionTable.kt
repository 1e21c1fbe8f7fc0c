/*
 * Declares training_session: a user's workout span, heart-rate figures, distance and an optional
 * remote id.
 */
package velrato.android.activity_core.trainingsessions.db

import velrato.android.common.domain.db.DatabaseTable

class TrainingSessionTable : DatabaseTable("training_session", "id INTEGER PRIMARY KEY, event_id TEXT, start INTEGER, end INTEGER, user_id INTEGER, avg_heart_rate INTEGER, max_heart_rate INTEGER, distance REAL, remote_id INTEGER")
