package beldetia.struc;

import java.util.Arrays;

/**
 * The bonds of a molecule by atom pair. Where a pair has more than one bond, the first one is
 * listed.
 */
public class BondTable {

  private final int[][] index;

  BondTable(Molecule mol) {
    int n = mol.getAtomCount();
    index = new int[n][n];
    for (int[] row : index) {
      Arrays.fill(row, -1);
    }
    for (int b = mol.getBondCount() - 1; b >= 0; b--) {
      MolBond bond = mol.getBond(b);
      int i = mol.indexOf(bond.getAtom1());
      int j = mol.indexOf(bond.getAtom2());
      index[i][j] = b;
      index[j][i] = b;
    }
  }

  /**
   * Returns the index of a bond between atoms i and j, or -1 if they are not bonded.
   */
  public int getBondIndex(int i, int j) {
    return index[i][j];
  }
}
