package app.dradalin;

/**
 * This class is responsible for displaying Tick and Cross gaming questions.
 */
public class TickCrossDradalinFragment extends DradaLinTrueFalseFragment {

  /**
   * Only the page title is overridden; all behaviour comes from DradaLinTrueFalseFragment.
   */
  public static TickCrossDradalinFragment newInstance3() {
    TickCrossDradalinFragment fragment = new TickCrossDradalinFragment();
    return fragment;
  }

  public TickCrossDradalinFragment() {
  }


  @Override
  public String getPageTitle() {
    return "Play Hub - Tick and Cross";
  }
}
