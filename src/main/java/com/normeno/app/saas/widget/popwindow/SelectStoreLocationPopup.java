/*
 * Shows a bottom sheet listing CheckLocationBean entries under a select-all header row. The
 * constructor marks each bean selected when its id matches one in the preselected list, then
 * builds the list. Row taps and header taps flip the beans' selected flags and keep the header
 * checkbox in step. OK collects the selected beans and passes them, with the header state, to the
 * OnLocationConfirmListener; cancel just dismisses. Selection state lives on the bean objects in
 * the caller's list, not in a separate copy.
 */
package com.normeno.app.saas.widget.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normeno.app.saas.R;
import com.normeno.app.saas.bean.check.CheckLocationBean;
import com.normeno.app.saas.widget.popwindow.adapter.StoreLocationAdapter;
import com.normeno.lib.log.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class SelectStoreLocationPopup extends BasePopupWindow {
    private RecyclerView recyclerView;
    private TextView cancelView;
    private TextView okView;
    private CheckBox selectAllBox;
    private StoreLocationAdapter adapter;
    private OnLocationConfirmListener listener;

    private List<CheckLocationBean> locations = new ArrayList<>();

    private List<CheckLocationBean> selectedLocations = new ArrayList<>();

    public SelectStoreLocationPopup(Context context, List<CheckLocationBean> locations, List<CheckLocationBean> selectedLocations) {
        super(context);
        this.locations = locations;
        this.selectedLocations = selectedLocations;
        setContentView(onCreateContentView());
        initViews();
        setPopupGravity(Gravity.BOTTOM);
    }

    public void setListener(OnLocationConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from the bottom, and onCreateDismissAnimation slides it back out the same way.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }

    private void initViews() {
        // Runs first so that the adapter and the header checkbox see the preselected flags.
        markSelected();

        recyclerView = findViewById(R.id.store_location_rv);
        okView = findViewById(R.id.ok);
        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(this::onCancelClick);
        okView.setOnClickListener(this::onOkClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Must follow the recyclerView lookup, since it edits that view's layout params.
        adjustListHeight(7);
        adapter = new StoreLocationAdapter(R.layout.item_pop_store_location, locations);
        // Needs the adapter to exist already, and assigns selectAllBox, which the OK and row-tap
        // handlers read.
        addSelectAllHeader();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemToggled);

    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onOkClick(View view) {
        if (listener != null) {
            List<CheckLocationBean> list = new ArrayList<>();
            for (CheckLocationBean bean : locations) {
                if (bean.isSelected()) {
                    list.add(bean);
                }
            }
            // With nothing selected a toast is shown and the popup stays open.
            if (list.size() == 0){
                ToastUtils.showToast("您还未选择盘点货位");
                return;
            }
            // Example: three beans with two selected give a two-item list while the header box is
            // unchecked, so onConfirm receives those two beans and false.
            dismiss();
            listener.onConfirm(list, selectAllBox.isChecked());
        }
    }

    private void onItemToggled(BaseQuickAdapter adapter, View view, int position) {
        this.adapter.getItem(position).setSelected(!this.adapter.getItem(position).isSelected());
        this.adapter.notifyDataSetChanged();
        // If the tap selects the last unselected bean the header box becomes checked, and any
        // deselection unchecks it.
        if (allSelected(this.adapter.getData())) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
    }

    /**
     * Each bean is first reset to unselected, which clears flags left on the same beans from an
     * earlier popup. Matching uses Objects.equals on ids, so two null ids also match.
     */
    private void markSelected() {
        for (CheckLocationBean locationBean : locations) {
            locationBean.setSelected(false);
            for (CheckLocationBean selectedBean : selectedLocations) {
                if (Objects.equals(locationBean.getId(), selectedBean.getId())) {
                    locationBean.setSelected(true);
                }
            }
        }
    }

    private void addSelectAllHeader() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_pop_store_location, null);
        ConstraintLayout cl = headerView.findViewById(R.id.item_store_cl);
        selectAllBox = headerView.findViewById(R.id.item_store_cb);
        // With no locations allSelected returns true, so the header starts checked.
        if (allSelected(locations)) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
        // The click is attached to the header's layout rather than to the checkbox itself.
        cl.setOnClickListener(this::onSelectAllClick);
        adapter.addHeaderView(headerView);
    }

    /**
     * Flips the box first, then copies its new state onto every bean.
     */
    private void onSelectAllClick(View view) {
        selectAllBox.setChecked(!selectAllBox.isChecked());
        selectAll(selectAllBox);
    }

    private void adjustListHeight(int items) {
        // More than 7 locations pins the list to a fixed height of dp2px(414.0F) so it scrolls. With 7
        // or fewer it keeps its layout height.
        if (locations.size() > 7) {
            ViewGroup.LayoutParams listParams = recyclerView.getLayoutParams();
            listParams.height = com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(414.0F);
            recyclerView.setLayoutParams(listParams);
            recyclerView.requestLayout();
        }
    }

    private void selectAll(CheckBox checkBox) {
        for (CheckLocationBean bean : adapter.getData()) {
            bean.setSelected(checkBox.isChecked());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns false at the first unselected bean and true for an empty list.
     */
    private boolean allSelected(List<CheckLocationBean> locations) {
        for (CheckLocationBean bean : locations) {
            if (!bean.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_store_location);
    }

    public interface OnLocationConfirmListener {
        void onConfirm(List<CheckLocationBean> selectedLocations, boolean isAllLocation);
    }
}
