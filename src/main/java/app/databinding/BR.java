package app.databinding;

/**
 * Variable ids of the library's layouts, as AppDataBinderMapper names them.
 */
public class BR {
  public static final int _all = 0;

  public static final int detailviewmodel = 1;

  public static final int sectionviewmodel = 2;
}
