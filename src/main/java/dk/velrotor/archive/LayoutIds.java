package dk.velrotor.archive;

import com.velrotor.reader.R;

/**
 * Layouts of the archive module.
 */
public final class LayoutIds {
  public static final int archiveModule = R.layout.archive_module;
}
