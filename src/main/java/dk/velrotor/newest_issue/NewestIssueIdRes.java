package dk.velrotor.newest_issue;

/**
 * Resource identifiers used by the newest issue module.
 */
public final class NewestIssueIdRes {
  public static final int firstResId = 2131230835;

  public static final int secondResId = 2131231112;
}
