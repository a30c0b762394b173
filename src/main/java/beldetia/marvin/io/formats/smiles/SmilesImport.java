package beldetia.marvin.io.formats.smiles;

import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.io.IOException;

import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;

/**
 * Reads SMILES strings into molecules; the parsing is CDK's.
 */
public class SmilesImport {

  /**
   * Adds the atoms and bonds of smiles to mol. Aromatic rings are kekulized, so the bond types are
   * 1, 2 and 3. Throws IOException for a string that is not SMILES.
   */
  public void readMol(String smiles, Molecule mol) throws IOException {
    if (smiles == null) {
      throw new IOException("No SMILES string");
    }
    IAtomContainer parsed;
    try {
      parsed = new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(smiles);
    } catch (InvalidSmilesException e) {
      throw new IOException("Invalid SMILES \"" + smiles + "\"", e);
    }
    int first = mol.getAtomCount();
    for (IAtom atom : parsed.atoms()) {
      mol.reuseAtom(atom.getAtomicNumber(), mol.getAtomCount());
    }
    for (IBond bond : parsed.bonds()) {
      mol.add(new MolBond(mol.getAtom(first + bond.getBegin().getIndex()),
          mol.getAtom(first + bond.getEnd().getIndex()), bond.getOrder().numeric()));
    }
  }
}
