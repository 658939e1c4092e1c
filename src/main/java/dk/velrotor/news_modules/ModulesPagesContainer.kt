package dk.velrotor.news_modules

/**
 * A kiosk tab made of pages of module lists.
 */
class ModulesPagesContainer {

    /**
     * The screen that handles the info button of a tab.
     */
    interface InfoButtonListener {
        fun onInfoClicked()
    }
}
