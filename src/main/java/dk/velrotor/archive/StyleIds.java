package dk.velrotor.archive;

import com.velrotor.reader.R;

/**
 * Styles of the archive module's date picker.
 */
public final class StyleIds {
  public static final int datePickerTheme = R.style.DatePicker;

  public static final int datePickerInputTheme = R.style.DatePickerDialog;
}
