package com.braberia.xposed.fakelocation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class MapActivity$$ViewBinder<T extends MapActivity> implements ViewBinder<T> {
  /**
   * Binding and unbinding of the target's views are delegated to MapActivityUnbinder.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new MapActivityUnbinder<>(target, finder, source);
  }
}
