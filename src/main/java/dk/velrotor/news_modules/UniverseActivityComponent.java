/*
 * Component contract whose single method injects fields into a UniverseActivity;
 * InjectableActivity.inject() calls it.
 */
package dk.velrotor.news_modules;

public interface UniverseActivityComponent {
	void injectUniverseActivity(UniverseActivity activity);
}
