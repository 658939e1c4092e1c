package dk.velrotor.archive;

import com.velrotor.reader.R;

/**
 * Strings of the archive module.
 */
public final class PrefKeys {
  public static final int dateFormat = R.string.archive_date_format;
}
