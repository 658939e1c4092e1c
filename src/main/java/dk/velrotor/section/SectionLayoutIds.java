/*
 * Layout ids of the section module, each equal to the R.layout of the same name.
 */
package dk.velrotor.section;

import com.velrotor.reader.R;

/**
 * Layouts of the section module.
 */
public final class SectionLayoutIds {
  public static final int sectionModule = R.layout.section_module;

  public static final int section_front_page_item = R.layout.section_front_page_item;
}
