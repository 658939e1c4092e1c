package dk.velrotor.newest_issue;

import com.velrotor.reader.R;

/**
 * String resource identifiers used by the newest issue module.
 */
public final class NewestIssueStringRes {
  public static final int firstStringResId = 2131624107;

  public static final int secondStringResId = 2131624183;

  public static final int frontPageItemLayout = R.layout.newest_issue_front_page_item;
}
