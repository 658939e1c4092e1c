package app.modules;

/**
 * Listed on the fragment component; no fragment of the app is injected through it.
 */
public interface AppModulesFragmentComponent {
}
