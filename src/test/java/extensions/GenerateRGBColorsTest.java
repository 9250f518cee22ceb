/*
 * Runs the colour generator as a separate process in a temporary folder, compiles the source it
 * writes there, loads that class and checks its COLORS array.
 */
package extensions;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import javax.tools.ToolProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenerateRGBColorsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writesACompilingClassWithColorsInFileOrder() throws Exception {
    File dir = tmp.getRoot();
    Files.write(new File(dir, "RGB_Colors.txt").toPath(), "teal 0 128 128\nred 255 0 0\n".getBytes(StandardCharsets.US_ASCII));
    // Starts a child JVM from this JVM's java binary and class path, working in the temporary
    // folder so that relative file names resolve there.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "extensions.GenerateRGBColors")
        .directory(dir).inheritIO().start();
    assertEquals(0, p.waitFor());
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), new File(dir, "RGBColor.java").getPath()));
    // A null parent loader makes the class load from the freshly compiled folder rather than from
    // the test class path.
    ClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, null);
    Object colors = loader.loadClass("extensions.RGBColor").getField("COLORS").get(null);
    // Names are expected in upper case and in file order: teal, then red.
    assertEquals("[TEAL, RED]", Arrays.toString((Object[]) colors));
  }
}
