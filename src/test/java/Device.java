/*
 * Installs a windowless emulated device once per JVM so that tests can create canvases and load
 * images. An EmulatorContext supplies a no-UI display, J2SE input, display and fonts, and reads
 * resources from the test class path. The device is then registered and a Main is made the current
 * MIDlet.
 */
import java.io.InputStream;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// A MIDP device without a window, set up the way org.microemu.app.Headless does it.
public final class Device
{
  private static boolean ready;

  /**
   * Each test's setup calls this; the lock and the ready flag make the first call the only one
   * that builds the device.
   */
  public static synchronized void setUp() throws Exception
  {
    if (ready)
    {
      return;
    }

    EmulatorContext context = new EmulatorContext()
    {
      private final DisplayComponent displayComponent = new NoUiDisplayComponent();
      private final InputMethod inputMethod = new J2SEInputMethod();
      private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
      private final FontManager fontManager = new J2SEFontManager();

      public DisplayComponent getDisplayComponent()
      {
        return this.displayComponent;
      }

      public InputMethod getDeviceInputMethod()
      {
        return this.inputMethod;
      }

      public DeviceDisplay getDeviceDisplay()
      {
        return this.deviceDisplay;
      }

      public FontManager getDeviceFontManager()
      {
        return this.fontManager;
      }

      public InputStream getResourceAsStream(String name)
      {
        // Absolute names such as /hero.png resolve on this class's class path.
        return Device.class.getResourceAsStream(name);
      }

      public boolean platformRequest(String url)
      {
        return false;
      }
    };
    DeviceFactory.setDevice(DeviceImpl.create(context, Device.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
    // Images are read through the current MIDlet's class.
    MIDletBridge.setCurrentMIDlet(new Main());
    // Set last, so a failure above leaves it false and the next call tries again.
    ready = true;
  }
}
