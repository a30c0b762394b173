package beldetia.marvin.io;

import beldetia.formats.MolInputStream;
import beldetia.struc.Molecule;

import java.io.IOException;

/**
 * Base of the modules that read one file format into molecules.
 */
public abstract class MolImportModule {

  /**
   * Sets the input that the following readMol calls read.
   */
  public abstract void initMolImport(MolInputStream is);

  /**
   * Sets the format's options, given as a string.
   */
  public abstract void setOptions(String opts);

  /**
   * Reads the next molecule into mol; returns false when there is none.
   */
  public abstract boolean readMol(Molecule mol) throws IOException;

  /**
   * Returns a new, empty molecule for this format.
   */
  public abstract Molecule createMol();
}
