/*
 * A period picker made of a spinner of usage period names with previous and next arrows. Each
 * spinner position goes through adjustPosition to PeriodType.fromPosition, and the resulting type
 * is reported to the UsagePeriodListener. A choice from the spinner calls onPeriodSelected, and
 * the arrows call onNextPeriod or onPreviousPeriod with the type at the current selection. The
 * closed spinner shows a free text, not the selected row. That text is the selected period's name
 * or a date range set through setTimeSpan or setPeriodText. When hideDayPeriod is set, the first
 * name in the list is left out by shifting every position up by one.
 */
package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.PeriodSelectorBinding;
import kotlin.collections.CollectionsKt;

import com.evnedex.widget.R;
import com.lanberio.util.DateFormatUtils;
import com.lanberio.util.TimeSpan;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import model.PeriodType;

public final class PeriodSelectorView extends ConstraintLayout {
    /**
     * Assigned by setupViews during construction; every read throws an uninitialized-property
     * exception if it is still null.
     */
    private PeriodSelectorBinding binding;
    private UsagePeriodAdapter adapter;
    /**
     * May be null, in which case selections and arrow clicks are not reported.
     */
    private UsagePeriodListener listener;
    /**
     * When true, list index 0 is left out. The adapter shows one item fewer, and each position
     * maps to the next index.
     */
    private boolean hideDayPeriod;

    // The views and click handlers that PeriodSelectorView_ViewBinding binds.
    ImageView previousPeriod;
    ImageView nextPeriod;
    Spinner periodTypeSpinner;

    private final class UsagePeriodAdapter extends BaseAdapter {

        /**
         * The period names in the order of R.array.usage_periods; index i maps to
         * PeriodType.fromPosition(i).
         */
        private final List periods;

        /**
         * The text shown in the closed spinner. It is set by selectPosition or setSelectedText,
         * each of which also refreshes the spinner.
         */
        private String selectedText;

        public UsagePeriodAdapter(List periods) {
            super();
            Intrinsics.checkNotNullParameter(periods, "periods");
            this.periods = periods;
        }

        @Override
        public String getItem(int position) {
            // Positions are shifted before the lookup. With hideDayPeriod set, position 0 returns
            // the name at index 1.
            return (String) periods.get(PeriodSelectorView.getAdjustedPosition(PeriodSelectorView.this, position));
        }

        public final void selectPosition(int position) {
            setSelectedText(getItem(position));
        }

        public final void setSelectedText(String selectedText) {
            this.selectedText = selectedText;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            if (PeriodSelectorView.isHideDayPeriod(PeriodSelectorView.this)) {
                // With four names and hideDayPeriod set, the count is 3 and positions 0 to 2 map
                // to indexes 1 to 3.
                return periods.size() - 1;
            }
            return periods.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            // A recycled row is reused and only its text is replaced; a new row is inflated only
            // when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(PeriodSelectorView.this.getContext()).inflate(R.layout.period_dropdown, parent, false);
            }
            TextView dropdownText = convertView.findViewById(R.id.dropdown_text);
            dropdownText.setText(getItem(position));
            Intrinsics.checkNotNull(convertView);
            return convertView;
        }

        /**
         * The closed spinner always shows selectedText, not the item at position, so it can show a
         * date range. The dropdown rows show the period names.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            if (convertView == null) {
                convertView = LayoutInflater.from(PeriodSelectorView.this.getContext()).inflate(R.layout.period_state, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_period_state);
            if (textView != null) {
                textView.setText(selectedText);
            }
            Intrinsics.checkNotNull(convertView);
            return convertView;
        }
    }

    /**
     * Routes every user selection to onPeriodPicked. refreshSpinner detaches it while it changes
     * the selection from code.
     */
    private final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView parent, View view, int position, long id) {
            pickPeriod(PeriodSelectorView.this, position);
        }

        @Override
        public void onNothingSelected(AdapterView adapterView) {
        }
    };

    public PeriodSelectorView(Context context, AttributeSet attributeSet, int defStyle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // The bits of the mask pick defaults. Bit 2 replaces attributeSet with null, and bit 4
        // replaces defStyle with -1. For example, the two-argument constructor passes 4, so it
        // always reaches the three-argument one with defStyle -1.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? -1 : defStyle);
    }


    private final int adjustPosition(int position) {
        return this.hideDayPeriod ? position + 1 : position;
    }

    private final PeriodType getUsagePeriodFromPosition(int position) {
        return PeriodType.fromPosition(adjustPosition(position));
    }

    private final void setupViews(Context context) {
        PeriodSelectorBinding inflated = PeriodSelectorBinding.inflate(LayoutInflater.from(context), this);
        this.binding = inflated;
        String[] stringArray = getResources().getStringArray(R.array.usage_periods);
        // The names are copied into a new list, so the adapter does not hold the resource array
        // itself.
        UsagePeriodAdapter usagePeriodAdapter = new UsagePeriodAdapter(CollectionsKt.listOf(Arrays.copyOf(stringArray, stringArray.length)));
        this.adapter = usagePeriodAdapter;
        PeriodSelectorBinding currentBinding = this.binding;
        PeriodSelectorBinding previousBinding = null;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }
        AppCompatSpinner spinner = currentBinding.periodSpinner;
        spinner.setAdapter(usagePeriodAdapter);
        PeriodSelectorBinding nextBinding = this.binding;
        if (nextBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            nextBinding = null;
        }
        nextBinding.ivNextPeriod.setOnClickListener(view -> onNextClick(PeriodSelectorView.this, view));
        PeriodSelectorBinding boundBinding = this.binding;
        if (boundBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            previousBinding = boundBinding;
        }
        previousBinding.ivPreviousPeriod.setOnClickListener(view -> onPreviousClick(PeriodSelectorView.this, view));
        // Must come after this.adapter and the spinner adapter are set, since refreshSpinner reads
        // both. It selects the last period as the starting state.
        refreshSpinner();
    }

    private static final void onNextClick(PeriodSelectorView periodSelectorView, View view) {
        periodSelectorView.notifyNextPeriod();
    }

    private static final void onPreviousClick(PeriodSelectorView periodSelectorView, View view) {
        periodSelectorView.notifyPreviousPeriod();
    }


    private final void refreshSpinner() {
        UsagePeriodAdapter usagePeriodAdapter = this.adapter;
        if (usagePeriodAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            usagePeriodAdapter = null;
        }
        // The last visible position. With four names it is 3, or 2 when hideDayPeriod is set.
        int count = usagePeriodAdapter.getCount() - 1;
        UsagePeriodAdapter usagePeriodAdapter2 = this.adapter;
        if (usagePeriodAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            usagePeriodAdapter2 = null;
        }
        // Sets the closed text to the last period's name before the spinner position is moved.
        usagePeriodAdapter2.selectPosition(count);
        PeriodSelectorBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }
        ReselectionSpinner spinner = currentBinding.periodSpinner;
        // The listener is removed so that the selection set from code below does not call
        // onPeriodPicked or the UsagePeriodListener. It is then attached again.
        spinner.setOnItemSelectedListener(null);
        spinner.setSelected(false);
        spinner.setSelection(count, false);
        spinner.setOnItemSelectedListener(this.itemSelectedListener);
    }

    private final void onPeriodPicked(int position) {
        UsagePeriodListener currentListener = this.listener;
        if (currentListener != null) {
            // The same position mapping as getUsagePeriodFromPosition. With hideDayPeriod set,
            // position 0 becomes PeriodType.fromPosition(1).
            PeriodType periodType = PeriodType.fromPosition(adjustPosition(position));
            Intrinsics.checkNotNullExpressionValue(periodType, "fromPosition(...)");
            currentListener.onPeriodSelected(periodType);
        }
        UsagePeriodAdapter usagePeriodAdapter = this.adapter;
        if (usagePeriodAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            usagePeriodAdapter = null;
        }
        // Runs after the callback, so any text the listener sets during the call through
        // setPeriodText is replaced by the picked period's name.
        usagePeriodAdapter.selectPosition(position);
    }

    private final void notifyNextPeriod() {
        UsagePeriodListener currentListener = this.listener;
        if (currentListener != null) {
            PeriodSelectorBinding currentBinding = this.binding;
            if (currentBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                currentBinding = null;
            }
            // The type comes from the spinner's current selection, and the selection does not
            // change. Moving to the next span is left to the listener.
            PeriodType usagePeriodFromPosition = getUsagePeriodFromPosition(currentBinding.periodSpinner.getSelectedItemPosition());
            Intrinsics.checkNotNullExpressionValue(usagePeriodFromPosition, "getUsagePeriodFromPosition(...)");
            currentListener.onNextPeriod(usagePeriodFromPosition);
        }
    }

    private final void notifyPreviousPeriod() {
        UsagePeriodListener usagePeriodListener = this.listener;
        if (usagePeriodListener != null) {
            PeriodSelectorBinding currentBinding = this.binding;
            if (currentBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                currentBinding = null;
            }
            // As in notifyNextPeriod, the selection stays as it is; only the listener is told.
            PeriodType usagePeriodFromPosition = getUsagePeriodFromPosition(currentBinding.periodSpinner.getSelectedItemPosition());
            Intrinsics.checkNotNullExpressionValue(usagePeriodFromPosition, "getUsagePeriodFromPosition(...)");
            usagePeriodListener.onPreviousPeriod(usagePeriodFromPosition);
        }
    }

    final void showPrevious() {
        notifyPreviousPeriod();
    }

    final void showNext() {
        notifyNextPeriod();
    }

    public final void setPeriodListener(UsagePeriodListener usagePeriodListener) {
        Intrinsics.checkNotNullParameter(usagePeriodListener, "listener");
        this.listener = usagePeriodListener;
    }

    public final void setNextVisible(boolean visible) {
        PeriodSelectorBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }
        View imageView = currentBinding.ivNextPeriod;
        Intrinsics.checkNotNullExpressionValue(imageView, "ivNextPeriod");
        // INVISIBLE, not GONE, so a hidden arrow keeps its space and the layout does not shift.
        imageView.setVisibility(!visible ? View.INVISIBLE : View.VISIBLE);
    }

    public final void setPreviousVisible(boolean visible) {
        PeriodSelectorBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }
        View imageView = currentBinding.ivPreviousPeriod;
        Intrinsics.checkNotNullExpressionValue(imageView, "ivPreviousPeriod");
        imageView.setVisibility(!visible ? View.INVISIBLE : View.VISIBLE);
    }

    public final void refreshSelectedPeriod() {
        UsagePeriodAdapter usagePeriodAdapter = this.adapter;
        PeriodSelectorBinding checkedBinding = null;
        if (usagePeriodAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            usagePeriodAdapter = null;
        }
        PeriodSelectorBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            checkedBinding = currentBinding;
        }
        // Puts the selected period's name back in the closed spinner, replacing a date range set
        // earlier.
        usagePeriodAdapter.selectPosition(checkedBinding.periodSpinner.getSelectedItemPosition());
    }

    public final void selectFirstPeriod() {
        // Reports position 0 and shows its name but does not call setSelection.
        // getSelectedItemPosition, which the arrows read, keeps its previous value.
        onPeriodPicked(0);
    }

    public final void setPeriodText(String period) {
        Intrinsics.checkNotNullParameter(period, "period");
        UsagePeriodAdapter usagePeriodAdapter = this.adapter;
        if (usagePeriodAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            usagePeriodAdapter = null;
        }
        // Changes only the shown text; the selection and the listener are left alone.
        usagePeriodAdapter.setSelectedText(period);
    }

    /**
     * When isCurrent is true, the period name is shown instead of dates. Otherwise a span whose
     * start and end format to the same date shows a single date; any other span shows the range
     * string.
     */
    public final void setTimeSpan(TimeSpan timeSpan, boolean isCurrent) {
        String periodText;
        Intrinsics.checkNotNullParameter(timeSpan, "timeSpan");
        if (isCurrent) {
            refreshSelectedPeriod();
            return;
        }
        // Both ends are formatted the same way, so two timestamps that fall on the same formatted
        // date compare equal below.
        String startDate = DateFormatUtils.formatDate(getContext(), timeSpan.getStartTs(), 8);
        String endDate = DateFormatUtils.formatDate(getContext(), timeSpan.getEndTs(), 8);
        if (Intrinsics.areEqual(startDate, endDate)) {
            Intrinsics.checkNotNull(startDate);
            periodText = startDate;
        } else {
            // The resource string takes the start and end dates as its two format arguments.
            periodText = getContext().getString(R.string.app_usage_timerange, startDate, endDate);
            Intrinsics.checkNotNull(periodText);
        }
        setPeriodText(periodText);
    }

    public final void setHideDayPeriod(boolean hideDayPeriod) {
        this.hideDayPeriod = hideDayPeriod;
        // The item count changes with this flag, so the spinner is reset to the new last position
        // without notifying the listener.
        refreshSpinner();
    }

    public PeriodSelectorView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public PeriodSelectorView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        // The children and the adapter are built here, so every other method can run once a
        // constructor returns.
        setupViews(context);
    }
    /**
     * Static bridges that let the adapter and the selection listener reach this view's private
     * members.
     */
    public static final void pickPeriod(PeriodSelectorView periodSelectorView, int position) {
        periodSelectorView.onPeriodPicked(position);
    }
    public static final int getAdjustedPosition(PeriodSelectorView periodSelectorView, int position) {
        return periodSelectorView.adjustPosition(position);
    }
    public static final boolean isHideDayPeriod(PeriodSelectorView periodSelectorView) {
        return periodSelectorView.hideDayPeriod;
    }
    /**
     * Receives period changes as PeriodType values mapped from the spinner position.
     */
    public interface UsagePeriodListener {

        void onNextPeriod(PeriodType periodType);

        void onPeriodSelected(PeriodType periodType);

        void onPreviousPeriod(PeriodType periodType);

    }
}
