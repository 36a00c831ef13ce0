import java.io.IOException;
import javax.microedition.lcdui.Image;

public class Layer
{
  // frames side by side in one row
  public final Image image;

  /**
   * Loads the named resource. An unreadable resource ends in IOException.
   */
  public Layer(String name) throws IOException
  {
    this.image = Image.createImage(name);
  }
}
