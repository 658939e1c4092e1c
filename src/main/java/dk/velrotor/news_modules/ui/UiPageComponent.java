package dk.velrotor.news_modules.ui;

/**
 * Listed on the fragment component; no fragment of the app is injected through it.
 */
public interface UiPageComponent {
}
