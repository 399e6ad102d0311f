/*
 * Static pass-throughs to Context.getSystemService and AppOpsManager. They look up a service by
 * class, map a permission to its app-op name, and note an op on behalf of a proxied package.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsCompat {

   public static <T> T getSystemService(final Context context, final Class<T> service) {
      return context.getSystemService(service);
   }
   public static String permissionToOp(final String permission) {
      return AppOpsManager.permissionToOp(permission);
   }
   public static int noteProxyOp(final AppOpsManager appOps, final String op, final String proxiedPackageName) {
      return appOps.noteProxyOp(op, proxiedPackageName);
   }
   /**
    * Unlike noteProxyOp, this returns the resulting mode instead of throwing when the op is
    * denied.
    */
   public static int noteProxyOpNoThrow(final AppOpsManager appOps, final String op, final String proxiedPackageName) {
      return appOps.noteProxyOpNoThrow(op, proxiedPackageName);
   }
}
