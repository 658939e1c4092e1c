package dk.velrotor.newest_issue;

import com.velrotor.reader.R;

/**
 * Layouts of the newest issue module.
 */
public final class NewestIssueLayouts {
  /**
   * Layout of one front page item in this module's lists.
   */
  public static final int frontPageItem = R.layout.newest_issue_front_page_item;
}
