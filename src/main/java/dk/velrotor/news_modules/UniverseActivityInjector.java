/*
 * Static setters that write a KioskRepository, a Navigator and a TabBarItemFactory into the
 * matching fields of a UniverseActivity; each assigns one field, performs no checks, and can be
 * called in any order.
 */
package dk.velrotor.news_modules;

import com.velrotor.reader.base.modules.factory.TabBarItemFactory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.repository.KioskRepository;

public final class UniverseActivityInjector {
	public static void setRepository(UniverseActivity instance, KioskRepository repository) {
		instance.kioskRepository = repository;
	}

	public static void setNavigator(UniverseActivity instance, Navigator navigator) {
		instance.navigator = navigator;
	}

	public static void setTabBarItemFactory(UniverseActivity instance, TabBarItemFactory tabbarItemFactory) {
		instance.tabbarItemFactory = tabbarItemFactory;
	}
}
