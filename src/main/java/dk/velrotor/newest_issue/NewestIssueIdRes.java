/*
 * Holds two int resource identifiers and a placeholder drawable reference as constants for the
 * newest-issue code.
 */
package dk.velrotor.newest_issue;

import com.velrotor.reader.R;

public final class NewestIssueIdRes {
  public static final int firstResId = 2131230835;

  public static final int secondResId = 2131231112;

  public static final int placeholder = R.drawable.cover_placeholder;
}
