/*
 * Copies four view ids from the app's R class into constants of the same names, so code can reach
 * them through this class.
 */
package dk.velrotor.section;

import com.velrotor.reader.R;

/**
 * View ids of the section module.
 */
public final class SectionViewIds {
  public static final int section_title = R.id.section_title;

  public static final int section_list = R.id.section_list;

  public static final int section_container = R.id.section_container;

  public static final int section_page_image = R.id.section_page_image;
}
