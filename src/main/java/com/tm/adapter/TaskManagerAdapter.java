/*
 * Shows a list of TaskInfo items in a RecyclerView. Each row holder shows the process name, type,
 * formatted RAM usage, package name and uid. Tapping a row shows or hides its details panel,
 * unless the selector's a() returns true, in which case the tap is passed to the selector. A long
 * press starts selection through the activity, the adapter and the selector. Expanded rows are
 * remembered per adapter position in a SparseBooleanArray, so recycled holders restore the right
 * state. The holder's a(boolean) and b(boolean) overrides change the icon.
 */
package com.tm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.activities.TaskManagerActivity;
import com.tm.entities.TaskInfo;
import com.tm.util.ByteFormatter;
import com.tm.view.LabelTextView;

import java.util.ArrayList;
import java.util.List;

public final class TaskManagerAdapter extends RecyclerView.Adapter {

  /**
   * Passed in by the owner. getSelectedItems, the click handlers and enterSelectionMode all
   * delegate to it.
   */
  protected com.a.a.a.b selector;
  protected List items;
  protected TaskManagerActivity activity;
  /**
   * Expanded flag per adapter position. Holders write it in setExpanded and read it back in
   * bindTask, so a row keeps its expanded state after its holder is recycled. A missing position
   * reads as false.
   */
  protected SparseBooleanArray expandedState = new SparseBooleanArray();
  /**
   * Static, so one flag is shared by every adapter instance; it is set by enterSelectionMode.
   */
  static boolean selectionMode = false;

  public TaskManagerAdapter(TaskManagerActivity activity, @NonNull List compList, com.a.a.a.b selector) {
    this.items = compList;
    this.activity = activity;
    this.selector = selector;
  }

  /**
   * Clears expandedState because its keys are positions in the old list and would otherwise expand
   * unrelated rows of the new one.
   */
  public final void setItems(@NonNull List compList) {
    this.items = compList;
    this.expandedState.clear();
  }

  public final List getItems() {
    return this.items;
  }

  /**
   * Maps each Integer from selector.c() to the item at that index, keeping that list's order. For
   * example, [2, 0] yields item 2 and then item 0. Every index must be within items.
   */
  public final List getSelectedItems() {
    List selec = this.selector.c();
    List result = new ArrayList<>(selec.size());
    for (Integer it : (List<Integer>) selec) {
      result.add(items.get(it));
    }
    return result;
  }


  @Override
  public final int getItemCount() {
    return items.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    TaskEntry entry = ((TaskEntry) holder);
    entry.bindTask((TaskInfo) items.get(position));
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.elem_task_manager, parent, false);
    return new TaskEntry(this, view);
  }

  public class TaskEntry extends com.a.a.a.c implements View.OnClickListener,
      View.OnLongClickListener {

    @Bind(R.id.icon)
    ImageView icon;

    @Bind(R.id.process)
    TextView process;

    @Bind(R.id.process_type)
    TextView processType;

    @Bind(R.id.ram_usage)
    TextView ramUsage;

    @Bind(R.id.package_name)
    LabelTextView packageName;

    @Bind(R.id.package_uid)
    LabelTextView uid;

    @Bind(R.id.expanded_info)
    LinearLayout info;

    final TaskManagerAdapter adapter;
    TaskInfo task;
    /**
     * Changed through a(boolean). While true, the icon shows the selection background instead of
     * the app icon.
     */
    boolean selected = false;
    /**
     * Changed through b(boolean). It controls the check mark on the icon.
     */
    boolean checked = false;
    /**
     * The holder's current visibility of the info panel. setExpanded compares against it, so
     * repeated calls with the same value do nothing.
     */
    boolean expanded = false;


    /**
     * Hands the view and the adapter's selector to the superclass, binds the annotated fields
     * through ButterKnife, and registers itself for both click and long click on the whole row.
     */
    public TaskEntry(TaskManagerAdapter adapter, View v) {
      super(v, adapter.selector);
      this.adapter = adapter;
      ButterKnife.bind(this, v);
      v.setOnClickListener(this);
      v.setOnLongClickListener(this);
    }

    /**
     * Does nothing until bindTask has set a task. Selecting a row also collapses it, so a selected
     * row never shows the info panel.
     */
    private void updateIcon() {
      if (task != null) {
        if (selected) {
          icon.setBackgroundResource(R.drawable.selector_task);
          icon.setImageDrawable(null);
          setExpanded(false);
        } else {
          icon.setBackground(null);
          icon.setImageDrawable(task.icon);
        }
        icon.refreshDrawableState();
      }
    }

    /**
     * Marks the icon view selected or not and shows ic_check only while checked. Unchecking clears
     * the image without restoring the app icon.
     */
    private void updateCheckMark() {
      icon.setSelected(checked);
      if (checked) {
        icon.setImageResource(R.drawable.ic_check);
      } else {
        icon.setImageDrawable(null);
      }
    }

    private void setExpanded(boolean newState) {
      if (expanded != newState) {
        expanded = newState;
        if (!expanded) {
          info.setVisibility(View.GONE);
        }
        else {
          info.setVisibility(View.VISIBLE);
        }
        // Stored under the holder's current adapter position, the same key bindTask reads later.
        adapter.expandedState.append(getAdapterPosition(), expanded);
      }
    }

    /**
     * Fills the text views from the task, then refreshes the icon. The check mark is applied only
     * when checked, since updateIcon has already set the image for the unchecked case. Expansion
     * is restored last from expandedState. A holder reused from another row compares its old flag
     * with the stored one, so the panel visibility is corrected.
     */
    public final void bindTask(TaskInfo task) {
      this.task = task;
      process.setText(this.task.processName);
      processType.setText(this.task.processType);
      ramUsage.setText(ByteFormatter.format(adapter.activity, this.task.ramUsage, 0));
      packageName.setText(this.task.packageName);
      uid.setText(String.valueOf(this.task.uid));
      updateIcon();

      if (checked) {
        updateCheckMark();
      }

      setExpanded(adapter.expandedState.get(getAdapterPosition(), false));
    }

    @Override
    public final void a(boolean selected) {
      if (this.selected != selected) {
        this.selected = selected;
        updateIcon();
      }
    }

    @Override
    public final void b(boolean checked) {
      if (this.checked != checked) {
        this.checked = checked;
        updateCheckMark();
        this.adapter.activity.updateSelectionCount();
      }
    }

    @Override
    public void onClick(View view) {
      if (adapter.selector.a()) {
        adapter.selector.b(this);
      } else {
        setExpanded(!expanded);
      }
    }

    @Override
    public boolean onLongClick(View v) {
      boolean selected = false;
      if (!adapter.selector.a()) {
        adapter.activity.startSelection();
        adapter.enterSelectionMode();
        adapter.selector.a(this);
        selected = true;
      }
      return selected;
    }
  }

  /**
   * Sets the shared static flag before calling selector.a(true).
   */
  protected final void enterSelectionMode() {
    selectionMode = true;
    this.selector.a(true);
  }
}
