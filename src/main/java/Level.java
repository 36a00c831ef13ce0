public class Level
{
  public int cameraX;
  public int viewWidth;
  // hit code, x along the backdrop, depth below the platform
  public final int[][] objects =
  {
    {58, 22, 100}, {58, 22, 165}, {58, 22, 230}, {58, 22, 295}, {58, 22, 360}, {58, 22, 425}, {58, 22, 490},
    {58, 22, 555}, {27, 150, 200}, {27, 120, 330}, {26, 70, 420}
  };

  /**
   * Only the width is stored. Every Level has the same fixed object table.
   */
  public Level(int viewWidth)
  {
    this.viewWidth = viewWidth;
  }
}
