package app.binding;

/**
 * Ids of the layout variables that the bindings in app.binding.databinding declare (as the
 * data-binding compiler numbers them: _all first, then the names in order).
 */
public class BR {
  public static final int _all = 0;
  public static final int buffering = 1;
  public static final int empty = 2;
  public static final int isEmpty = 3;
  public static final int loading = 4;
  public static final int needPermission = 5;
  public static final int selection = 6;
}
