package dk.velrotor.archive;

import com.velrotor.reader.R;

/**
 * Strings of the archive module.
 */
public final class ArchiveStrings {
  public static final int dateFormat = R.string.archive_date_format;
}
