/*
 * Supplies the binder for ShortcutDialogFragment: bind passes the target, finder and source to a
 * new ShortcutDialogFragmentUnbinder and returns it.
 */
package com.braberia.xposed.fakelocation.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ShortcutDialogFragment$$ViewBinder<T extends ShortcutDialogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ShortcutDialogFragmentUnbinder<>(target, finder, source);
  }
}
