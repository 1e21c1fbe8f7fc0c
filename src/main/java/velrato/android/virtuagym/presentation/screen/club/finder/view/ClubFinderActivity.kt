package velrato.android.virtuagym.presentation.screen.club.finder.view

import com.google.android.gms.maps.GoogleMap
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity

/** The map of clubs; nearby club markers are grouped by [clusterManager] while it is enabled. */
class ClubFinderActivity : FitnessBaseActivity() {
    val googleMap = GoogleMap()
    var clusterManager: ClusterManager? = ClusterManager()

    class ClusterManager {
        var enabled = true
    }
}
