package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the added fragments in order and the active states keyed by the fragment's who.
 */
public final class FragmentStore {
   public final ArrayList<FragmentRecord> added = new ArrayList<>();
   public final HashMap<String, androidx.fragment.app.switch_> active = new HashMap<>();
   public NonConfigStore retainedState;

   /**
    * A duplicate add throws. The add is made under the same lock that getAddedFragments copies
    * under.
    */
   public final void addFragment(FragmentRecord fragment) {
      if (this.added.contains(fragment)) {
         throw new IllegalStateException("Fragment already added: " + fragment);
      } else {
         synchronized(this.added) {
            this.added.add(fragment);
         }

         fragment.isAdded = true;
      }
   }

   public final FragmentRecord findActiveFragment(String who) {
      androidx.fragment.app.switch_ state = this.active.get(who);
      return state != null ? state.if__7 : null;
   }

   /**
    * Searches each active fragment, then recursively its child manager's store.
    */
   public final FragmentRecord findFragmentByWho(String who) {
      for (androidx.fragment.app.switch_ state : this.active.values()) {
         if (state != null) {
            FragmentRecord fragment = state.if__7;
            if (!who.equals(fragment.who)) {
               fragment = fragment.childManager.if__11.findFragmentByWho(who);
            }

            if (fragment != null) {
               return fragment;
            }
         }
      }

      return null;
   }

   public final ArrayList getActiveFragments() {
      ArrayList<FragmentRecord> fragments = new ArrayList<>();
      for (androidx.fragment.app.switch_ state : this.active.values()) {
         // Keys made inactive keep a null value, so they appear as null entries here.
         fragments.add(state != null ? state.if__7 : null);
      }

      return fragments;
   }

   public final ArrayList getActiveStates() {
      ArrayList<androidx.fragment.app.switch_> states = new ArrayList<>();
      for (androidx.fragment.app.switch_ state : this.active.values()) {
         if (state != null) {
            states.add(state);
         }
      }

      return states;
   }

   /**
    * The first state registered for a who wins, and later calls for the same who are ignored.
    */
   public final void makeActive(androidx.fragment.app.switch_ state) {
      FragmentRecord fragment = state.if__7;
      String who = fragment.who;
      if (this.active.get(who) != null) {
         return;
      }

      this.active.put(fragment.who, state);
      if (androidx.fragment.app.class_.q(2)) {
         fragment.toString();
      }

   }

   /**
    * A retained fragment is removed from retainedState, which must then be non-null. The key stays
    * with a null value rather than being removed.
    */
   public final void makeInactive(androidx.fragment.app.switch_ state) {
      FragmentRecord fragment = state.if__7;
      if (fragment.retainInstance) {
         this.retainedState.removeRetainedFragment(fragment);
      }

      if (this.active.put(fragment.who, null) == null) {
         return;
      }

      if (androidx.fragment.app.class_.q(2)) {
         fragment.toString();
      }

   }

   public final List<FragmentRecord> getAddedFragments() {
      // An empty store gives an immutable empty list. Otherwise callers get a copy they can
      // iterate while added changes.
      if (this.added.isEmpty()) {
         return Collections.emptyList();
      } else {
         synchronized(this.added) {
            return new ArrayList<>(this.added);
         }
      }
   }
}
