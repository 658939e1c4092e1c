/*
 * Holds one int style resource identifier as a constant for the newest-issue code.
 */
package dk.velrotor.newest_issue;

public final class NewestIssueStyleRes {
  public static final int styleResId = 2131952375;
}
