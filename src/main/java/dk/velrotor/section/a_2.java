package dk.velrotor.section;

import com.velrotor.reader.R;

/**
 * Drawables of the section module: the placeholder shown while a front page loads.
 */
public final class a_2 {
  public static final int a = R.drawable.cover_placeholder;
}
