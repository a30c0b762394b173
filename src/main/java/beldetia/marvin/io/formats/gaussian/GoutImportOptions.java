/*
 * Declares the import options of the gout format, built through a self-typed builder; the
 * no-argument constructor passes a fresh builder, so its settings are whatever that builder holds
 * by default.
 */
package beldetia.marvin.io.formats.gaussian;

import beldetia.formats.GeneralImportOptions;
import beldetia.formats.ImportFormat;

/**
 * Import options for the Gaussian output format.
 */

@ImportFormat(name = "gout")
public class GoutImportOptions extends GeneralImportOptions {

  public static abstract class Builder<T extends Builder<T>> extends GeneralImportOptions.Builder<T> {

    @Override
    public GoutImportOptions build() {
      return new GoutImportOptions(this);
    }
  }

  /**
   * The only concrete builder here; self() returns this, so T resolves to ConcreteBuilder.
   */
  private static class ConcreteBuilder extends Builder<ConcreteBuilder> {
    @Override
    public ConcreteBuilder self() {
      return this;
    }
  }

  public static Builder<?> builder() {
    return new ConcreteBuilder();
  }

  public GoutImportOptions() {
    this(builder());
  }

  protected GoutImportOptions(Builder builder) {
    super(builder);
  }

}
