package beldetia.formats;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The lines of a molecule file, read from an input stream.
 */
public class MolInputStream {

  private final BufferedReader reader;

  public MolInputStream(InputStream in) {
    reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
  }

  /**
   * Returns the next line without its line terminator, or null at the end of the input.
   */
  public String readLine() throws IOException {
    return reader.readLine();
  }
}
