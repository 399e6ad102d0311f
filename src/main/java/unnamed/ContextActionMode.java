/*
 * An ActionMode backed by an ActionBarContextView. Title, subtitle, title-optional hint and custom
 * view are forwarded to that view, while menu events go to the supplied ActionMode.Callback. It
 * owns a MenuBuilder built from the context view's context and registers itself as that menu's
 * callback. Item selections therefore come back through onMenuItemSelected, and mode changes
 * through onMenuModeChange. finish() reports onDestroyActionMode at most once, guarded by the
 * finished flag.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ContextActionMode extends ActionMode implements MenuBuilder.Callback {
  public Context context;
  public ActionBarContextView contextView;
  public ActionMode.Callback callback;
  public MenuBuilder menu;
  public boolean finished;
  public WeakReference<View> customViewRef;

  public ContextActionMode(Context context, ActionBarContextView contextView, ActionMode.Callback callback) {
    this.context = context;
    this.contextView = contextView;
    this.callback = callback;
    MenuBuilder menu = new MenuBuilder(contextView.getContext());
    // Value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, so items without their own setting appear as
    // actions when there is space.
    menu.setDefaultShowAsAction(1);
    this.menu = menu;
    menu.setCallback(this);
  }

  @Override
  public final void setTitle(CharSequence title) {
    contextView.setTitle(title);
  }

  @Override
  public final void setSubtitle(CharSequence subtitle) {
    contextView.setSubtitle(subtitle);
  }

  @Override
  public final void invalidate() {
    callback.onPrepareActionMode(this, menu);
  }

  @Override
  public final void finish() {
    // A repeated finish() returns here, so the callback's destroy hook never runs twice.
    if (finished) {
      return;
    }
    finished = true;
    callback.onDestroyActionMode(this);
  }

  @Override
  public final MenuBuilder getMenu() {
    return menu;
  }

  @Override
  public final CharSequence getTitle() {
    return contextView.getTitle();
  }

  @Override
  public final CharSequence getSubtitle() {
    return contextView.getSubtitle();
  }

  @Override
  public final boolean isTitleOptional() {
    return contextView.isTitleOptional();
  }

  @Override
  public final void setCustomView(View view) {
    contextView.setCustomView(view);
    // Only a weak reference is kept, so getCustomView returns null once the view is collected or
    // was set to null.
    customViewRef = view == null ? null : new WeakReference<>(view);
  }

  @Override
  public final void setSubtitle(int resId) {
    // Resource ids are resolved with the stored context, not the context view's context.
    setSubtitle(context.getString(resId));
  }

  @Override
  public final void setTitle(int resId) {
    setTitle(context.getString(resId));
  }

  @Override
  public final void setTitleOptionalHint(boolean titleOptional) {
    super.setTitleOptionalHint(titleOptional);
    contextView.setTitleOptional(titleOptional);
  }

  @Override
  public final View getCustomView() {
    WeakReference<View> ref = this.customViewRef;
    return ref == null ? null : (View) ref.get();
  }

  @Override
  public final MenuInflater getMenuInflater() {
    // A new inflater is made on each call, bound to the same context as the menu.
    return new SupportMenuInflater(contextView.getContext());
  }

  @Override
  public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
    // The callback's return value is passed back as whether the item click was handled.
    return callback.onActionItemClicked(this, item);
  }

  @Override
  public final void onMenuModeChange(MenuBuilder menu) {
    // A menu change runs prepare again, then opens the overflow menu.
    invalidate();
    contextView.showOverflowMenu();
  }
}
