package dk.velrotor.section;

import com.velrotor.reader.R;

/**
 * Drawables of the section module: the placeholder shown while a front page loads.
 */
public final class SectionDrawables {
  /**
   * This holds the resource id, not the drawable itself; resolve it through a Context before
   * showing it.
   */
  public static final int coverPlaceholder = R.drawable.cover_placeholder;
}
