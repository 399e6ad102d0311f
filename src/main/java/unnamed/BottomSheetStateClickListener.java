/*
 * A ViewTest that moves the bottom sheet to the state fixed at construction each time it is
 * tested. It ignores the view and always reports true.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetStateClickListener implements ViewTest {
        public final int state;
        public final BottomSheetBehavior behavior;

        public BottomSheetStateClickListener(BottomSheetBehavior behavior, int i) {
            this.behavior = behavior;
            this.state = i;
        }

        @Override
        public final boolean test(View view) {
            this.behavior.setState(this.state);

            return true;
        }
    }
