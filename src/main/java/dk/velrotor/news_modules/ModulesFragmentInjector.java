/*
 * Static setters that write AppResources, AuthenticateManager and TabBarItemFactory into the
 * matching fields of a TabbarMenuFragment after the fragment exists; each setter assigns exactly
 * one field and does nothing else.
 */
package dk.velrotor.news_modules;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.modules.factory.TabBarItemFactory;

public final class ModulesFragmentInjector {
  public static void setAppResources(TabbarMenuFragment instance, AppResources appResources) {
    instance.appResources = appResources;
  }

  public static void setAuthenticateManager(TabbarMenuFragment instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void setTabBarItemFactory(TabbarMenuFragment instance,
      TabBarItemFactory tabBarItemFactory) {
    instance.tabBarItemFactory = tabBarItemFactory;
  }
}
