/*
 * Tests the Image window through its public calls: pixel access and grid cells, drawing, loading
 * and resizing, and the mouse zones, buttons, text field and keys it reports to registered
 * controllers. Events are dispatched synchronously to the components, so each test can check the
 * shared heard list straight away.
 */
package extensions;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Collects what the anonymous controllers receive, so a test can compare the calls and their
   * order as one string.
   */
  private final List<String> heard = new ArrayList<String>();

  @Test
  public void emptyImageFillSetGetAndGrid() {
    Image img = new Image("empty", 40, 20);
    assertEquals(40, img.getColumns());
    assertEquals(20, img.getLines());
    img.fill(0x00ff00);
    // get takes the line first and then the column, so (19, 39) is the bottom-right pixel of a 40
    // by 20 image.
    assertEquals(0x00ff00, img.get(19, 39) & 0xffffff);
    img.set(3, 5, 0x0000ff);
    assertEquals(0x0000ff, img.get(3, 5) & 0xffffff);
    img.setGrid(2, 4);
    img.set(1, 2, 0xff0000);
    assertEquals(0xff0000, img.get(10, 20) & 0xffffff);
    assertEquals(0xff0000, img.get(19, 29) & 0xffffff);
    assertEquals(0x00ff00, img.get(9, 20) & 0xffffff);
  }

  @Test
  public void shapesTextAndFonts() {
    Image img = new Image("shapes", 50, 50);
    img.fill(0);
    img.setColor(Color.RED);
    img.fillRect(10, 10, 5, 5);
    assertEquals(Color.RED.getRGB(), img.get(12, 12));
    assertEquals(0, img.get(20, 20) & 0xffffff);
    img.drawLine(0, 40, 49, 40);
    assertEquals(Color.RED.getRGB(), img.get(40, 25));
    assertTrue(img.drawString("OBEY", 0, 30) > 0);
    try {
      img.setNewFont("Serif", "bold", 12);
      fail("unknown style accepted");
    } catch (RuntimeException expected) {
    }
  }

  @Test
  public void imageFromFile() throws Exception {
    BufferedImage png = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
    png.setRGB(5, 3, 0x123456);
    File file = tmp.newFile("small.png");
    ImageIO.write(png, "png", file);
    Image img = new Image("file", file.getPath());
    assertEquals(6, img.getColumns());
    assertEquals(4, img.getLines());
    assertEquals(0x123456, img.get(3, 5) & 0xffffff);
    try {
      new Image("missing", new File(tmp.getRoot(), "none.png").getPath());
      fail("missing file accepted");
    } catch (RuntimeException expected) {
    }
  }

  @Test
  public void copyAndResizeThenDrawImage() {
    Image small = new Image("small", 2, 2);
    small.fill(0xff0000);
    small.set(0, 1, 0x0000ff);
    Image big = small.copyAndResize("big", 10, 10);
    assertEquals(10, big.getColumns());
    assertEquals(10, big.getLines());
    assertEquals(0xff0000, big.get(1, 1) & 0xffffff);
    assertEquals(0x0000ff, big.get(1, 8) & 0xffffff);
    Image board = new Image("board", 30, 30);
    board.drawImage(big, 15, 5);
    assertEquals(0x0000ff, board.get(6, 23) & 0xffffff);
    assertEquals(0, board.get(6, 14) & 0xffffff);
  }

  @Test
  public void mouseZonesReportTheirName() {
    Image img = new Image("mouse", 100, 100);
    img.addMouseControler(new MouseController() {
      public void mouseEvent(String name, int x, int y, int button, String event) {
        heard.add(name + " " + event);
      }
    });
    img.addZone("TOTO", 20, 30, 10, 5);
    // The zone at x 20, y 30, 10 wide and 5 high holds x 20-29 and y 30-34. So (29, 34) is its
    // last pixel, and (30, 30) falls outside and is reported under the name "?".
    click(img, 29, 34);
    click(img, 30, 30);
    assertEquals("[TOTO CLICKED, ? CLICKED]", heard.toString());
    try {
      img.removeZone("nothing");
      fail("unknown zone removed");
    } catch (RuntimeException expected) {
    }
  }

  @Test
  public void buttonsReachTheControlerOnce() {
    Image img = new Image("buttons", 100, 50);
    // This button exists before the controller is added, yet it must still reach the controller,
    // and only once.
    img.addButton("Hello");
    img.addButtonControler(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        heard.add(((Button) e.getSource()).getLabel());
      }
    });
    img.addButton("OK");
    press(button(img, "Hello"));
    press(button(img, "OK"));
    assertEquals("[Hello, OK]", heard.toString());
    img.removeButton("OK");
    assertNull(button(img, "OK"));
  }

  @Test
  public void enterInTextFieldReachesTheControler() {
    Image img = new Image("text", 100, 50);
    img.addTextControler(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        heard.add(((TextField) e.getSource()).getText());
      }
    });
    img.setText("bonjour");
    // The text field is found by walking every component under the image's parent container.
    for (Component c : all(img.getParent())) {
      if (c instanceof TextField) {
        c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "bonjour"));
      }
    }
    assertEquals("[bonjour]", heard.toString());
  }

  @Test
  public void keyControlerHearsKeys() {
    Image img = new Image("keys", 100, 50);
    // The window is shown before the key event is dispatched to it, and it is closed at the end.
    img.setVisible(true);
    img.addKeyControler(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        heard.add(KeyEvent.getKeyText(e.getKeyCode()));
      }
    });
    img.dispatchEvent(new KeyEvent(img, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
    assertEquals("[A]", heard.toString());
    img.close();
  }

  @Test
  public void testProgramStarts() {
    Image.main(new String[0]);
  }

  private static void click(Image img, int x, int y) {
    img.dispatchEvent(new MouseEvent(img, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
  }

  private static void press(Button b) {
    b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
  }

  private static Button button(Image img, String label) {
    for (Component c : all(img.getParent())) {
      if (c instanceof Button && ((Button) c).getLabel().equals(label)) {
        return (Button) c;
      }
    }
    return null;
  }

  /**
   * Depth-first walk that lists each component, and then the descendants of any component that is
   * itself a container.
   */
  private static List<Component> all(Container parent) {
    List<Component> found = new ArrayList<Component>();
    for (Component c : parent.getComponents()) {
      found.add(c);
      if (c instanceof Container) {
        found.addAll(all((Container) c));
      }
    }
    return found;
  }
}
