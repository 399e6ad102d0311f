/*
 * Forwards a drag event to the activity so it can request drag-and-drop permissions for that
 * event.
 */
package unnamed;

import android.app.Activity;
import android.view.DragEvent;

public final class DragAndDropCompat {

    public static void requestPermissions(Activity activity, DragEvent event) {
        activity.requestDragAndDropPermissions(event);
    }
}
