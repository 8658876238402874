/* Stand-in for lvfq PickerView's OptionsPickerView (com.lvfq.pickerview), one column only: an
 * AlertDialog listing the items by toString(). Tapping a row closes the dialog and hands the row's
 * index (and the row view) to OnOptionsSelectListener. */
package com.lvfq.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    private final Context context;
    private final List<CharSequence> labels = new ArrayList<>();
    private OnOptionsSelectListener listener;
    private AlertDialog dialog;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> items) {
        labels.clear();
        if (items != null) {
            for (T item : items) {
                labels.add(String.valueOf(item));
            }
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1, labels);
        dialog = new AlertDialog.Builder(context)
                .setAdapter(adapter, null)
                .setNegativeButton("取消", null)
                .create();
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    // Here a single tap on a row picks it and closes the dialog, whereas the
                    // library's picker turns wheels and reports the choice only when its confirm
                    // button is pressed.
                    listener.onOptionsSelect(position, 0, 0, view);
                }
            }
        });
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
