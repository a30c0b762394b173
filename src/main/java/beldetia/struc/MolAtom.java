package beldetia.struc;

/**
 * An atom of a molecule: its atomic number, its coordinates and its implicit hydrogen count.
 */
public class MolAtom {

  int atno;
  int implicitHcount;
  private double x, y, z;

  MolAtom(int atno) {
    this.atno = atno;
  }

  public int getAtno() {
    return atno;
  }

  public void setXYZ(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getZ() {
    return z;
  }
}
