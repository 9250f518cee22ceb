/*
 * Reads RGB_Colors.txt from the working directory, one color per line as a name followed by three
 * integer components, and writes the source of RGBColor.java. The generated class holds r, g, b
 * and name fields, a packed-int conversion, one public constant per input line and a COLORS array
 * listing those constants in file order.
 */
package extensions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

class GenerateRGBColors {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws Exception {
        BufferedReader in = new BufferedReader(new FileReader("RGB_Colors.txt"));
        BufferedWriter out = new BufferedWriter(new FileWriter("RGBColor.java"));
        // Constant names in input order, so the COLORS array matches the order of the
        // declarations.
        List<String> colorsname = new ArrayList();
        out.write("package extensions;");
        out.write("public class RGBColor {\n");
        out.write("  public final int r, g, b;\n");
        out.write("  public final String name;");
        out.write("  public RGBColor(String name, int r, int g, int b) {\n");
        out.write("    this.name = name; this.r = r; this.g = g; this.b = b;\n");
        out.write("  }\n");
        out.write("  public RGBColor(int r, int g, int b) {\n");
        out.write("    this(\"\",r,g,b);\n");
        out.write("  }\n");
        out.write("  public int toInt() {\n");
        // Packs the components as 0xRRGGBB: r=1, g=2, b=3 gives 65536 + 512 + 3 = 66051; each
        // component keeps its own byte only while it stays in 0-255.
        out.write("    return 65536 * r + 256 * g + b;\n");
        out.write("  }\n");
        out.write("  public String toString() {\n");
        out.write("    return name;\n");
        out.write("  }\n");
        while (in.ready()) {
            String current = in.readLine();
            Scanner s = new Scanner(current);
            // Each line needs a name and three more tokens, copied unchecked as text into the
            // constructor call: "navy 0 0 128" becomes NAVY = new RGBColor("NAVY",0,0,128). A
            // blank or short line makes Scanner.next throw NoSuchElementException.
            String colorname = s.next().toUpperCase();

            String constant = "  public static final RGBColor " + colorname + " = new RGBColor(\"" + colorname + "\"," + s.next() + "," + s.next() + "," + s.next() + ");\n";
            out.write(constant);
            colorsname.add(colorname);
        }
        in.close();
        // get(0) needs at least one input line; an empty file throws IndexOutOfBoundsException
        // here.
        out.write("  public static final RGBColor[] COLORS = { " + colorsname.get(0));
        for (int i = 1; i < colorsname.size(); i++) {
          out.write(", " + colorsname.get(i));
        }
        out.write("  };\n}\n");
        
        out.close();
    }
}
