package velrato.android.virtuagym.presentation.screen.coach.client.add.model

import velrato.android.coaching.domain.db.client.CoachClientDataMapper

/** Adds a coach client on the server; [datamapper] stores the client the server confirmed. */
class AddCoachClientRemoteInteractor(val datamapper: CoachClientDataMapper)
