package co.dalnetro.iptv.ui.channelsControl

/**
 * Which list the channels dialog edits: favourites or parental-control locks.
 */
enum class DialogMode {
    /**
     * Only FAV saves and posts an event when the dialog is dismissed.
     */
    FAV, PARENTAL_CONTROL
}
