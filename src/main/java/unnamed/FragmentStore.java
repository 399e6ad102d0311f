/*
 * Tracks fragments in two ways: an ordered added list, and a map of active state records keyed by
 * each fragment's who string. makeActive and makeInactive maintain the map. makeInactive stores
 * null instead of removing the key, so readers must skip or accept null entries. Adds to the added
 * list and copies of it are synchronized on the list itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class FragmentStore {
   public final ArrayList<FragmentRecord> added = new ArrayList<>();
   public final HashMap<String, FragmentStateRecord> active = new HashMap<>();
   public NonConfigStore retainedState;

   /**
    * A duplicate is rejected with IllegalStateException before isAdded is set.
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
      FragmentStateRecord state = this.active.get(who);
      return state != null ? state.fragment : null;
   }

   /**
    * Searches this store's active fragments and, depth first, each one's child manager; who must
    * be non-null.
    */
   public final FragmentRecord findFragmentByWho(String who) {
      for (FragmentStateRecord state : this.active.values()) {
         if (state != null) {
            FragmentRecord fragment = state.fragment;
            if (!who.equals(fragment.who)) {
               fragment = fragment.childManager.fragmentStore.findFragmentByWho(who);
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
      for (FragmentStateRecord state : this.active.values()) {
         // Inactive keys contribute null, so the result can contain nulls.
         fragments.add(state != null ? state.fragment : null);
      }

      return fragments;
   }

   public final ArrayList getActiveStates() {
      ArrayList<FragmentStateRecord> states = new ArrayList<>();
      for (FragmentStateRecord state : this.active.values()) {
         if (state != null) {
            states.add(state);
         }
      }

      return states;
   }

   public final void makeActive(FragmentStateRecord state) {
      FragmentRecord fragment = state.fragment;
      String who = fragment.who;
      // A key that already holds a record is left as is; a key left null by makeInactive is filled
      // again.
      if (this.active.get(who) != null) {
         return;
      }

      this.active.put(fragment.who, state);
      if (FragmentManagerRecord.isLoggingEnabled(2)) {
         fragment.toString();
      }

   }

   public final void makeInactive(FragmentStateRecord state) {
      FragmentRecord fragment = state.fragment;
      // A retained fragment is also dropped from retainedState, which must be set in that case.
      if (fragment.retainInstance) {
         this.retainedState.removeRetainedFragment(fragment);
      }

      // Keeps the key with a null value; if it was already null or absent, nothing more happens.
      if (this.active.put(fragment.who, null) == null) {
         return;
      }

      if (FragmentManagerRecord.isLoggingEnabled(2)) {
         fragment.toString();
      }

   }

   public final List<FragmentRecord> getAddedFragments() {
      // Returns an immutable empty list when nothing is added, otherwise a fresh copy that the
      // caller may change.
      if (this.added.isEmpty()) {
         return Collections.emptyList();
      } else {
         synchronized(this.added) {
            return new ArrayList<>(this.added);
         }
      }
   }
}
