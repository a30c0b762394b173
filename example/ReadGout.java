/*
 * Reads a Gaussian output file with GoutImport and prints the atoms, bonds, energy, header
 * properties and any gradient. The calls go in the module's order: createMol, initMolImport,
 * setOptions, readMol.
 */
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.formats.gaussian.GoutImport;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a Gaussian output file, named by the first argument, and prints the molecule. The optional
 * second argument is the import options, such as "g" for the gradient.
 */
public class ReadGout {

  public static void main(String[] args) throws Exception {
    GoutImport gout = new GoutImport();
    Molecule mol = gout.createMol();
    // args[0] must be given. The stream closes when this block ends, after readMol has filled mol.
    try (InputStream in = new FileInputStream(args[0])) {
      gout.initMolImport(new MolInputStream(in));
      gout.setOptions(args.length > 1 ? args[1] : null);
      if (!gout.readMol(mol)) {
        System.out.println("No molecule in " + args[0]);
        return;
      }
    }
    System.out.println(mol.getAtomCount() + " atoms (atomic number, x, y, z):");
    for (int i = 0; i < mol.getAtomCount(); i++) {
      MolAtom a = mol.getAtom(i);
      System.out.printf("  %d  %3d %12.6f %12.6f %12.6f%n", i + 1, a.getAtno(), a.getX(), a.getY(), a.getZ());
    }
    System.out.println(mol.getBondCount() + " bonds (atoms, type):");
    for (int i = 0; i < mol.getBondCount(); i++) {
      MolBond b = mol.getBond(i);
      // indexOf is 0-based, so 1 is added to match the atom numbering printed above.
      System.out.printf("  %d-%d  %d%n", mol.indexOf(b.getAtom1()) + 1, mol.indexOf(b.getAtom2()) + 1, b.getType());
    }
    for (String key : new String[] {"Energy", "Energy_unit", "Gaussian_commandline", "Gaussian_titleline"}) {
      // A property that the read did not set prints as "null".
      System.out.println(key + ": " + mol.getProperty(key));
    }
    // The gradient is stored as an object property with one x, y, z row per atom. It is null
    // unless an option such as "g" asks for it.
    double[][] gradient = (double[][]) mol.getPropertyObject(GoutImport.GAUSSIAN_GRADIENT);
    if (gradient != null) {
      System.out.println(GoutImport.GAUSSIAN_GRADIENT + ":");
      for (double[] row : gradient) {
        System.out.printf("  %15.9f %15.9f %15.9f%n", row[0], row[1], row[2]);
      }
    }
  }
}
