package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper

/** The workout editor's data. */
class WorkoutEditorModel(val planDefinitionDataMapper: PlanDefinitionDataMapper)
