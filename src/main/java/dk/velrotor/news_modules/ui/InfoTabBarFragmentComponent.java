/*
 * Component contract whose single method injects fields into an InfoTabBarFragment;
 * InjectableInfoTabBarFragment.inject() calls it.
 */
package dk.velrotor.news_modules.ui;

public interface InfoTabBarFragmentComponent {
	void injectInfoTabBarFragment(InfoTabBarFragment fragment);
}
