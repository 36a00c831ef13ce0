/**
 * Holds an integer position that can be set outright or shifted by offsets.
 */
public class Entity
{
  public int posX;
  public int posY;

  public void setPosition(int x, int y)
  {
    this.posX = x;
    this.posY = y;
  }

  public void move(int dx, int dy)
  {
    this.posX += dx;
    this.posY += dy;
  }
}
