/*
 * Resolves the Intent that navigates up from an activity to its parent. findParentIntent first
 * uses the platform's declared parent intent. If there is none, it falls back to
 * findParentActivityName, which reads the manifest parentActivityName or the
 * android.support.PARENT_ACTIVITY meta-data entry. It then looks up the parent's own parent to
 * choose the intent's form.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class ActivityNavigationHelper {

    public static Intent findParentIntent(Activity activity) {
        Intent declared = activity.getParentActivityIntent();
        if (declared != null) {
            return declared;
        }
        String parentName;
        try {
            parentName = findParentActivityName(activity, activity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (parentName == null) {
            return null;
        }
        ComponentName parentComponent = new ComponentName(activity, parentName);
        try {
            // A parent with no parent of its own gets a launcher-style intent (ACTION_MAIN with
            // CATEGORY_LAUNCHER). Any other parent gets a plain component intent.
            if (findParentActivityName(activity, parentComponent) == null) {
                return Intent.makeMainActivity(parentComponent);
            }
            return new Intent().setComponent(parentComponent);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String findParentActivityName(Context context, ComponentName component)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // Lookup flags include meta-data and disabled components
        int flags = 640;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            flags = 269222528;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            flags = 787072;
        }
        ActivityInfo info = pm.getActivityInfo(component, flags);
        String explicit = info.parentActivityName;
        if (explicit != null) {
            return explicit;
        }
        if (info.metaData == null) {
            return null;
        }
        String name = info.metaData.getString("android.support.PARENT_ACTIVITY");
        if (name == null) {
            return null;
        }
        // A name starting with '.' is relative to the package: ".Home" in package a.b becomes
        // "a.b.Home".
        return name.charAt(0) == '.' ? context.getPackageName() + name : name;
    }
}
