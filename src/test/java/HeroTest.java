/*
 * Checks the Hero rules directly on the hero a fresh Game creates, using hand-worked numbers. It
 * covers energy and score on hits, the circle helper, key input, the clamping and shift returned
 * by update, trail easing, and trail drawing through a Graphics stub that records lines.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import org.junit.Before;
import org.junit.Test;

// The rules the jobs rest on, on a Hero as the Game makes it.
public class HeroTest
{
  private Game game;
  private Hero hero;

  @Before
  public void setUp() throws Exception
  {
    Device.setUp();
    this.game = new Game();
    this.hero = this.game.hero;
  }

  @Test
  public void applyHitClampsHealsAndEndsAtZero()
  {
    // Code 99 changes nothing; 26 heals, but energy is capped at 100.
    this.hero.applyHit(99);
    this.hero.applyHit(26);
    assertEquals(100, this.hero.energy);
    assertEquals(0, this.hero.score);
    // A 58 costs 15 energy and scores 50; in godMode it still scores but costs nothing.
    this.hero.applyHit(58);
    assertEquals(85, this.hero.energy);
    assertEquals(50, this.hero.score);
    this.hero.godMode = true;
    this.hero.applyHit(58);
    assertEquals(85, this.hero.energy);
    assertEquals(100, this.hero.score);
    this.hero.godMode = false;
    this.hero.energy = 10;
    // At 10 energy the hit leaves 0 and state 5, and it scores nothing.
    this.hero.applyHit(58);
    assertEquals(0, this.hero.energy);
    assertEquals(5, this.hero.state);
    assertEquals(100, this.hero.score);
  }

  @Test
  public void pointOnCircleOverTheFourQuadrants()
  {
    // Integer results for radius 100 at 30, 120, 210 and 300 degrees; 359 degrees from (10, 46)
    // lands at (110, 48).
    assertArrayEquals(new int[]{86, 52}, Hero.pointOnCircle(0, 0, 100, 30));
    assertArrayEquals(new int[]{-52, 86}, Hero.pointOnCircle(0, 0, 100, 120));
    assertArrayEquals(new int[]{-86, -52}, Hero.pointOnCircle(0, 0, 100, 210));
    assertArrayEquals(new int[]{52, -86}, Hero.pointOnCircle(0, 0, 100, 300));
    assertArrayEquals(new int[]{110, 48}, Hero.pointOnCircle(10, 46, 100, 359));
  }

  @Test
  public void handleInputActsOnlyInTheFallAndHighEnough()
  {
    // Outside the fall, up leaves velY at 0.
    this.hero.handleInput(4);
    assertEquals(0, this.hero.velY);
    this.hero.setState(2);
    this.hero.handleInput(4);
    assertEquals(-(50 >> 2) - 60, this.hero.velY);
    this.hero.screenY = Game.gameHeight;
    // At gameHeight, up gives -(72 >> 3) = -9, and up with fire then gives -(9 >> 1) - 60 = -64.
    this.hero.handleInput(4);
    assertEquals(-(72 >> 3), this.hero.velY);
    this.hero.handleInput(12);
    assertEquals(-(9 >> 1) - 60, this.hero.velY);
    this.hero.handleInput(0);
    assertEquals(64, this.hero.velY);
    // Right sets velX 50 and the mirrored transform 2; left sets -50 and 0.
    this.hero.handleInput(1);
    assertEquals(50, this.hero.velX);
    assertEquals(2, this.hero.direction);
    this.hero.handleInput(2);
    assertEquals(-50, this.hero.velX);
    assertEquals(0, this.hero.direction);
    this.hero.screenY = Game.gameHeight + 1;
    // One pixel lower, input changes neither speed.
    this.hero.handleInput(12);
    assertEquals(-50, this.hero.velX);
    assertEquals(64, this.hero.velY);
  }

  @Test
  public void updateClampsToTheMarginsAndReturnsTheScroll()
  {
    this.hero.setState(2);
    this.hero.velX = -2000;
    // A large leftward speed clamps screenX to 0 and returns a positive shift.
    assertTrue(this.hero.update() > 0);
    assertEquals(0, this.hero.screenX);
    this.game.solids[0][0] = -100;
    this.hero.update();
    // With the backdrop at -100 the left margin becomes 30; moving right then returns -90.
    assertEquals(30, this.hero.screenX);
    this.hero.velX = 2000;
    assertEquals(-90, this.hero.update());
  }

  @Test
  public void updateTrailEasesAQuarterAndStopsWhenDisabled()
  {
    this.hero.fillTrail(100, 0);
    this.hero.updateTrail(60, 40);
    // The next point moves a quarter of the way: 100 + (60 - 100) / 4 = 90 and 0 + 40 / 4 = 10,
    // while the point after it stays put.
    assertArrayEquals(new int[]{90, 10}, this.hero.trail[1]);
    assertArrayEquals(new int[]{100, 0}, this.hero.trail[2]);
    this.hero.fillTrail(0, 600);
    this.hero.updateTrail(40, 640);
    assertArrayEquals(new int[]{10, 600}, this.hero.trail[1]);
    Hero.trailEnabled = false;
    // With trailEnabled false, this call leaves trail[0] at (40, 640).
    this.hero.updateTrail(0, 0);
    Hero.trailEnabled = true;
    assertArrayEquals(new int[]{40, 640}, this.hero.trail[0]);
  }

  /**
   * Records each drawLine with the colour set before it, up to 20 lines.
   */
  private static final class Lines extends Graphics
  {
    private int colour;
    private int count;
    private final int[][] lines = new int[20][];

    public void setColor(int rgb)
    {
      this.colour = rgb;
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
      this.lines[this.count++] = new int[]{this.colour, x1, y1, x2, y2};
    }
  }

  @Test
  public void drawTrailDrawsAlternatingSegmentsOnlyWhenVisible()
  {
    this.hero.fillTrail(100, 0);
    this.hero.updateTrail(60, 40);
    Lines hidden = new Lines();
    Hero.trailVisible = false;
    this.hero.drawTrail(hidden, 10, 20);
    assertEquals(0, hidden.count);
    Lines lines = new Lines();
    Hero.trailVisible = true;
    this.hero.drawTrail(lines, 10, 20);
    // When visible, the trail draws 18 lines, the last in colour 0 from (40, -10) to the given
    // point (10, 20).
    assertEquals(18, lines.count);
    assertArrayEquals(new int[]{0xFBA602, 50, -20, 50, -20}, lines.lines[0]);
    assertArrayEquals(new int[]{0, 40, -10, 10, 20}, lines.lines[17]);
  }
}
