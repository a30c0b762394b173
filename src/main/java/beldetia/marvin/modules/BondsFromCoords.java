package beldetia.marvin.modules;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import org.openscience.cdk.config.Elements;

/**
 * Perceives bonds from the atoms' coordinates: two atoms closer than the sum of their covalent
 * radii (CDK's) plus 0.4 Angstrom get a single bond.
 */
public class BondsFromCoords {

  private static final double TOLERANCE = 0.4;

  private boolean bonds;

  /**
   * Clears the options.
   */
  public void initParser() {
    bonds = false;
  }

  /**
   * Takes one option, the one at the given position of the option list: "b" asks for bonds.
   */
  public void parseOption(String option, int index) {
    if (option.equals("b")) {
      bonds = true;
    }
  }

  /**
   * Adds the bonds asked for. A pair already bonded may get another bond.
   */
  public void calc(Molecule mol) {
    if (!bonds) {
      return;
    }
    int n = mol.getAtomCount();
    for (int i = 0; i < n; i++) {
      MolAtom a = mol.getAtom(i);
      Double ra = Elements.ofNumber(a.getAtno()).covalentRadius();
      for (int j = 0; j < i && ra != null; j++) {
        MolAtom b = mol.getAtom(j);
        Double rb = Elements.ofNumber(b.getAtno()).covalentRadius();
        double dx = a.getX() - b.getX(), dy = a.getY() - b.getY(), dz = a.getZ() - b.getZ();
        if (rb != null && Math.sqrt(dx * dx + dy * dy + dz * dz) < ra + rb + TOLERANCE) {
          mol.add(new MolBond(b, a, 1));
        }
      }
    }
  }
}
