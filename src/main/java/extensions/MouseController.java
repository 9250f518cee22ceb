/*
 * Receives Image mouse events tagged with zone name or "?".
 */
package extensions;

public interface MouseController {
  public void mouseEvent(String name, int x, int y, int button, String event);
}
