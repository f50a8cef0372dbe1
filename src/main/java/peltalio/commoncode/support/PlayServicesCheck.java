package peltalio.commoncode.support;

import android.content.Context;
import android.content.pm.PackageManager;

public class PlayServicesCheck {
  private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

  /**
   * True when the Google Play services package is not installed or is disabled.
   */
  public static boolean isUnavailable(Context context) {
    try {
      // Flags 0 asks for no extra info. An installed but disabled package also counts as
      // unavailable.
      return !context.getPackageManager().getApplicationInfo(PLAY_SERVICES_PACKAGE, 0).enabled;
    } catch(PackageManager.NameNotFoundException e) {
      return true;
    }
  }
}
