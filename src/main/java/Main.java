/*
 * Starts the game as a MIDlet, making one Game and its loop thread on the first start and setting
 * Game.paused on pause and resume.
 */
import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Main extends MIDlet
{
  private Game game;

  protected void startApp() throws MIDletStateChangeException
  {
    // startApp runs again on resume; this guard keeps a single Game and a single thread.
    if (this.game == null)
    {
      try
      {
        this.game = new Game();
      }
      catch (IOException e)
      {
        throw new MIDletStateChangeException(e.getMessage());
      }

      Display.getDisplay(this).setCurrent(this.game);
      new Thread(this.game).start();
    }

    Game.paused = false;
  }

  protected void pauseApp()
  {
    Game.paused = true;
  }

  protected void destroyApp(boolean unconditional)
  {
  }
}
