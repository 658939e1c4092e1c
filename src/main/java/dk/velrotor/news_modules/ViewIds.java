package dk.velrotor.news_modules;

/**
 * View ids of the main screen and of the views tab fragments animate in.
 */
public final class ViewIds {
  public static final int module_fragment_container = R.id.module_fragment_container;

  /**
   * Each field mirrors the R id of the same name; renaming the view in its layout means renaming
   * it here too.
   */
  public static final int first_transition_target = R.id.first_transition_target;

  public static final int second_transition_target = R.id.second_transition_target;

  public static final int third_transition_target = R.id.third_transition_target;

  public static final int fourth_transition_target = R.id.fourth_transition_target;

  public static final int fifth_transition_target = R.id.fifth_transition_target;

  public static final int sixth_transition_target = R.id.sixth_transition_target;
}
