/*
 * Static setters that assign AppResources and a Navigator to the matching fields of a
 * PodcastFragment, one field per call with no checks.
 */
package dk.velrotor.news_modules.ui;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.navigator.Navigator;

public final class UiNavigationInjector {
  public static void setAppResources(PodcastFragment instance, AppResources appResources) {
    instance.appResources = appResources;
  }

  public static void setNavigator(PodcastFragment instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
