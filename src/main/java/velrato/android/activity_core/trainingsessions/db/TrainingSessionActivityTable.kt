/*
 * Declares the link table joining training sessions to actinst activity ids.
 */
package velrato.android.activity_core.trainingsessions.db

import velrato.android.common.domain.db.DatabaseTable

class TrainingSessionActivityTable : DatabaseTable("training_session_activity", "session_id INTEGER, activity_id INTEGER")
