/*
 * Tests Game through keyPressed, keyReleased and direct tick calls, with no loop thread running.
 * Each test turns key actions into key codes, drives ticks, and checks the hero's state, score and
 * energy along with the shared static scroll values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.Test;

// One test a job, driving the Game as Main creates it: its key handlers and the tick its loop calls.
public class GameTest
{
  private Game game;

  @Before
  public void setUp() throws Exception
  {
    Device.setUp();
    this.game = new Game();
  }

  private void press(int action)
  {
    // getKeyCode and the game's getGameAction map back and forth, so each action reaches bit as
    // its matching mask bit.
    this.game.keyPressed(this.game.getKeyCode(action));
  }

  private void release(int action)
  {
    this.game.keyReleased(this.game.getKeyCode(action));
  }

  private void ticks(int count)
  {
    for (int i = 0; i < count; i++)
    {
      this.game.tick();
    }
  }

  /**
   * A count of 0 presses and releases within one tick.
   */
  private void hold(int action, int count)
  {
    this.press(action);
    this.ticks(count);
    this.release(action);
  }

  /**
   * Six ticks of swing, then a fire tap starts the fall.
   */
  private void letGo()
  {
    this.ticks(6);
    this.hold(Canvas.FIRE, 0);
  }

  private void untilOver()
  {
    // The 400-tick cap makes a round that never ends fail the assertion instead of hanging the
    // test.
    for (int i = 0; i < 400 && !this.game.isOver(); i++)
    {
      this.game.tick();
    }

    assertTrue(this.game.isOver());
  }

  @Test
  public void startSwingsOnThePlatform()
  {
    this.ticks(1);
    int x = this.game.hero.screenX;
    this.ticks(1);
    assertEquals(0, this.game.hero.state);
    assertTrue(this.game.hero.screenX != x);
    assertEquals(100, this.game.hero.energy);
    assertEquals(0, this.game.hero.score);
  }

  @Test
  public void releaseScoresOutsideTheMiddleAngles() throws Exception
  {
    // Two ticks leave the angle under 60, where a release scores 250; four ticks put it between 60
    // and 140, which scores nothing.
    this.ticks(2);
    assertTrue(this.game.hero.angle < 60);
    this.hold(Canvas.FIRE, 0);
    assertEquals(2, this.game.hero.state);
    assertEquals(250, this.game.hero.score);
    assertEquals(1, this.game.hero.animId);
    this.game = new Game();
    this.ticks(4);
    assertTrue(this.game.hero.angle >= 60 && this.game.hero.angle <= 140);
    this.hold(Canvas.FIRE, 0);
    assertEquals(0, this.game.hero.score);
    assertEquals(4, this.game.hero.animId);
  }

  @Test
  public void fallSteerAndScrollToTheEnd()
  {
    this.letGo();
    this.ticks(3);
    assertEquals(80, this.game.hero.velY);
    int x = this.game.hero.screenX;
    this.hold(Canvas.LEFT, 2);
    assertTrue(this.game.hero.screenX < x);
    x = this.game.hero.screenX;
    this.ticks(2);
    assertEquals(x, this.game.hero.screenX);
    this.press(Canvas.RIGHT);
    this.ticks(20);
    int backdrop = this.game.solids[0][0];
    this.ticks(1);
    // With right held, the backdrop moves left by 6 per tick, the update's shift divided by 16.
    assertEquals(backdrop - 6, this.game.solids[0][0]);
    // Starting 2 above the minimum, five ticks leave the backdrop clamped at scrollX - 4224.
    this.game.solids[0][0] = Game.scrollX - 4224 + 2;
    this.ticks(5);
    assertEquals(Game.scrollX - 4224, this.game.solids[0][0]);
    assertTrue(this.game.hero.screenX > Game.worldWidth - 30 - this.game.hero.screenWidth);
  }

  @Test
  public void jumpsThroughTheKeyMask()
  {
    this.letGo();
    this.ticks(12);
    this.hold(Canvas.UP, 0);
    // With velY 140, up gives -(140 >> 2) - 60 = -95.
    assertEquals(-(140 >> 2) - 60, this.game.hero.velY);
    this.ticks(3);
    this.press(Canvas.UP);
    int velY = this.game.hero.velY;
    // Up held while fire is pressed sends mask 12, which halves the speed before subtracting 60.
    this.hold(Canvas.FIRE, 0);
    assertEquals(-(Math.abs(velY) >> 1) - 60, this.game.hero.velY);
  }

  @Test
  public void viewFollowsTheFallUntilTheGroundStops()
  {
    this.letGo();
    this.ticks(20);
    int hold = Game.gameHeight - this.game.hero.screenHeight;
    assertEquals(hold, this.game.hero.screenY);
    int scrollY = Game.scrollY;
    this.ticks(1);
    // The view rises by velY >> 4 = 8 per tick while the hero is held at its row.
    assertEquals(scrollY - (140 >> 4), Game.scrollY);
    while (this.game.hero.screenY == hold)
    {
      this.game.tick();
    }

    // Once the hero leaves its row, the ground sits exactly on limitY.
    assertEquals(Game.limitY, this.game.solids[1][1] + Game.scrollY);
  }

  @Test
  public void hitsHurtHealAndEmptyTheEnergy() throws Exception
  {
    this.letGo();
    // Left for nine ticks, then right from tick 27 to 35, steers across objects so that one tick
    // loses energy and another gains it.
    this.hold(Canvas.LEFT, 9);
    boolean hurt = false;
    boolean healed = false;
    for (int i = 0; i < 40; i++)
    {
      if (i == 27)
      {
        this.press(Canvas.RIGHT);
      }
      else if (i == 35)
      {
        this.release(Canvas.RIGHT);
      }

      int energy = this.game.hero.energy;
      this.game.tick();
      if (this.game.hero.energy < energy)
      {
        hurt = this.game.hero.animId == 16;
      }
      else if (this.game.hero.energy > energy)
      {
        healed = this.game.hero.animId == 15 && Game.bonusReady;
      }
    }

    assertTrue(hurt && healed);
    this.game = new Game();
    this.letGo();
    // Staying left keeps the hero in the harm column until its energy reaches 0 and its state is
    // 5.
    this.hold(Canvas.LEFT, 9);
    this.untilOver();
    assertEquals(5, this.game.hero.state);
    assertEquals(0, this.game.hero.energy);
  }

  @Test
  public void ropeCatchesAndAJumpBringsTheHeroBackUp()
  {
    this.letGo();
    assertTrue(Hero.trailVisible);
    // The foot position when the fall starts is where the far end of the trail stays.
    int anchor = this.game.hero.footY;
    int hold = Game.gameHeight - this.game.hero.screenHeight;
    this.ticks(20);
    while (this.game.hero.screenY <= hold)
    {
      this.game.tick();
    }

    // An up tap below the hold row, then ticks until the fall state ends.
    this.hold(Canvas.UP, 0);
    while (this.game.hero.state == 2)
    {
      this.game.tick();
    }

    assertTrue(this.game.hero.screenY - Game.scrollY >= this.game.bounds[1][1]);
    this.ticks(1);
    // The tick after reaching the rope's length shows a negative shake; trail[0] follows the
    // hero's point in world depth while trail[19] stays at the anchor.
    assertTrue(Game.shakeOffset < 0);
    assertEquals(this.game.hero.screenY + 12 - Game.scrollY, this.game.hero.trail[0][1]);
    assertEquals(anchor, this.game.hero.trail[19][1]);
    this.untilOver();
    assertEquals(3, this.game.hero.state);
    assertTrue(this.game.hero.peakY > hold);
  }

  @Test
  public void withNoKeyTheReboundCrashes()
  {
    this.letGo();
    this.untilOver();
    // One tick past the end of a round with no keys pressed gives state 4 and no energy.
    this.ticks(1);
    assertEquals(4, this.game.hero.state);
    assertEquals(0, this.game.hero.energy);
  }

  @Test
  public void fireAfterTheEndStartsTheNextRound()
  {
    this.letGo();
    this.untilOver();
    // Fire after the end runs newRound, which zeroes scrollY and hides the trail.
    this.hold(Canvas.FIRE, 0);
    assertEquals(0, this.game.hero.state);
    assertEquals(100, this.game.hero.energy);
    assertEquals(0, this.game.hero.score);
    assertEquals(0, Game.scrollY);
    assertFalse(Hero.trailVisible);
  }
}
