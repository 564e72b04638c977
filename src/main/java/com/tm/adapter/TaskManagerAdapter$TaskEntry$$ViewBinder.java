/*
 * Binds the seven view fields of a TaskEntry row holder to the views with the matching ids in the
 * inflated row, and sets them back to null on unbind. findRequiredView fails when an id is missing
 * from the layout. castView converts each view to the field's declared type. The quoted text names
 * the field in that failure message.
 */
package com.tm.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.evnedex.widget.R;

public class TaskManagerAdapter$TaskEntry$$ViewBinder implements ButterKnife.ViewBinder<TaskManagerAdapter.TaskEntry> {
  /**
   * Each lookup searches the given source view; every field is found and then cast, in the same
   * order as the fields are declared.
   */
  public void bind(ButterKnife.Finder finder, final TaskManagerAdapter.TaskEntry target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.process, "field 'process'");
    target.process = finder.castView(view, R.id.process, "field 'process'");
    view = finder.findRequiredView(source, R.id.process_type, "field 'processType'");
    target.processType = finder.castView(view, R.id.process_type, "field 'processType'");
    view = finder.findRequiredView(source, R.id.ram_usage, "field 'ramUsage'");
    target.ramUsage = finder.castView(view, R.id.ram_usage, "field 'ramUsage'");
    view = finder.findRequiredView(source, R.id.package_name, "field 'packageName'");
    target.packageName = finder.castView(view, R.id.package_name, "field 'packageName'");
    view = finder.findRequiredView(source, R.id.package_uid, "field 'uid'");
    target.uid = finder.castView(view, R.id.package_uid, "field 'uid'");
    view = finder.findRequiredView(source, R.id.expanded_info, "field 'info'");
    target.info = finder.castView(view, R.id.expanded_info, "field 'info'");
  }

  /**
   * Releases the holder's references to the row views, so stale views are not touched after
   * unbinding.
   */
  public void unbind(TaskManagerAdapter.TaskEntry target) {
    target.icon = null;
    target.process = null;
    target.processType = null;
    target.ramUsage = null;
    target.packageName = null;
    target.uid = null;
    target.info = null;
  }
}
