package velrato.android.features.progress.presentation.screen.log.model

import javax.inject.Inject
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricFactory

/** What the progress-logging screen reads and makes its entries with. */
class ProgressLoggingInteractor @Inject constructor(
    val bodyMetricDefinitionRepository: BodyMetricDefinitionRepository,
    val bodyMetricRepository: BodyMetricRepository,
    val userDetails: UserDetails,
    val bodyMetricFactory: BodyMetricFactory
)
