package beldetia.marvin.io.formats.gaussian;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MolImportModule;
import beldetia.marvin.io.formats.smiles.SmilesImport;
import beldetia.marvin.modules.BondsFromCoords;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.util.BitSet;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * This is the output reading module for Gaussian output files.
 *
 */

public class GoutImport extends MolImportModule {

  public static final String GAUSSIAN_GRADIENT = "Gaussian gradient";
  private final Logger logger = Logger.getLogger(GoutImport.class.getName());

  private MolInputStream is;
  private int lineno = 0;
  private boolean smilesfound = false;

  private BondsFromCoords bondsFromCoords = null;
  private boolean gradientRequested = false;
    
  public void initMolImport(MolInputStream is){
    this.is = is;
  }

  /**
   * Each character of opts is one option. Only 'g' (read the gradient block) is accepted, and any
   * other character rejects the whole string. Null leaves the options unchanged.
   */
  public void setOptions(String opts) {
    if (opts != null) {
      for (int i = 0; i < opts.length(); i++) {
        switch (opts.charAt(i)) {
        case 'g': gradientRequested = true; break;
        default:
          throw new IllegalArgumentException("Unknown Gaussian output file import options \"" + opts + "\"");
        }
      }
    }
  }

  public boolean readMol(Molecule mol) throws IOException {
    mol.clearForImport("gout");

    bondsFromCoords = new BondsFromCoords();
    bondsFromCoords.initParser();
    bondsFromCoords.parseOption("b", 0);
    
    lineno=1;

    // A null result means the input ended before a command section was found, so no molecule is
    // read.
    String commandLine = readCommandLine();
    if (commandLine == null) return false;

    String title = readTitleLine();
    // The title is tried as SMILES. A failure only logs a warning, and the coordinates are still
    // read.
    Molecule molfromsmiles = createMol();
    //attempting to parse smiles from the title line.
    if (fillFromSmiles(title, molfromsmiles) == null) {
      logger.warning("No SMILES string found in Gout header");
      //returning to parsing upon failure.
    } else {
      molfromsmiles.hydrogenize(true);
      smilesfound = true;
    }

    mol.setDim(3);

    //read coords, get energy, ...
    // Each pass reads one geometry, the energy after it and, with 'g', the gradient. The first
    // step returning false ends the loop, so mol keeps the last values read. With 'g' the loop
    // ends after the first gradient block.
    while (true) {
      if(!readCoordinates(mol)) break;
      if(!readEnergy(mol)) break;
      if(!readGradient(mol)) break;
    }

    mol.setProperty("Energy_unit", "Hartree");
    mol.setProperty("Gaussian_commandline", commandLine);
    mol.setProperty("Gaussian_titleline", title);


    return true;
  }
  
  private boolean readGradient(Molecule mol) throws IOException {
    if (!gradientRequested) {
      return true;
    }
    
    //skip until gradient headers
    String s = skipToLineStartingWith("***** Axes restored");
    if (s == null) return false;
    is.readLine();
    is.readLine();
    is.readLine();
    is.readLine();

    s = is.readLine();
    // Rows are fixed-width: the center number (1-based, at most the atom count), the atomic
    // number, then x, y and z from columns 25, 41 and 55. A dash line or the end of input ends the
    // table.
    double[][] gradient = new double[mol.getAtomCount()][3];
    while (s != null && !s.startsWith(" ---------")) {
      final int atoNum = Integer.parseInt(s.substring(0,7).trim());
      final int atno = Integer.parseInt(s.substring(8,17).trim());
      final double vx = Double.parseDouble(s.substring(25, 40).trim());
      final double vy = Double.parseDouble(s.substring(41, 54).trim());
      final double vz = Double.parseDouble(s.substring(55).trim());

      gradient[atoNum - 1][0] = vx;
      gradient[atoNum - 1][1] = vy;
      gradient[atoNum - 1][2] = vz;
      s = is.readLine();
    }
    mol.setPropertyObject(GAUSSIAN_GRADIENT, gradient);
    return false;
  }

  private String readCommandLine() throws IOException {
    String s = "";
    String commandLine = null;

    //3 ----- ^ signs
    s = skipToLineStartingWith("-");
    s = skipToLineStartingWith("-");
    s = skipToLineStartingWith("-");

    //the command line can be one or more lines.
    s = is.readLine();lineno++;
    if (s == null) return null;

    // Lines are joined without separators after dropping their first column. The result stays null
    // if the first line is already a dash line.
    while (!s.startsWith("-", 1)) {
      if (commandLine == null) {
        commandLine = "";
      }
      if (s.length() > 1) {
        commandLine += s.substring(1);
      }
      s = is.readLine();lineno++;
      if (s == null) {
        return commandLine;
      }
    }

    return commandLine;
  }
  
  private String readTitleLine() throws IOException {
    String s = "";
    String title = null;

    s = skipToLineStartingWith("-");

    //4 title
    //title can be one or more lines.
    s = is.readLine();lineno++;
    if (s == null) return null;

    while (!s.startsWith("-", 1)) {
      if (title == null) {
        title = "";
      }
      if (s.length() > 1) {
        title += s.substring(1);
      }
      s = is.readLine();lineno++;
      if (s == null) {
        return title;
      }
    }

    return title;
  }

    /**
     * Matches s at offset 1, after the line's first column. Returns null at the end of input, and
     * always reads at least one line.
     */
    private String skipToLineStartingWith(String s) throws IOException {
      String ret = "";

      while (!ret.startsWith(s, 1)) {
        ret = is.readLine();lineno++;
        if (ret == null) return null;
      }
      return ret;
    }

    private boolean readCoordinates(Molecule mol) throws IOException {
      //Reads and sets the coordinates of an input.
      //returns true on proper completion.
        
      String s;
        
      s = "";
      // A termination or "Initial command" line ends the search without a geometry.
      while (true) {
        while (true) {
          if (s.startsWith("Normal termination", 1)) return false;
          if (s.startsWith("Error termination", 1)) return false;
          if (s.startsWith("Initial command", 1)) return false;
          s = is.readLine();lineno++;
          if (s == null) return false;
          StringTokenizer st = new StringTokenizer(s);
          String firsttoken = null;
          // Matches "Standard orientation:", "Z-Matrix orientation:" or "Input orientation:", each
          // exactly two tokens.
          if(st.countTokens() == 2) {
            firsttoken = st.nextToken();
            if (firsttoken.equals("Standard") ||
                firsttoken.equals("Z-Matrix") ||
                firsttoken.equals("Input") ){
              String secondtoken = st.nextToken();
              if (secondtoken.equals("orientation:")) break;
            }
          }
        }

        // Three header lines and a dash line come before the first atom row.
        is.readLine();
        is.readLine();
        is.readLine();
        s = is.readLine();
        lineno += 4;
        if (s == null) return false;

        int index = 0;
        s = is.readLine();
        if (s == null) return false;
        StringTokenizer st = new StringTokenizer(s);

        // An atom row has six tokens: center number, atomic number, atomic type, x, y, z. The
        // one-token dash line after the table, or the end of input, ends the loop.
        do {
          st.nextToken();

          int atno = Integer.parseInt(st.nextToken());
          st.nextToken();

          double x = Double.parseDouble(st.nextToken());
          double y = Double.parseDouble(st.nextToken());
          double z = Double.parseDouble(st.nextToken());

          // Atoms are reused by position, so each geometry overwrites the previous one. endReuse
          // drops any atoms beyond index.
          mol.reuseAtom(atno, index).setXYZ(x, y, z);
          index++;

          s = is.readLine();
          if (s == null) break;
          st = new StringTokenizer(s);
        }
        while(st.countTokens() > 5);
        
        mol.endReuse(index);
        
        bondsFromCoords.calc(mol);
        // Bonds that the bond table lists for some atom pair are marked, and unmarked bonds are
        // removed.
        BitSet nonshared = new BitSet(mol.getBondCount());

        for (int i = 0; i < mol.getAtomCount(); i++) {
          for (int j = 0; j < i; j++) {
            if (mol.getBondTable().getBondIndex(i,j) != -1)         
              nonshared.set(mol.getBondTable().getBondIndex(i, j));
          }
        }

        // Removing from the highest index down keeps the indices not yet visited valid.
        for (int i = mol.getBondCount() -1; i >= 0; i--) {
          if (!nonshared.get(i))
            mol.removeBond(i);
        }
                                               
        return true;
      }
    }
    
    private boolean readEnergy(Molecule mol) throws IOException {
      //Reads and sets the energy info from input.
      //returns true on proper completion.
        
      String s;
        
      s = "";
      while (true) {
        if (s.startsWith("Normal termination", 1)) return false;
        if (s.startsWith("Error termination", 1)) return false;
        if (s.startsWith("Initial command", 1)) return false;

        s = is.readLine();lineno++;
        if(s==null) return false;

        StringTokenizer st = new StringTokenizer(s);
        // For example, in "SCF Done:  E(RHF) =  -76.01  A.U. after ...", the energy is the fifth
        // token.
        if (st.countTokens() > 4){
          String SCF  = st.nextToken();

          if (SCF.equals("SCF")) {
            String Done = st.nextToken();
            if (Done.equals("Done:")){
              st.nextToken();
              st.nextToken();
              String energy = st.nextToken();
              // A malformed number throws here. The property keeps the text as printed.
              Double.parseDouble(energy);
              mol.setProperty("Energy", energy);
              return true;
            }
          }
        }

        st = new StringTokenizer(s);
        if (st.countTokens() > 1) {
          String first = st.nextToken();
          if (first.equals("Energy=")) {
            String energy = st.nextToken();
            Double.parseDouble(energy);
            mol.setProperty("Energy", energy);
            return true;
          }
        }
                                                 
      }
    }

  //Normal termination or error termination.
  private String readToTermination() throws IOException {
    String s;
    s = "";
    while (true) {
      if (s.startsWith("Normal termination", 1)) return s;
      if (s.startsWith("Error termination", 1)) return s;
      if (s.startsWith("Initial command", 1)) return s;

      s = is.readLine();
      lineno++;
      if (s == null) return null;
    }
  }

    public Molecule createMol(){
      Molecule mol = new Molecule();
      mol.setDim(0);
      return mol;
    }

  /**
   * Fills a molecule from a given SMILES (or expanded SMILES) string.
   */

    public Molecule fillFromSmiles(String smiles, Molecule mol) {

      // The SMILES is parsed into a separate molecule so that a parse error or an empty result
      // returns null and leaves mol unchanged.
      Molecule frombuffer  = createMol();

      SmilesImport sc = new SmilesImport();
      try {
        sc.readMol(smiles, frombuffer);
        if (frombuffer.getAtomCount() == 0) return null;
      } catch (IOException e) {
        return null;
      }

      //copy the atoms of frombuffer to mol, then add bonds as in frombuffer.
      int atomcount = frombuffer.getAtomCount();
      // The first atomcount atoms of mol take frombuffer's atomic numbers, and the bonds are
      // rebuilt by atom index with the same types.
      for (int i = 0; i < atomcount; i++)
        mol.reuseAtom(frombuffer.getAtom(i).getAtno(),i);
      mol.endReuse(atomcount);
      //mol has the proper atoms now

      int bondcount = frombuffer.getBondCount();
      for (int i = 0; i < bondcount; i++) {
        int atom1pos = frombuffer.indexOf(frombuffer.getBond(i).getAtom1());
        int atom2pos = frombuffer.indexOf(frombuffer.getBond(i).getAtom2());
        int type = frombuffer.getBond(i).getType();

        mol.add(new MolBond(mol.getAtom(atom1pos),mol.getAtom(atom2pos), type));
      }
      mol.valenceCheck();
      return mol;
    }
}
