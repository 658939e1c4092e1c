package dk.velrotor.my_downloads

/**
 * The downloads screen as its rows see it.
 */
interface MyDownloadsInteraction : MyDownloadsSelectionListener
