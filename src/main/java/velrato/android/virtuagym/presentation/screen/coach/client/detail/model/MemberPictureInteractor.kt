package velrato.android.virtuagym.presentation.screen.coach.client.detail.model

import velrato.android.coaching.domain.db.client.CoachClientDataMapper

/** Sets the picture of the selected coach client. */
class MemberPictureInteractor(val coachClientDataMapper: CoachClientDataMapper)
