import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

// The MIDlet's own start: its thread runs the loop, so this class runs in a JVM of its own.
public class PauseTest
{
  private static int depth(Game game) throws InterruptedException
  {
    // 300 ms is about six passes of the 50 ms loop.
    Thread.sleep(300L);
    return game.hero.screenY - Game.scrollY;
  }

  @Test
  public void pauseFreezesTheFallAndStartLetsItGoOn() throws Exception
  {
    Device.setUp();
    Main main = new Main();
    main.startApp();
    // game is private, so it is read through reflection.
    Field field = Main.class.getDeclaredField("game");
    field.setAccessible(true);
    Game game = (Game) field.get(main);
    game.keyPressed(game.getKeyCode(Canvas.FIRE));
    Thread.sleep(300L);
    main.pauseApp();
    int paused = depth(game);
    // While paused, the depth stays the same.
    assertEquals(paused, depth(game));
    main.startApp();
    // startApp clears paused, so the fall goes on.
    assertTrue(depth(game) > paused);
  }
}
