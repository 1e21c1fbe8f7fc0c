package velrato.android.activity_core.trainingsessions.db

import velrato.android.common.domain.db.DatabaseTable

class TrainingSessionTable : DatabaseTable("training_session", "id INTEGER PRIMARY KEY, event_id TEXT, start INTEGER, end INTEGER")
