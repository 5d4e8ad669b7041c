/*
 * Shows a list of DateItem options from list_popup_date that spans the screen width and closes on
 * an outside tap. The two-argument constructor hands the item list to a PopDateAdapter. A row tap
 * marks that position selected in the adapter, reports the position to the OnDateSelectedListener,
 * then dismisses. getItem reads the same list, so a caller can map the reported position back to
 * its DateItem.
 */
package com.normeno.app.saas.widget.popwindow;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.normeno.app.saas.R;
import com.normeno.app.saas.widget.popwindow.adapter.PopDateAdapter;
import com.normeno.lib.log.DensityUtils;
import com.normeno.lib.widgets.ListDividerDecoration;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class HomeDatePopup extends BasePopupWindow {

    private List<DateItem> items;
    private PopDateAdapter adapter;
    private OnDateSelectedListener listener;

    /**
     * Builds no content view and leaves items null; the list setup happens only in the
     * two-argument constructor.
     */
    public HomeDatePopup(Context context){
        super(context);
    }

    public HomeDatePopup(Context context, List<DateItem> items) {
        super(context);
        this.items = items;
        setContentView(onCreateContentView());
        setAlignBackground(true);
        setOutSideDismiss(true);
        initViews();
        setWidth(DensityUtils.getScreenWidth(context));
    }

    private void initViews(){
        RecyclerView recycler = findViewById(R.id.rv_pop_date);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new ListDividerDecoration(getContext()));

        adapter = new PopDateAdapter(R.layout.item_pop_date, items);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The field is reached through HomeDatePopup.this because the callback parameter
                // named adapter hides it. setListener must be called before the first tap, since
                // the listener is called without a null check.
                HomeDatePopup.this.adapter.setSelectedPosition(position);
                listener.onItemClick(position);
                dismiss();
            }
        });
        recycler.setAdapter(adapter);
    }

    public DateItem getItem(int position){
        return items.get(position);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.list_popup_date);
    }

    @Override
    public void showPopupWindow(View v) {
        super.showPopupWindow(v);
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectedListener{
        void onItemClick(int position);
    }
}
