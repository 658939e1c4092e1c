/*
 * Holds two int string resource identifiers as constants for the newest-issue code.
 */
package dk.velrotor.newest_issue;

public final class NewestIssueStringRes {
  public static final int firstStringResId = 2131624107;

  public static final int secondStringResId = 2131624183;
}
