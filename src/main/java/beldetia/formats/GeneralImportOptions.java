package beldetia.formats;

/**
 * Base of the import options of the file formats, built by a {@link Builder}.
 */
public abstract class GeneralImportOptions {

  /**
   * Builder of import options; self() gives the concrete builder type so that setters chain.
   */
  public static abstract class Builder<T extends Builder<T>> {
    public abstract T self();

    public abstract GeneralImportOptions build();
  }

  protected GeneralImportOptions(Builder<?> builder) {
  }
}
