/*
 * Maps fully qualified class names to direct constructor calls, returning a new object per call.
 * Names are matched by exact string equality, and the three-argument overload also checks
 * parameter types before casting the arguments.
 */
package sdk.factory;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.renlania.RenlaNiaSDKApi;
import com.lanrato.riversdk.renlania.RenlaNiaSDKApplication;
import com.lanrato.riversdk.renlania.login.view.RenlaNiaLoginView;
import com.lanrato.riversdk.renlania.model.RenlaNiaJSMethod;
import com.lanrato.riversdk.renlania.purchase.view.RenlaNiaPurchaseView;

// Creates SDK objects from their class names without reflection; returns null for unknown names or signatures.
public class ObjectFactory {
  public static Object createInstance(String clsName) {
    if ("com.lanrato.riversdk.renlania.RenlaNiaSDKApplication".equals(clsName)) {
      return new RenlaNiaSDKApplication();
    } else if ("com.lanrato.riversdk.renlania.model.RenlaNiaJSMethod".equals(clsName)) {
      return new RenlaNiaJSMethod();
    } else if ("com.lanrato.riversdk.renlania.RenlaNiaSDKApi".equals(clsName)) {
      return new RenlaNiaSDKApi();
    }
    return null;
  }

  /**
   * Types are compared with ==, so a subclass such as a specific Activity class in paramsClazz[0]
   * does not match. For a matching name, a null paramsClazz throws NullPointerException.
   */
  public static Object createInstance(String clsName, Class<?>[] paramsClazz, Object[] params) {
    if ("com.lanrato.riversdk.renlania.purchase.view.RenlaNiaPurchaseView".equals(clsName)) {
      if (paramsClazz.length == 2) {
        if (Activity.class == paramsClazz[0] && Bundle.class == paramsClazz[1]) {
          // An argument whose runtime type differs from its declared class throws
          // ClassCastException here.
          Activity activity = (Activity) params[0];
          Bundle bundle = (Bundle) params[1];
          return new RenlaNiaPurchaseView(activity, bundle);
        }
      }
    } else if ("com.lanrato.riversdk.renlania.login.view.RenlaNiaLoginView".equals(clsName)) {
      if (paramsClazz.length == 2) {
        if (Activity.class == paramsClazz[0] && Bundle.class == paramsClazz[1]) {
          Activity activity = (Activity) params[0];
          Bundle bundle = (Bundle) params[1];
          return new RenlaNiaLoginView(activity, bundle);
        }
      } else if (paramsClazz.length == 1) {
        if (Activity.class == paramsClazz[0]) {
          Activity activity = (Activity) params[0];
          return new RenlaNiaLoginView(activity);
        }
      }
    }

    // Also reached when the name matches but the signature does not, such as {Activity.class} for
    // the purchase view.
    return null;
  }
}
