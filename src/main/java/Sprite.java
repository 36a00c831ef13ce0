/*
 * Draws one frame of a horizontal strip image at the entity's position, steps through a chosen
 * frame sequence, and keeps a hitbox that Game uses to test for overlaps.
 */
import javax.microedition.lcdui.Graphics;

public class Sprite extends Entity
{
  private final Layer layer;
  public final int screenWidth;
  public final int screenHeight;
  // the drawRegion transform: 0 as drawn, 2 mirrored
  public int direction;
  private int[] frames;
  private int step;
  private int frame;
  public int boundX, boundY, boundWidth, boundHeight;

  public Sprite(Layer layer, int frameWidth, int frameHeight)
  {
    this.layer = layer;
    this.screenWidth = frameWidth;
    this.screenHeight = frameHeight;
  }

  public final void setFacing(int direction)
  {
    this.direction = direction;
  }

  public final void setFrames(int[] frames)
  {
    this.frames = frames;
    this.step = 0;
    // A null sequence keeps the current frame and makes nextFrame do nothing.
    if (frames != null)
    {
      this.frame = frames[0];
    }
  }

  public final void nextFrame()
  {
    if (this.frames != null)
    {
      // Wraps the step, so a three-frame sequence cycles 0, 1, 2, 0.
      this.step = (this.step + 1) % this.frames.length;
      this.frame = this.frames[this.step];
    }
  }

  public final void setBounds(int x, int y, int width, int height)
  {
    this.boundX = x;
    this.boundY = y;
    this.boundWidth = width;
    this.boundHeight = height;
  }

  public final void paint(Graphics g)
  {
    // Frame 2 of a strip 32 pixels wide is cut from x 64, then drawn with the direction transform.
    g.drawRegion(this.layer.image, this.frame * this.screenWidth, 0, this.screenWidth, this.screenHeight, this.direction, this.posX, this.posY, Graphics.TOP | Graphics.LEFT);
  }
}
