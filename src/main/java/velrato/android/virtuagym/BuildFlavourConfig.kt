package velrato.android.virtuagym

/** The build flavour this app was built as; some database steps apply to certain flavours only. */
object BuildFlavourConfig {
    var flavourName: String = "legends"
}
