package velrato.android.activity_core.domain.model.activitydefinition

/** An exercise the app knows, by its server id (the actdefid of the activitydef table). */
class ActivityDefinition(val remoteId: Long) {
    val id: Long get() = remoteId

    /** The effort of the exercise in metabolic equivalents. */
    var met = 0f
    var cardio = false

    fun isCardio(): Boolean = cardio
}
