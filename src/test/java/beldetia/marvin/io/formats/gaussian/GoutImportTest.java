/*
 * Tests GoutImport on example/water.log and on small inline inputs. read drives it in the order
 * createMol, initMolImport, setOptions, readMol, and requires readMol to report a molecule. The
 * tests cover which geometry and energy are kept, the gradient option, truncated input, filling
 * from SMILES, the options class and its format name, option checking, and input without a command
 * section.
 */
package beldetia.marvin.io.formats.gaussian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import beldetia.formats.ImportFormat;
import beldetia.formats.MolInputStream;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;

public class GoutImportTest {

  private static Molecule read(InputStream in, String opts) throws IOException {
    GoutImport gout = new GoutImport();
    Molecule mol = gout.createMol();
    gout.initMolImport(new MolInputStream(in));
    gout.setOptions(opts);
    assertTrue(gout.readMol(mol));
    return mol;
  }

  private static Molecule readSample(String opts) throws IOException {
    try (InputStream in = new FileInputStream("example/water.log")) {
      return read(in, opts);
    }
  }

  @Test
  public void readsTheLastGeometryWithBondsAndProperties() throws IOException {
    // With no options, the atoms and energy come from the last geometry in the file.
    Molecule mol = readSample(null);
    assertEquals(3, mol.getAtomCount());
    assertEquals(8, mol.getAtom(0).getAtno());
    assertEquals(1, mol.getAtom(2).getAtno());
    assertEquals(0.1139, mol.getAtom(0).getZ(), 1e-9);
    assertEquals(-0.7534, mol.getAtom(2).getY(), 1e-9);
    // Both geometries bond O-H twice; the repeats are dropped and the H atoms stay apart.
    assertEquals(2, mol.getBondCount());
    for (int i = 0; i < 2; i++) {
      MolBond bond = mol.getBond(i);
      // The oxygen, atom 0, is the first atom of both bonds.
      assertSame(mol.getAtom(0), bond.getAtom1());
      assertEquals(1, bond.getAtom2().getAtno());
    }
    assertEquals("-76.0109546626", mol.getProperty("Energy"));
    assertEquals("Hartree", mol.getProperty("Energy_unit"));
    assertEquals("#P HF/6-31G(d) Opt Force", mol.getProperty("Gaussian_commandline"));
    assertEquals("O", mol.getProperty("Gaussian_titleline"));
    assertNull(mol.getPropertyObject(GoutImport.GAUSSIAN_GRADIENT));
  }

  @Test
  public void gradientOptionReadsTheFirstGradientBlock() throws IOException {
    // With "g" the expected energy is the earlier one that the truncated read also gets, so the
    // read stops at the first gradient block.
    Molecule mol = readSample("g");
    assertEquals("-76.0107465155", mol.getProperty("Energy"));
    double[][] gradient = (double[][]) mol.getPropertyObject(GoutImport.GAUSSIAN_GRADIENT);
    assertEquals(3, gradient.length);
    // There is one x, y, z row per atom, which gives three rows for water.
    assertArrayEquals(new double[] {0, 0, -0.012345678}, gradient[0], 1e-12);
    assertArrayEquals(new double[] {0, 0.008765432, 0.006172839}, gradient[2], 1e-12);
  }

  @Test
  public void inputEndingInACoordinateTableEndsTheReadCleanly() throws IOException {
    List<String> lines = Files.readAllLines(Paths.get("example/water.log"));
    // Cut after the second table's last atom row, then after its header dash line.
    String last = String.join("\n", lines.subList(0, 41)) + "\n";
    Molecule mol = read(new ByteArrayInputStream(last.getBytes(StandardCharsets.UTF_8)), null);
    assertEquals(-0.7534, mol.getAtom(2).getY(), 1e-9);
    assertEquals(2, mol.getBondCount());
    assertEquals("-76.0107465155", mol.getProperty("Energy"));

    String header = String.join("\n", lines.subList(0, 38)) + "\n";
    mol = read(new ByteArrayInputStream(header.getBytes(StandardCharsets.UTF_8)), null);
    // The expected Y is the first geometry's, so a table cut at its header leaves the earlier
    // coordinates in place.
    assertEquals(-0.7572, mol.getAtom(2).getY(), 1e-9);
  }

  @Test
  public void fillsFromSmilesWithKekulizedBondsAndHydrogens() {
    GoutImport gout = new GoutImport();
    Molecule mol = gout.createMol();
    // On success, fillFromSmiles returns the molecule it was given.
    assertSame(mol, gout.fillFromSmiles("c1ccncc1", mol));
    assertEquals(6, mol.getAtomCount());
    assertEquals(7, mol.getAtom(3).getAtno());
    int doubles = 0;
    for (int i = 0; i < mol.getBondCount(); i++) {
      doubles += mol.getBond(i).getType() == 2 ? 1 : 0;
    }
    assertEquals(6, mol.getBondCount());
    // Pyridine kekulizes into three double and three single ring bonds.
    assertEquals(3, doubles);
    // Each carbon has one hydrogen left to its valence of 4, the nitrogen none.
    mol.hydrogenize(true);
    // Five carbons at 4 − (1 + 2) = 1 and nitrogen at 3 − 3 = 0 give 6 + 5 atoms and 6 + 5 bonds.
    // hydrogenize only reads the counts, so fillFromSmiles must have set them.
    assertEquals(11, mol.getAtomCount());
    assertEquals(11, mol.getBondCount());

    assertNull(gout.fillFromSmiles("water", mol));
    assertNull(gout.fillFromSmiles(null, mol));
    // Invalid or null SMILES returns null and leaves the atom count unchanged.
    assertEquals(11, mol.getAtomCount());
  }

  @Test
  public void optionsNameTheGoutFormat() {
    // ImportFormat has runtime retention, so the annotation is visible through reflection.
    assertEquals("gout", GoutImportOptions.class.getAnnotation(ImportFormat.class).name());
    assertEquals(GoutImportOptions.class, GoutImportOptions.builder().build().getClass());
    // This passes if a no-argument constructor is accessible and does not throw.
    new GoutImportOptions();
  }

  @Test
  public void unknownOptionLetterIsRejected() {
    // The valid g does not save a string that also holds an unknown letter.
    assertThrows(IllegalArgumentException.class, () -> new GoutImport().setOptions("gx"));
  }

  @Test
  public void inputWithoutCommandSectionReadsNoMolecule() throws IOException {
    GoutImport gout = new GoutImport();
    byte[] text = " ----------\n no route here\n".getBytes(StandardCharsets.UTF_8);
    gout.initMolImport(new MolInputStream(new ByteArrayInputStream(text)));
    // A dash line with no command section yields false rather than an exception.
    assertFalse(gout.readMol(gout.createMol()));
  }
}
