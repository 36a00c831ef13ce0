/*
 * Runs the game on a canvas whose thread loop calls tick and then repaint every 50 ms. The
 * constructor sizes the view from the canvas, and newRound resets the per-round state and makes a
 * fresh Hero. Each tick moves the hero, pans the backdrop sideways, scrolls the view during the
 * fall, and marks the objects the hero's box overlaps as taken. The key handlers keep a bit mask
 * of held keys. The static fields are shared by every Game, so creating one overwrites the values
 * of the last.
 */
import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Game extends Canvas implements Runnable
{
  public static long gameTime;
  public static boolean paused;
  public static int worldWidth;
  public static int scrollX;
  public static int scrollY;
  public static int limitY;
  public static int floorY;
  public static int gameHeight;
  public static int shakeOffset;
  public static int spawnX;
  public static boolean bonusReady;
  public final Level level;
  public final int[][] bounds;
  public int[][] solids;
  public Hero hero;
  private final Layer layer;
  private boolean[] taken;
  private int keys;

  public Game() throws IOException
  {
    worldWidth = this.getWidth();
    scrollX = worldWidth;
    // Half the canvas height; tick scrolls the view only while the hero's top sits at gameHeight
    // minus its height.
    gameHeight = this.getHeight() / 2;
    floorY = this.getHeight() - 8;
    limitY = floorY;
    spawnX = (worldWidth >> 1) + 16;
    this.level = new Level(worldWidth);
    // the rope's length
    this.bounds = new int[][]{{0, 0}, {4224, 624}};
    this.layer = new Layer("/hero.png");
    this.newRound();
  }

  private void newRound()
  {
    scrollY = 0;
    shakeOffset = 0;
    bonusReady = false;
    Hero.trailVisible = false;
    // the backdrop's x and the ground's depth
    this.solids = new int[][]{{0, 0}, {0, 704}};
    this.taken = new boolean[this.level.objects.length];
    this.keys = 0;
    this.hero = new Hero(this, this.layer, 32, 32);
  }

  public void run()
  {
    while (true)
    {
      this.tick();
      this.repaint();
      try
      {
        Thread.sleep(50L);
      }
      catch (InterruptedException e)
      {
      }
    }
  }

  void tick()
  {
    Hero hero = this.hero;
    gameTime++;
    int dx = hero.update();
    // Backdrop x moves by a sixteenth of the shift the hero returns and stays between scrollX -
    // 4224 and 0; with dx -90, -90 >> 4 floors to -6.
    this.solids[0][0] = Math.max(scrollX - 4224, Math.min(0, this.solids[0][0] + (dx >> 4)));
    // The view scrolls only during the fall, with the hero parked at its hold row, the game not
    // paused and the ground still below limitY; velY 140 lifts the view by 140 >> 4 = 8, and the
    // max stops the ground at limitY.
    if (!paused && hero.state == 2 && hero.screenY == gameHeight - hero.screenHeight && this.solids[1][1] + scrollY > limitY)
    {
      scrollY = Math.max(limitY - this.solids[1][1], scrollY - (hero.velY >> 4));
    }

    // Depth is screen y minus scrollY; reaching the rope's length switches the fall to state 3.
    if (hero.state == 2 && hero.screenY - scrollY >= this.bounds[1][1])
    {
      hero.setState(3);
    }

    int[][] objects = this.level.objects;
    // The state test is checked again on each pass, so a hit that ends the fall stops any further
    // pickups in that tick.
    for (int i = 0; i < objects.length && (hero.state == 2 || hero.state == 3); i++)
    {
      // These are the offsets of the 16-pixel object from the hero's box; they overlap when each
      // offset lies strictly between -16 and the box size.
      int x = this.solids[0][0] + objects[i][1] - hero.screenX - hero.boundX;
      int y = objects[i][2] + scrollY - hero.screenY - hero.boundY;
      if (!this.taken[i] && x < hero.boundWidth && x > -16 && y < hero.boundHeight && y > -16)
      {
        this.taken[i] = true;
        int energy = hero.energy;
        // Whether energy went down or up decides the animation; an unchanged value picks none.
        hero.applyHit(objects[i][0]);
        if (hero.energy < energy)
        {
          hero.setAnimation(11);
        }
        else if (hero.energy > energy)
        {
          hero.setAnimation(14);
          bonusReady = true;
        }
      }
    }

    hero.setPosition(hero.screenX, hero.screenY);
    hero.updateTrail(hero.screenX + hero.screenWidth - 9, hero.screenY + 12 - scrollY);
  }

  boolean isOver()
  {
    Hero hero = this.hero;
    // && binds tighter than ||, so state 4 ends the round on its own, state 5 also needs the hero
    // past the right or bottom edge, and state 3 needs it above the top by its height plus 3.
    return hero.state == 4 || hero.state == 5 && (hero.screenX > worldWidth || hero.screenY > this.getHeight()) || hero.state == 3 && hero.screenY <= -hero.screenHeight - 3;
  }

  protected void paint(Graphics g)
  {
    Hero hero = this.hero;
    int shake = shakeOffset >> 4;
    g.setColor(0x80C0FF);
    g.fillRect(0, 0, worldWidth, this.getHeight());
    g.translate(0, shake);
    int[][] objects = this.level.objects;
    for (int i = 0; i < objects.length; i++)
    {
      if (!this.taken[i])
      {
        // harm red, heal green, points yellow
        g.setColor(objects[i][0] == 58 ? 0xD00000 : objects[i][0] == 26 ? 0x00A000 : 0xF0D000);
        g.fillRect(this.solids[0][0] + objects[i][1], objects[i][2] + scrollY, 16, 16);
      }
    }

    g.setColor(0x806030);
    g.fillRect(0, this.solids[1][1] + scrollY, worldWidth, this.getHeight());
    hero.drawTrail(g, hero.screenX + hero.screenWidth - 9, hero.screenY + 12);
    hero.paint(g);
    // Undoing the shake before the text keeps the score and energy still.
    g.translate(0, -shake);
    g.setColor(0);
    g.drawString("Energy " + hero.energy + (bonusReady ? " +" : ""), 2, 2, Graphics.TOP | Graphics.LEFT);
    g.drawString("Score " + hero.score, worldWidth - 2, 2, Graphics.TOP | Graphics.RIGHT);
    if (this.isOver())
    {
      g.drawString("Score " + hero.score + ", lowest " + hero.peakY, worldWidth >> 1, gameHeight, Graphics.TOP | Graphics.HCENTER);
    }
  }

  protected void keyPressed(int keyCode)
  {
    Hero hero = this.hero;
    int bit = this.bit(keyCode);
    // Fire in the starting state begins the fall and fills the trail from the hero's foot.
    if (hero.state == 0 && bit == 8)
    {
      hero.setState(2);
      Hero.trailVisible = true;
      hero.fillTrail(hero.footX, hero.footY);
    }
    else if (this.isOver())
    {
      if (bit == 8)
      {
        this.newRound();
      }
    }
    else
    {
      // Other keys join the held mask, and the whole mask goes to the hero, so up held with fire
      // arrives as 12.
      this.keys |= bit;
      hero.handleInput(this.keys);
    }
  }

  protected void keyReleased(int keyCode)
  {
    int bit = this.bit(keyCode);
    this.keys &= ~bit;
    // Only the steering keys need stopping on release; up and fire just leave the mask.
    if (bit == 1)
    {
      this.hero.setMovingRight(false);
    }
    else if (bit == 2)
    {
      this.hero.setMovingLeft(false);
    }
  }

  // RIGHT 1, LEFT 2, UP 4, FIRE 8
  private int bit(int keyCode)
  {
    // An unmapped key yields 0, which leaves the mask unchanged.
    switch (this.getGameAction(keyCode))
    {
      case RIGHT:
        return 1;
      case LEFT:
        return 2;
      case UP:
        return 4;
      case FIRE:
        return 8;
      default:
        return 0;
    }
  }
}
