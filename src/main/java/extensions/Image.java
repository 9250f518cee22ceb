/*
 * Wraps a BufferedImage in an AWT Panel shown in its own Frame, above a control area with a
 * message label, a text field and a row of buttons. Drawing calls go through a Graphics2D on the
 * backing image, then validate and repaint so paint copies the image to the screen. Mouse events
 * pass through a zone listener that reports the named zone under the pointer, or "?", to a single
 * MouseController, while buttons and the text field forward to ActionListeners set by the
 * add...Controler methods. A backing image must come from a constructor, load or createEmptyImage
 * before drawing, pixel access, buttons or setVisible. Grid mode makes set paint whole cells
 * instead of pixels.
 */
package extensions;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Image extends Panel {

  ///////////////
  // Generals
  ///////////////
  private Frame frame;
  /**
   * Overrides Component.setName without calling it, so only the field below changes and
   * Component.getName does not return it.
   */
  public void setName(String name) {
    this.name = name;
  }
  
  /**
   * Zone name used when another Image draws this one with drawImage.
   */
  private String name;
  /**
   * Both zero means set writes single pixels; grid mode needs both nonzero, since set divides the
   * image size by each.
   */
  private int gridLines = 0, gridColumns = 0;
  
	private Panel mControlPanel, buttonPanel;
  private Button loadButton;
  private Label label;
  private TextField textfield;
  /**
   * Read only once, when createUI builds the label during construction, so assigning it later does
   * not change the shown text.
   */
  public String messageLabel = "Message";
  public String buttonLabel = "Bouton";
  /**
   * Attached by addButton to each new button; it is null until addButtonControler runs, and AWT's
   * addActionListener ignores null.
   */
  private ActionListener buttonControler, textControler;
  
  /**
   * Drawing context of mBufferedImage; load and createEmptyImage replace it with a fresh one, so a
   * color or font set earlier goes back to defaults.
   */
  private Graphics2D g2d;
  // Backing image drawn after load and resize
  protected BufferedImage mBufferedImage;

  // Zone security and control
  private MouseZoneListener mListener;
  /**
   * Only one controller is kept; while null, mouse events are not reported.
   */
  private MouseController mControler;

  /**
   * Keyed by label: adding a label twice puts two buttons in the panel but keeps only the newer
   * one in the map, so removeButton and changeButton reach only that one.
   */
  private Map<String, Button> buttons = new HashMap();

  /**
   * Opens a new Image of the target size, whose window is not shown, and stretches this whole
   * picture into it. A 400x300 picture scaled to 50x75 is squeezed in both directions without
   * keeping its aspect ratio.
   */
  public Image copyAndResize(String name, int width, int height) {
    Image resized = new Image(name, width, height);
    resized.createEmptyImage(width, height);

    BufferedImage resizedImage = resized.mBufferedImage;
    Graphics2D g = resizedImage.createGraphics();
    g.drawImage(mBufferedImage, 0, 0, width, height, null);
    g.dispose();
    return resized;
  }

  /**
   * Each drawing call draws with the current paint on the backing image, not on screen, then
   * validate and repaint let paint copy the changed image into the panel; x, y, w, h give the
   * bounding box.
   */
  public void drawOval(int x, int y, int w, int h) {
    g2d.draw(new Ellipse2D.Double(x, y, w, h));
    validate();
    repaint();
  }

  public void fillOval(int x, int y, int w, int h) {
    g2d.fill(new Ellipse2D.Double(x, y, w, h));
    validate();
    repaint();
  }

  public void drawRect(int x, int y, int w, int h) {
    g2d.draw(new Rectangle2D.Double(x, y, w, h));
    validate();
    repaint();
  }

  public void fillRect(int x, int y, int w, int h) {
    g2d.fill(new Rectangle2D.Double(x, y, w, h));
    validate();
    repaint();
  }

  public void drawLine(int x1, int y1, int x2, int y2) {
    g2d.draw(new Line2D.Double(x1, y1, x2, y2));
    validate();
    repaint();
  }

  /**
   * Returns the text's width in pixels in the current font, so a caller can start the next string
   * at x plus that width; y is the baseline, not the top.
   */
  public int drawString(String text, int x, int y) {
    g2d.drawString(text, x, y);
    int size = g2d.getFontMetrics(g2d.getFont()).stringWidth(text);
    validate();
    repaint(); 
    return size;
  }

  /**
   * Besides copying img's pixels, registers a zone named img.name over the copy, so mouse events
   * there report that name; drawing another image with the same name replaces the earlier zone.
   */
  public void drawImage(Image img, int x, int y) {
    g2d.drawImage(img.mBufferedImage, null, x, y);
    addZone(img.name, x, y, img.mBufferedImage.getWidth(), img.mBufferedImage.getHeight());
    validate();
    repaint();
  }

  /**
   * A Color given to setPaint also becomes the current color, which getColor, set and fill read.
   */
  public void setColor(Color color) {
    g2d.setPaint(color);
  }
  
  /**
   * Packed ARGB with alpha in the top byte, so opaque red is 0xFFFF0000, a negative int.
   */
  public int getColor() {
    return g2d.getColor().getRGB();
  }

  /**
   * Face names in the order the local graphics environment lists its fonts; each works as the name
   * argument of setNewFont.
   */
  public String[] getAllFontNames() {
    GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
    Font[] fonts = e.getAllFonts();
    String[] fontNames = new String[fonts.length];
    int idx = 0;
    for (Font f : fonts) {
      fontNames[idx++] = f.getFontName();
    }
    return fontNames;
  }

  /**
   * The style must match one of the four strings exactly, case included; the font applies to later
   * drawString calls until the backing image is replaced.
   */
  public void setNewFont(String name, String kind, int size) {
    int style;
    if (kind.equals("PLAIN")) {
      style = Font.PLAIN;
    } else if (kind.equals("BOLD")) {
      style = Font.BOLD;
    } else if (kind.equals("ITALIC")) {
      style = Font.ITALIC;
    } else if (kind.equals("BOLD+ITALIC")) {
      style = Font.BOLD | Font.ITALIC;
    } else {
      throw new RuntimeException("[iJava] Unknown font style: '" + kind + "' should be PLAIN, BOLD, ITALIC or BOLD+ITALIC");
    }
    g2d.setFont(new Font(name, style, size));

  }

  /**
   * Hides and releases the window without ending the program, unlike the window's close button.
   */
  public void close() {
		frame.setVisible(false);
		frame.dispose();
  }

  // Security zones to get controlled events
  class MouseZoneListener implements MouseListener {
    
    /**
     * Keyed by zone name; adding a name again replaces its rectangle.
     */
    private Map<String, Zone> zones = new HashMap();

    /**
     * The printed ranges end one past the last pixel: x=200, w=50 prints 200-250.
     */
    public void addZone(String name, int x, int y, int w, int h) {
      zones.put(name, new Zone(name, x, y, w, h));
      System.out.println("Adding zone: " + name + " (" + x + "-" + (x + w) + "," + y + "-" + (y + h) + ")");
    }

    public void removeAllZone() {
      zones.clear();
    }

    /**
     * Throws for an unknown name, unlike removeButton, which ignores one.
     */
    public void removeZone(String name) {
      if (zones.containsKey(name)) {
        zones.remove(name);
      } else {
        throw new RuntimeException("[iJava] No zone named " + name);
      }
    }

    /**
     * Every zone holding the point gets its own callback, so overlapping zones give several calls
     * for one event, in the map's unspecified order; "?" is sent only when none matched.
     * Coordinates are relative to this panel.
     */
    private void warnZone(MouseEvent e, String eventName) {
      boolean found = false;
      for (Zone current : zones.values()) {
        if (current.contains(e.getX(), e.getY()) && mControler != null) {
          mControler.mouseEvent(current.name, e.getX(), e.getY(), e.getButton(), eventName);
          found = true;
        }
      }
      if (!found && mControler != null) {
        mControler.mouseEvent("?", e.getX(), e.getY(), e.getButton(), eventName);
      }
    }

    @Override
    public void mouseClicked(MouseEvent me) {
      warnZone(me, "CLICKED");
    }

    @Override
    public void mousePressed(MouseEvent me) {
      warnZone(me, "PRESSED");
    }

    @Override
    public void mouseReleased(MouseEvent me) {
      warnZone(me, "RELEASED");
    }

    @Override
    public void mouseEntered(MouseEvent me) {
      warnZone(me, "ENTERED");
    }

    @Override
    public void mouseExited(MouseEvent me) {
      warnZone(me, "EXITED");
    }

    // Embedded class Zone
    class Zone {

      public final String name;
      public final int x, y, w, h;

      public Zone(String name, int x, int y, int w, int h) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
      }

      /**
       * The far edges are exclusive, so the zone matches exactly w by h pixels. For example,
       * x=200 and w=50 match 200 through 249.
       */
      public boolean contains(int xT, int yT) {
        return x <= xT && xT < x + w
                && y <= yT && yT < y + h;
      }
    }
  }

  /**
   * Zone coordinates are in this panel's pixels, the same ones mouse events report.
   */
  public void addZone(String name, int x, int y, int w, int h) {
    mListener.addZone(name, x, y, w, h);
  }

  public void removeZone(String name) {
    mListener.removeZone(name);
  }

  public void removeAllZone() {
    mListener.removeAllZone();
  }


  // Constructors
  public Image(String name) {
    // This form builds the window but no backing image; drawing, pixel access, buttons and
    // setVisible need one from load or createEmptyImage, and only paint falls back to a default.
    this.name = name;
    createUI();
    mListener = new MouseZoneListener();
    addMouseListener(mListener);
    
  }

  public Image(String name, int width, int height) {
    this(name);
    createEmptyImage(width, height);
    adjustToImageSize();
  }

  public Image(String name, String filename) {
    this(name);
    load(filename);
    adjustToImageSize();
  }

  /**
   * Splits the image into lines by columns cells addressed by set; 0, 0 turns the grid off.
   */
  public void setGrid(int lines, int columns) {
    gridLines = lines;
    gridColumns = columns;
  }

  public int getGridLines() {
    return gridLines;
  }
  
  public int getGridColumns() {
    return gridColumns;
  }
  
  /**
   * Resizes the window afterwards so the changed button row still leaves the whole image visible;
   * this needs a backing image.
   */
  public void addButton(String label) {
    Button b = new Button(label);
    b.addActionListener(buttonControler);
    buttons.put(label, b);
    buttonPanel.add(b);
    adjustToImageSize();
  }

  /**
   * An unknown label is ignored, but the window is resized either way.
   */
  public void removeButton(String label) {
    if (buttons.containsKey(label)) {
      Button b = buttons.remove(label);
      buttonPanel.remove(b);
    }
    adjustToImageSize();
  }

  /**
   * The map key stays oldlabel, so later removeButton or changeButton calls must still use the old
   * label.
   */
  public void changeButton(String oldlabel, String newlabel) {
    if (buttons.containsKey(oldlabel)) {
      buttons.get(oldlabel).setLabel(newlabel);
    }
  }

  public void setMessage(String label) {
    this.label.setText(label);
  }

  public void setText(String text) {
    textfield.setText(text);
  }

  /**
   * This reaches the buttons that exist now, and addButton attaches it to later ones. The
   * equality check stops a second registration of the same listener. Every component in
   * buttonPanel must be a Button.
   */
  public void addButtonControler(ActionListener controler) {
    buttonControler = controler;
    
    for (Component c : buttonPanel.getComponents()) {
      boolean found = false;
      for (ActionListener a : ((Button)c).getActionListeners()) {
        if (a.equals(controler)) found = true;
      }
      if (!found) {
        ((Button)c).addActionListener(buttonControler);
      }
    }
  }
  
  /**
   * AWT delivers key events to this listener only while this panel has keyboard focus.
   */
  public void addKeyControler(KeyListener controler) {
      addKeyListener(controler);
      for (Component c : getComponents()) {System.out.println(c);}
  }

  /**
   * Replaces any earlier controller; only the latest receives events.
   */
  public void addMouseControler(MouseController controler) {
    mControler = controler;
  }

  /**
   * Each call adds another wrapper that reads textControler when Enter is pressed, so after two
   * calls the latest controller runs twice per action. The wrapper repaints afterwards so drawing
   * done by the controller shows.
   */
  public void addTextControler(ActionListener controler) {
    textControler = controler;
    textfield.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        textControler.actionPerformed(e);
        Image.this.validate();
        Image.this.repaint();
      }
    });
  }

  /**
   * Frame layout: this panel in the center, and below it a control panel whose top row holds the
   * label and text field and whose bottom row holds the buttons.
   */
  private void createUI() {
    frame = new Frame();
    frame.setFont(new Font("Serif", Font.PLAIN, 12));
    frame.setLayout(new BorderLayout());
    
    label = new Label(messageLabel);
    textfield = new TextField(20);
    textfield.setText("Saisie");
    
		mControlPanel = new Panel();
		mControlPanel.setLayout(new BorderLayout());
                
    Panel p = new Panel();
    p.add(label);
    p.add(textfield);
    mControlPanel.add(p, BorderLayout.NORTH);
    
    buttonPanel = new Panel();
    mControlPanel.add(buttonPanel, BorderLayout.SOUTH);
    frame.add(mControlPanel, BorderLayout.SOUTH);

		// Terminating program
		frame.addWindowListener(new WindowAdapter() {
			// Ends the whole program, which closes every other Image window too.
			public void windowClosing(WindowEvent e) {
        frame.dispose();
				System.exit(0);
			}
		});
		
    // Runs from the constructor before any image exists, so this preferred size is always set
    // here; adjustToImageSize later sets the frame size directly.
    if (mBufferedImage == null) {
      setPreferredSize(new Dimension(600, 300));
    }

		frame.add(this, BorderLayout.CENTER);
  }

	private void adjustToImageSize() {
    // Width is image width plus side insets; height adds the top and bottom insets and the control
    // panel. A 20x40 image with insets 8, 8, 31, 8 and a 60-pixel control panel gives a 36x139
    // frame.
    frame.pack(); // Adjust Frame to components' size
		// Adjust its size with regard to his own and
		// by avoiding its sides.
		Insets insets = frame.getInsets();
		int w = mBufferedImage.getWidth() + insets.left + insets.right;
		int h = mBufferedImage.getHeight() + insets.top + insets.bottom;
    
    // Adjust for control panel
    h += mControlPanel.getHeight();
    System.out.println("h=" + h + " insets(top,bottom)=" + insets.top + "," + insets.bottom + " controlPanelHeight=" + mControlPanel.getHeight());
		frame.setSize(w, h);
	}

	// Center
	private void center() {
		// Centers the window: a 1920x1080 screen and a 656x539 frame give (632, 270); a frame
		// larger than the screen gets negative coordinates.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d = frame.getSize();
		int x = (screen.width - d.width) / 2;
		int y = (screen.height - d.height) / 2;
		frame.setLocation(x, y);
	}
  
  // Getters
  public int getLines() {
    return mBufferedImage.getHeight();
  }
  
  public int getColumns() {
    return mBufferedImage.getWidth();
  }
  
  /**
   * Overrides Component.getHeight, as getWidth does below, to report the image size instead of the
   * panel's on-screen size; getMinimumSize relies on this.
   */
  public int getHeight() {
    return mBufferedImage.getHeight();
  }
  
  public int getWidth() {
    return mBufferedImage.getWidth();
  }
  
  /**
   * Arguments are line then column, the reverse of BufferedImage's x, y. The result is packed
   * ARGB; this image type has no alpha, so the top byte is 0xFF and black reads as -16777216.
   */
  public int get(int line, int column) {
    return mBufferedImage.getRGB(column, line);
  }
  
  /**
   * Uses the current drawing color.
   */
  public void set(int line, int column) {
    set(line, column, g2d.getColor().getRGB());
  }
  
  public void set(int line, int column, int color) {
    if (gridLines == 0 && gridColumns == 0) {
      // Normal set
      mBufferedImage.setRGB(column, line, color);
    } else {
      // Gridded set
      int lineW = getLines() / gridLines;
      int columnW = getColumns() / gridColumns;
      int shiftL = lineW * line;
      int shiftC = columnW * column;
      for (int ll = shiftL; ll < shiftL + lineW; ll++) {
        for (int cc = shiftC; cc < shiftC + columnW; cc++) {
          mBufferedImage.setRGB(cc, ll, color);
        }
      }
    }
    validate();
    repaint();
  }
  
  public void fill() {
    fill(g2d.getColor().getRGB());
  }
  
  /**
   * Writes every pixel directly, ignoring any grid.
   */
  public void fill(int color) {
    for (int line = 0; line < getLines(); line++) {
      for (int column = 0; column < getColumns(); column++) {
        mBufferedImage.setRGB(column, line, color);
      }
    }
    validate();
    repaint();
  }

  /**
   * Load an image from a file.
   */
  public void load(String fileName) {
    // MediaTracker blocks until the file is fully read; if interrupted the method returns with the
    // previous image unchanged, and a failed read throws.
    java.awt.Image image = Toolkit.getDefaultToolkit().getImage(fileName);
    // We wait until we have the image.
    MediaTracker mt = new MediaTracker(this);
    mt.addImage(image, 0);
    try {
      mt.waitForID(0);
    } catch (InterruptedException ie) {
      return;
    }
    if (mt.isErrorID(0)) {
      throw new RuntimeException("Impossible to load Image from file " + fileName);
    }

    // Resize according to the actual image size
    mBufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
    System.err.println("ALORS ? " + mBufferedImage);
    // The new image type has no alpha and starts black, so transparent parts of the file come out
    // black; the fresh drawing context drops the previous color and font.
    g2d = mBufferedImage.createGraphics();
    g2d.drawImage(image, null, null);
		adjustToImageSize();
		center();
    validate();
    repaint();
  }

  /**
   * Create an empty image with a given width and height.
   */
  public void createEmptyImage(int width, int height) {

		// Resize according to the supplied size
    mBufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    // Every pixel of a fresh image is zero, which is black; the window is resized and re-centered
    // on each call.
    g2d = mBufferedImage.createGraphics();
		adjustToImageSize();
		center();
    validate();
    repaint();
  }

  @Override
  public Dimension getMinimumSize() {
    return new Dimension(getWidth(), getHeight());
  }

  /**
   * Paint the image in a container. If no image is loaded, an empty
   * 640x480 image is created first.
   */
  @Override
  public void paint(Graphics g) {
    // If no image is loaded, initialize a default image
    if (mBufferedImage == null) {
      createEmptyImage(640, 480);
    }
    // Draws the image at natural size from the top-left inside the insets, without scaling, so a
    // panel smaller than the image clips it.
    Insets insets = getInsets();
    g.drawImage(mBufferedImage, insets.left, insets.top, null);
  }

  @Override
  public void setVisible(boolean b) {
		// Resizes to the current image before showing, so a backing image must exist.
		adjustToImageSize();
		frame.setVisible(b);
  }

  /**
   * Test
   */
  public static void main(String args[]) {
    // Demo: needs the photo named here or in args[0], plus obey.jpg, in the working directory;
    // load throws if either is missing.
    String fileName = "AlanTuring.jpg";
    if (args.length > 0) {
      fileName = args[0];
    }
    //  Load an image from args[0].
    Image ifrm = new Image("Alan", fileName);
    // Paints every pixel black, hiding the loaded photo so later drawings show on black.
    ifrm.fill(0);
    ifrm.setVisible(true);

    // Create a new image
    Image img = new Image("Dessin", 20, 40);
    img.fill(0);
    img.setColor(Color.GRAY);
    img.drawOval(0, 0, 19, 39);
    img.drawLine(0, 10, 19, 10);
    img.setColor(Color.MAGENTA);
    img.drawString("O", 4, 14);

    // Put this image where you want
    int cpt = 1;
    for (int i = 10; i < 400; i += 45) {
      // A new name before each copy gives each of the nine copies its own zone, Dessin1 to
      // Dessin9; reusing one name would replace the previous zone.
      img.name = "Dessin" + cpt++;
      ifrm.drawImage(img, 300, 10 + i);
    }
    
    // Test copyAndResize
    Image original = new Image("Obey", "obey.jpg");
    Image resized = original.copyAndResize("obey-small", 50, 75);
    ifrm.drawImage(resized, 0, 0);

    // Test new methods
    ifrm.setColor(Color.YELLOW);
    ifrm.drawOval(50, 50, 100, 200);
    ifrm.fillOval(75, 75, 50, 100);
    ifrm.setColor(Color.RED);
    ifrm.drawRect(175, 150, 100, 250);
    ifrm.fillRect(200, 175, 50, 125);
    ifrm.setColor(Color.WHITE);
    ifrm.drawLine(50, 50, 200, 175);
    ifrm.setNewFont("Times", "BOLD", 64);
    ifrm.drawString("OBEY", 100, 350);

    // Test security + add exemple listeners
    ifrm.addKeyListener(new KeyListener() {

      @Override
      public void keyTyped(KeyEvent ke) {
        System.err.println("key typed" + ke);
      }

      @Override
      public void keyPressed(KeyEvent ke) {
        System.err.println("key pressed" + ke);
      }

      @Override
      public void keyReleased(KeyEvent ke) {
        System.err.println("key released" + ke);
      }
    });
    // Zone over the filled rectangle drawn above.
    ifrm.addZone("TOTO", 200, 175, 50, 125);
    ifrm.addMouseControler(new MouseController() {

      @Override
      public void mouseEvent(String name, int x, int y, int button, String event) {
        System.err.println("YOP: " + name + "  (" + x + "," + y + ") b=" + button + " event=" + event);
      }
    });
    
    ifrm.addButton("Hello");
    ifrm.addButton("Test");
    ifrm.addButton("Bye bye");
    // Pauses so the three buttons are on screen before Test is removed.
    try {
      Thread.sleep(2000);
    } catch (InterruptedException ex) {
      Logger.getLogger(Image.class.getName()).log(Level.SEVERE, null, ex);
    }
    ifrm.removeButton("Test");
  }
}
