/*
 * Butter Knife view binder for AboutActivity: bind returns a new AboutActivityUnbinder built from
 * the target, finder and source.
 */
package com.braberia.xposed.fakelocation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new AboutActivityUnbinder<>(target, finder, source);
  }
}
