/*
 * Drives the player sprite of a MIDP game through a small state machine: state 0 swings it along
 * an arc computed from an integer sine table, and state 2 applies gravity and sideways motion in
 * fixed point at 16 units per pixel. States 3 to 5 reduce vertical speed each tick, pin the sprite
 * to the floor, or drift it diagonally. update runs once per tick and returns the shared swing
 * value. handleInput answers an integer code with bounces or sideways pushes, applyHit maps codes
 * through three parallel tables to energy and score, and setState and setAnimation choose frame
 * sequences and timing. A 20-point trail eases after a given position for drawing.
 */
import javax.microedition.lcdui.Graphics;

public final class Hero extends Sprite
{
  private Game game;
  /**
   * Kept within 0..100 by applyHit; setState(0) sets it to 100 and state 4 sets it to 0.
   */
  public int energy;
  public int score;
  /**
   * Stores screenY the first time velY goes negative in state 3 while it is still 0; nothing in
   * this class resets it.
   */
  public int peakY;
  private final int groundLevel;
  /**
   * Side margin in pixels: 30 normally, 0 when the state-2 edge test holds. worldX is clamped to
   * it on both sides.
   */
  private int leftBound;
  /**
   * Static, so every Hero shares it. It becomes plus or minus swingRange when a side limit is hit,
   * is cleared by sideways moves and by some state changes, and is returned from update.
   */
  private static int swing;
  /**
   * Speed used by setMovingLeft and setMovingRight. It starts at 50 and becomes 90 after the first
   * state-2 tick.
   */
  private int swingRange;
  /**
   * Values are 0 arc swing, 2 gravity fall, 3 vertical speed reduced each tick, 4 pinned to the
   * floor, 5 diagonal drift; within this class only setState writes it.
   */
  public int state;
  public int screenX;
  public int screenY;
  // fixed-point positions, 16 units per pixel
  private int worldX, worldY;
  public int velX, velY;
  /**
   * Parallel to damageTable and pointsTable: applyHit finds a code's index here and reads that
   * same index from both.
   */
  private static final int[] hitCodes =
  {
    -1, 0, 1, 2, 3, 10, 8, 9, 23, 22, 24, 25, 58, 27, 26, 46, 11, 12, 19, 42, 14, 15, 16
  };
  /**
   * A negative entry adds energy, capped at 100.
   */
  private static final int[] damageTable =
  {
    0, 2, 2, 5, 5, 10, 10, 0, 3, 3, 3, 3, 15, 0, -15, 0, 5, 5, 10, 5, 5, 5, 10
  };
  private static final int[] pointsTable =
  {
    250, 1, 1, 1, 1, 100, 100, 10, 250, 300, 500, 500, 50, 150, 50, 50, 25, 25, 25, 20, 15, 15, 15
  };
  public boolean godMode;
  public boolean grounded;
  /**
   * Game.gameTime when the current animation began; state 2 switches animation once stateDuration
   * ticks have passed since then.
   */
  private long stateStartTime;
  private int stateDuration;
  /**
   * Frames advance only on ticks where gameTime is a multiple of this. Only 1 or 2 is ever
   * assigned, so the modulo never divides by zero.
   */
  private int animInterval;
  public boolean bonusActive;
  public int animId;
  /**
   * Direction of the state-0 swing: true lowers angle, false raises it.
   */
  private boolean rising;
  public int angle;
  public int footX;
  public int footY;
  // sine of 0..89 degrees, scaled to 100
  public static final int[] sineTable =
  {
    2, 4, 5, 7, 9, 11, 12, 14, 16, 17,
    19, 21, 23, 24, 26, 28, 29, 31, 33, 34,
    36, 38, 39, 41, 42, 44, 45, 47, 49, 50,
    52, 53, 55, 56, 57, 59, 60, 62, 63, 64,
    66, 67, 68, 70, 71, 71, 72, 73, 74, 76,
    77, 78, 79, 80, 81, 82, 83, 84, 85, 86,
    87, 88, 88, 89, 90, 91, 91, 92, 93, 93,
    94, 95, 95, 96, 96, 97, 97, 97, 98, 98,
    99, 99, 99, 99, 100, 100, 100, 100, 100, 100
  };
  /**
   * Twenty x,y points with index 0 newest; the last index is neither eased nor drawn.
   */
  public int[][] trail;
  /**
   * Subtracted from every eased y step, pulling trail points toward smaller y.
   */
  public static int trailGravity;
  /**
   * Each update, a point closes a quarter of the gap to its predecessor.
   */
  private static int trailShift = 2;
  public static boolean trailVisible;
  public static boolean trailEnabled = true;

  /**
   * Ends with setState(0), which overrides the energy, score, position and velocity defaults
   * assigned above.
   */
  public Hero(Game game, Layer layer, int frameWidth, int frameHeight)
  {
    super(layer, frameWidth, frameHeight);
    this.energy = 100;
    this.score = 0;
    this.peakY = 0;
    this.groundLevel = Game.gameHeight - screenHeight;
    this.leftBound = 30;
    this.swingRange = 50;
    this.state = 0;
    this.screenX = 0;
    this.screenY = 0;
    this.worldX = 0;
    this.worldY = 0;
    this.velX = 0;
    this.velY = 0;
    this.godMode = false;
    this.grounded = false;
    this.stateStartTime = 0L;
    this.stateDuration = 20;
    this.animInterval = 2;
    this.bonusActive = false;
    this.animId = 0;
    this.rising = true;
    this.angle = 0;
    this.footX = 0;
    this.footY = 0;
    this.trail = new int[20][2];
    this.game = game;
    this.setPosition(screenWidth >> 1, screenWidth >> 1);
    this.setState(0);
    this.setBounds(10, 10, screenWidth - 20, screenHeight - 10);
  }

  /**
   * Unknown codes are ignored. Example: code 10 is index 5, so energy 100 becomes 90 and score
   * rises by 100. Code 26 (damage -15) at energy 95 would give 110, so energy is capped at 100 and
   * no points are added. godMode only skips the subtraction in the middle branch.
   */
  public final void applyHit(int code)
  {
    for (int i = 0; i < hitCodes.length; i++)
    {
      if (hitCodes[i] == code)
      {
        if (this.energy - damageTable[i] > 100)
        {
          this.energy = 100;
        }
        else if (this.energy - damageTable[i] <= 0)
        {
          this.energy = 0;
          this.setState(5);
        }
        else
        {
          if (!this.godMode)
          {
            this.energy -= damageTable[i];
          }

          this.score += pointsTable[i];
        }

        return;
      }
    }

  }

  public final void setMovingLeft(boolean moving)
  {
    if (moving)
    {
      this.setFacing(0);
      swing = 0;
      this.velX = -this.swingRange;
    }
    else
    {
      this.velX = 0;
    }
  }

  public final void setMovingRight(boolean moving)
  {
    if (moving)
    {
      this.setFacing(2);
      swing = 0;
      this.velX = this.swingRange;
    }
    else
    {
      this.velX = 0;
    }
  }

  /**
   * The horizontal push is (velX - swingRange) >> 4, with its sign flipped when velX is
   * non-negative. Example with swingRange 90: velX 0 gives -(-90 >> 4) = 6, and velX -90 gives
   * -180 >> 4 = -12. The vertical step is -((velY - 10) >> 4), so velY 50 gives -2.
   */
  public final void handleInput(int code)
  {
    int dx;
    if (this.worldX >= this.worldX - this.velX)
    {
      dx = -(this.velX - this.swingRange >> 4);
    }
    else
    {
      dx = this.velX - this.swingRange >> 4;
    }

    this.move(dx, -(this.velY - 10 >> 4));
    // Reacts only while in state 2 and no lower than one sprite height below groundLevel.
    if (this.state == 2 && this.screenY <= this.groundLevel + screenHeight)
    {
      switch (code)
      {
        case 0:
        case 8:
        case 9:
        case 10:
          break;
        case 1:
          this.velX = 0;
          this.velY = Math.abs(this.velY);
          this.setMovingRight(true);
          return;
        case 2:
          this.velX = 0;
          this.velY = Math.abs(this.velY);
          this.setMovingLeft(true);
          return;
        // Above groundLevel the bounce is stronger: velY 80 becomes -(80 >> 2) - 60 = -80;
        // otherwise it becomes -(80 >> 3) = -10.
        case 4:
          if (this.screenY <= this.groundLevel)
          {
            this.velY = -(Math.abs(this.velY) >> 2) - 60;
          }
          else
          {
            this.velY = -(Math.abs(this.velY) >> 3);
          }

          this.setAnimation(17);
          return;
        case 5:
          this.velX = 0;
          this.velY = Math.abs(this.velY);
          this.setMovingRight(true);
          return;
        case 6:
          this.velX = 0;
          this.velY = Math.abs(this.velY);
          this.setMovingLeft(true);
          return;
        case 12:
        case 13:
        case 14:
          // Example: velY 80 becomes -(40) - 60 = -100.
          this.velY = -(Math.abs(this.velY) >> 1) - 60;
          this.setAnimation(17);
          return;
        default:
          break;
      }

      // Codes 0, 8, 9, 10 and any unlisted code reach here and make velY non-negative, so
      // gravity's direction resumes.
      this.velY = Math.abs(this.velY);
    }

  }

  /**
   * Duration is reset to 20 and frames are cleared before the switch, so an unlisted id leaves no
   * frame sequence. Ids 11, 15 and 17 keep the previous animInterval. Stamping stateStartTime last
   * restarts the state-2 timer.
   */
  public final void setAnimation(int animation)
  {
    this.stateDuration = 20;
    this.setFrames(null);
    switch (animation)
    {
      case 11:
        this.setFrames(new int[]{9});
        this.stateDuration = 10;
        this.animId = 16;
        break;
      case 12:
        this.setFrames(new int[]{10, 10});
        this.animId = 17;
        this.animInterval = 1;
        break;
      case 13:
      {
        this.setFrames(new int[]{11});
        this.animId = 18;
        int facing;
        // True exactly when velX is positive, barring overflow; the sprite then faces 2, otherwise
        // 0.
        if (this.worldX > this.worldX - this.velX)
        {
          facing = 2;
        }
        else
        {
          facing = 0;
        }

        this.setFacing(facing);
        this.animInterval = 1;
        break;
      }
      case 14:
        this.bonusActive = true;
        this.setFrames(new int[]{8, 2, 8, 2});
        this.animId = 15;
        this.animInterval = 1;
        break;
      case 15:
        this.setFrames(new int[]{2, 2});
        this.animId = 4;
        break;
      case 16:
      {
        this.setFrames(new int[]{3, 4});
        this.animId = 6;
        int facing;
        if (this.worldX > this.worldX - this.velX)
        {
          facing = 2;
        }
        else
        {
          facing = 0;
        }

        this.setFacing(facing);
        this.animInterval = 2;
        break;
      }
      case 17:
        this.setFrames(new int[]{6});
        this.animId = 11;
        this.stateDuration = 5;
        break;
      default:
        break;
    }

    this.stateStartTime = Game.gameTime;
  }

  public final int update()
  {
    switch (this.state)
    {
      case 0:
        // Starting from 0, angle climbs by 16 until it passes 180 (reaching 192), then falls back
        // to 16, so the swing covers 16..192 degrees.
        if (this.angle >= 180)
        {
          this.rising = true;
        }

        if (this.angle <= 20)
        {
          this.rising = false;
        }

        if (this.rising)
        {
          this.angle -= 16;
        }
        else
        {
          this.angle += 16;
        }

        // Screen y grows with sine, so angles below 180 put the sprite below its pivot at height
        // 46; the foot point uses its own pivot at height 58.
        this.screenX = pointOnCircle(this.game.level.cameraX + (this.game.level.viewWidth >> 1) - screenWidth, 46, 15, this.angle)[0];
        this.screenY = pointOnCircle(this.game.level.cameraX + (this.game.level.viewWidth >> 1) - screenWidth, 46, 15, this.angle)[1];
        this.footX = pointOnCircle(this.game.level.cameraX + (this.game.level.viewWidth >> 1) - 9, 58, 15, this.angle)[0];
        this.footY = pointOnCircle(this.game.level.cameraX + (this.game.level.viewWidth >> 1) - 9, 58, 15, this.angle)[1];
        // Shift binds looser than minus: angle 160 gives -(36 << 2) / 3 = -48, and angle 100 gives
        // 32.
        this.velX = -(this.angle - 124 << 2) / 3;
        break;
      case 2:
        if (Game.gameTime >= this.stateStartTime + this.stateDuration)
        {
          // Animation 15 is kept while the hit animation (animId 1) is showing, or while animId 11
          // still has downward velY; otherwise animation 16 starts and the bonus flags are
          // cleared.
          if ((this.animId != 11 || this.velY <= 0) && this.animId != 1)
          {
            this.setAnimation(16);
            Game.bonusReady = false;
            this.stateStartTime = 0L;
            this.bonusActive = false;
          }
          else
          {
            this.setAnimation(15);
          }
        }

        this.worldX += this.velX;
        // The constant 4224 is compared as written; when the test holds, the side margin drops to
        // 0.
        boolean atEdge = this.game.solids[0][0] == 0 && this.screenX <= Game.worldWidth - 30 - screenWidth || this.game.solids[0][0] + 4224 == Game.scrollX && this.screenX >= 30;
        if (atEdge)
        {
          this.leftBound = 0;
        }
        else
        {
          this.leftBound = 30;
        }

        // With leftBound 30, worldX is held at 480 or more and the sprite's left edge at
        // worldWidth - 30 - screenWidth or less.
        if (this.worldX <= this.leftBound << 4)
        {
          this.screenX = this.leftBound;
          this.worldX = this.leftBound << 4;
          swing = this.swingRange;
        }
        else if (this.worldX >= Game.worldWidth - this.leftBound - screenWidth << 4)
        {
          this.screenX = Game.worldWidth - this.leftBound - screenWidth;
          this.worldX = Game.worldWidth - this.leftBound - screenWidth << 4;
          swing = -this.swingRange;
        }
        else
        {
          this.screenX = this.worldX >> 4;
        }

        this.swingRange = 90;
        this.velY += 10;
        this.velY = Math.min(this.velY, 140);
        // Past groundLevel, while the scroll test holds, screenY stays at groundLevel and worldY
        // stops advancing. Below the floor the sprite switches to state 4; while paused, neither
        // the switch nor the integration happens.
        if (this.worldY > this.groundLevel << 4 && this.game.solids[1][1] + Game.scrollY > Game.limitY)
        {
          this.screenY = this.groundLevel;
        }
        else if (this.posY > Game.floorY - screenHeight)
        {
          if (!Game.paused)
          {
            this.setState(4);
          }
        }
        else if (!Game.paused)
        {
          this.worldY += this.velY;
          this.screenY = this.worldY >> 4;
        }

        this.grounded = false;
        break;
      case 3:
        Game.shakeOffset = this.velY < 0 ? 0 : -(this.velY << 1);
        // Once the sprite is more than 3 pixels above the top, movement stops but animation still
        // runs.
        if (this.screenY <= -screenHeight - 3)
        {
          break;
        }

        if (this.posY > Game.floorY - screenHeight && this.game.solids[1][1] + Game.scrollY - Game.limitY <= 0)
        {
          this.setState(4);
        }

        // Speed drops by 10 per tick while the scroll test holds, otherwise by 20.
        if (this.game.solids[1][1] + Game.scrollY <= Game.limitY)
        {
          this.velY -= 10;
        }
        else
        {
          this.velY -= 20;
        }

        if (this.velY < 0 && this.peakY == 0)
        {
          this.peakY = this.screenY;
        }

        this.worldY += this.velY;
        this.screenY = this.worldY >> 4;
        break;
      case 4:
        this.screenY = Game.floorY - screenHeight;
        this.energy = 0;
        break;
      case 5:
        // 150 fixed-point units per axis, about 9.4 pixels per tick.
        this.worldX += 150;
        this.worldY += 150;
        this.screenX = this.worldX >> 4;
        this.screenY = this.worldY >> 4;
    }

    // Facing is chosen from direction for animIds 1, 4, 13, 15 and 17 just before stepping the
    // frame.
    if (Game.gameTime % this.animInterval == 0L)
    {
      switch (this.animId)
      {
        case 1:
        case 4:
        case 13:
          if (this.direction != 1 && this.direction != 3)
          {
            this.setFacing(0);
          }
          else
          {
            this.setFacing(2);
          }

          break;
        case 15:
          if (this.direction == 3)
          {
            this.setFacing(2);
          }
          else
          {
            this.setFacing(0);
          }

          break;
        case 17:
          if (this.direction == 1)
          {
            this.setFacing(2);
          }
          else
          {
            this.setFacing(0);
          }

          break;
      }

      this.nextFrame();
    }

    return swing;
  }

  public final void setState(int newState)
  {
    switch (newState)
    {
      case 0:
        this.energy = 100;
        this.score = 0;
        this.setFrames(new int[]{0});
        this.animId = 0;
        this.setFacing(0);
        this.screenX = Game.spawnX - screenWidth;
        this.screenY = 46;
        this.worldX = 0;
        this.worldY = 0;
        this.velX = 0;
        swing = 0;
        break;
      case 2:
        this.setFrames(null);
        // Leaving the swing outside 60..140 degrees runs applyHit(-1): damage 0, 250 points. It
        // also shows frames 0,1,1,1 for 10 ticks.
        if (this.angle > 140 || this.angle < 60)
        {
          this.applyHit(-1);
          this.setFrames(new int[]{0, 1, 1, 1});
          this.animId = 1;
          this.stateStartTime = Game.gameTime;
          this.stateDuration = 10;
        }
        else
        {
          this.setAnimation(15);
        }

        // Fixed point is seeded from the current pixel position so the fall continues from where
        // the swing left the sprite.
        this.worldX = this.screenX << 4;
        this.worldY = this.screenY << 4;
        this.velY = 50;
        break;
      case 3:
        this.setFrames(new int[]{5});
        this.animId = 9;
        break;
      case 4:
        this.setFrames(new int[]{7, 7});
        this.animId = 13;
        swing = 0;
        break;
      case 5:
        this.setFrames(new int[]{6});
        swing = 0;
    }

    this.state = newState;
  }

  /**
   * Input must be non-negative; a negative value indexes past the table and throws. Mirrors
   * quadrants: sine(100) is sineTable[79] = 98, and sine(200) is -sineTable[20] = -36.
   */
  private static int sine(int degrees)
  {
    if (degrees >= 359)
    {
      degrees = 0;
    }

    if (degrees >= 0 && degrees <= 89)
    {
      return sineTable[degrees];
    }
    else if (degrees > 89 && degrees <= 179)
    {
      return sineTable[179 - degrees];
    }
    else
    {
      return degrees > 179 && degrees <= 269 ? -sineTable[degrees - 180] : -sineTable[359 - degrees];
    }
  }

  /**
   * Same non-negative precondition. cosine(0) is sineTable[89] = 100, and cosine(192) is
   * -sineTable[77] = -97.
   */
  private static int cosine(int degrees)
  {
    if (degrees >= 359)
    {
      return sineTable[89];
    }
    else if (degrees >= 0 && degrees <= 89)
    {
      return sineTable[89 - degrees];
    }
    else if (degrees > 89 && degrees <= 179)
    {
      return -sineTable[degrees - 90];
    }
    else if (degrees <= 179 || degrees > 269)
    {
      return sineTable[degrees - 270];
    }
    else
    {
      return -sineTable[269 - degrees];
    }
  }

  /**
   * Integer division truncates toward zero: radius 15 at 90 degrees gives x offset 15 * -2 / 100 =
   * 0 and y offset 15.
   */
  public static int[] pointOnCircle(int centerX, int centerY, int radius, int degrees)
  {
    int[] point = new int[2];
    point[0] = centerX + radius * cosine(degrees) / 100;
    point[1] = centerY + radius * sine(degrees) / 100;
    return point;
  }

  /**
   * Collapses the trail onto one point, so no segments show until updateTrail spreads it.
   */
  public final void fillTrail(int x, int y)
  {
    for (int i = 0; i < this.trail.length; i++)
    {
      this.trail[i][0] = x;
      this.trail[i][1] = y;
    }

  }

  public final void updateTrail(int x, int y)
  {
    if (!trailEnabled)
    {
      return;
    }

    this.trail[0][0] = x;
    this.trail[0][1] = y;

    // Runs from tail to head, so each point eases toward its predecessor's previous position; only
    // point 1 sees the new head. Example: x 40 toward 20 becomes 40 - (20 >> 2) = 35.
    for (int i = this.trail.length - 2; i > 0; i--)
    {
      this.trail[i][0] -= this.trail[i][0] - this.trail[i - 1][0] >> trailShift;
      // The check reads trail[length-2], which is itself moved on the first pass, so later points
      // see its new x but the same y until it too is eased.
      if (this.trail[this.trail.length - 2][1] < Math.abs(this.game.bounds[1][1]) - Game.gameHeight / 2)
      {
        this.trail[i][1] -= (this.trail[i][1] - this.trail[i - 1][1] >> trailShift) + trailGravity;
      }
    }

  }

  public final void drawTrail(Graphics graphics, int x, int y)
  {
    if (trailVisible)
    {
      for (int i = this.trail.length - 2; i > 0; i--)
      {
        // Segments run from each point to its predecessor, offset so the head lands at x,y, and
        // alternate between 0xFBA602 and black.
        graphics.setColor(i % 2 == 0 ? 0xFBA602 : 0);
        graphics.drawLine(x + this.trail[i][0] - this.trail[0][0], y + this.trail[i][1] - this.trail[0][1], x + this.trail[i - 1][0] - this.trail[0][0], y + this.trail[i - 1][1] - this.trail[0][1]);
      }
    }

  }
}
