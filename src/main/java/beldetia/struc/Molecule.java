package beldetia.struc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A molecule: its atoms, the bonds between them and named properties.
 */
public class Molecule {

  private final List<MolAtom> atoms = new ArrayList<>();
  private final List<MolBond> bonds = new ArrayList<>();
  private final Map<String, Object> properties = new HashMap<>();
  private int dim;
  /** Built on demand, and dropped whenever the atoms or bonds change. */
  private BondTable bondTable;

  /**
   * Drops the atoms, bonds and properties before a molecule of the given format is read.
   */
  public void clearForImport(String format) {
    atoms.clear();
    bonds.clear();
    properties.clear();
    bondTable = null;
  }

  /**
   * Sets the number of dimensions of the coordinates: 0, 2 or 3.
   */
  public void setDim(int dim) {
    this.dim = dim;
  }

  public int getAtomCount() {
    return atoms.size();
  }

  public MolAtom getAtom(int i) {
    return atoms.get(i);
  }

  public int indexOf(MolAtom atom) {
    return atoms.indexOf(atom);
  }

  /**
   * Returns the atom at the given index with the given atomic number. An index equal to the atom
   * count appends a new atom.
   */
  public MolAtom reuseAtom(int atno, int index) {
    if (index == atoms.size()) {
      atoms.add(new MolAtom(atno));
      bondTable = null;
    }
    MolAtom atom = atoms.get(index);
    atom.atno = atno;
    return atom;
  }

  /**
   * Drops the atoms from index count on, with their bonds.
   */
  public void endReuse(int count) {
    List<MolAtom> dropped = atoms.subList(count, atoms.size());
    bonds.removeIf(b -> dropped.contains(b.getAtom1()) || dropped.contains(b.getAtom2()));
    dropped.clear();
    bondTable = null;
  }

  public int getBondCount() {
    return bonds.size();
  }

  public MolBond getBond(int i) {
    return bonds.get(i);
  }

  public void add(MolBond bond) {
    bonds.add(bond);
    bondTable = null;
  }

  public void removeBond(int i) {
    bonds.remove(i);
    bondTable = null;
  }

  public BondTable getBondTable() {
    if (bondTable == null) {
      bondTable = new BondTable(this);
    }
    return bondTable;
  }

  /**
   * Sets each atom's implicit hydrogen count: the usual valence of its element less the sum of its
   * bond types, not below 0. Elements without a usual valence here get none.
   */
  public void valenceCheck() {
    for (MolAtom atom : atoms) {
      int valence;
      switch (atom.atno) {
      case 6: valence = 4; break;
      case 5: case 7: case 15: valence = 3; break;
      case 8: case 16: valence = 2; break;
      case 9: case 17: case 35: case 53: valence = 1; break;
      default: valence = 0;
      }
      for (MolBond bond : bonds) {
        if (bond.getAtom1() == atom || bond.getAtom2() == atom) {
          valence -= bond.getType();
        }
      }
      atom.implicitHcount = Math.max(0, valence);
    }
  }

  /**
   * With add set, adds the implicit hydrogens as atoms, each with a single bond to its atom.
   */
  public void hydrogenize(boolean add) {
    if (!add) {
      return;
    }
    for (MolAtom atom : new ArrayList<>(atoms)) {
      for (; atom.implicitHcount > 0; atom.implicitHcount--) {
        MolAtom h = reuseAtom(1, atoms.size());
        add(new MolBond(atom, h, 1));
      }
    }
  }

  public void setProperty(String key, String value) {
    properties.put(key, value);
  }

  public String getProperty(String key) {
    return (String) properties.get(key);
  }

  public void setPropertyObject(String key, Object value) {
    properties.put(key, value);
  }

  public Object getPropertyObject(String key) {
    return properties.get(key);
  }
}
