/*
 * Supplies the binder for TemplateActivity: bind passes the target, finder and source to a new
 * TemplateActivityUnbinder and returns it.
 */
package com.braberia.xposed.fakelocation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TemplateActivity$$ViewBinder<T extends TemplateActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new TemplateActivityUnbinder<>(target, finder, source);
  }
}
