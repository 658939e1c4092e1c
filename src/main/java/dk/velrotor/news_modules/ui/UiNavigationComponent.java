package dk.velrotor.news_modules.ui;

/**
 * Injects the podcast tab's fragment.
 */
public interface UiNavigationComponent {
  void injectPodcastFragment(PodcastFragment podcastFragment);
}
