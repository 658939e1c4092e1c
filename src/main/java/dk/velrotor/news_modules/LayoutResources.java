/*
 * Mirrors the news modules' layout ids, each constant equal to the R.layout of the same name, for
 * code that inflates those layouts through this class.
 */
package dk.velrotor.news_modules;

/**
 * Layouts used by the news modules.
 */
public final class LayoutResources {
  public static final int tabbarMenu = R.layout.fragment_tabbar_menu;

  public static final int tabbarItem = R.layout.item_tabbar_menu;

  public static final int moduleList = R.layout.module_list;
  public static final int fragment_podcast = R.layout.fragment_podcast;
  public static final int fragment_settings = R.layout.fragment_settings;

  public static final int fragment_version_preference = R.layout.fragment_version_preference;
}
