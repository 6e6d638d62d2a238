/*
 * Checks how PayRecordAdapter draws its rows. Each row shows a record's month (ym) and amount
 * (skje) as text. The background depends on position so that the rows form one box: a top piece
 * for the first row, none for the middle, a bottom piece for the last, and a circle when the list
 * holds a single record.
 */
package com.dortazo.wxhf.water;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.water.adapter.PayRecordAdapter;
import com.dortazo.wxhf.water.model.PayRecordModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayRecordAdapterTest {

    private static PayRecordModel record(String month, String amount) {
        PayRecordModel model = new PayRecordModel();
        model.setYm(month);
        model.setSkje(amount);
        return model;
    }

    /**
     * Returns 0 when the row's layout has no background; otherwise it returns the resource id
     * Robolectric recorded when the drawable was created, so the result can be compared with
     * R.drawable ids.
     */
    private static int background(View row) {
        LinearLayout layout = row.findViewById(R.id.water_search_list_item_layout);
        return layout.getBackground() == null ? 0 : shadowOf(layout.getBackground()).getCreatedFromResId();
    }

    @Test
    public void rowsShowMonthAndAmountInBoxesByPosition() {
        List<PayRecordModel> records = new ArrayList<>();
        records.add(record("2026-10", "36.5"));
        records.add(record("2026-11", "41"));
        records.add(record("2026-12", "12"));
        PayRecordAdapter adapter = new PayRecordAdapter(RuntimeEnvironment.getApplication(), records);

        // A null convertView makes every call inflate a new row, so no background is carried over
        // from an earlier position.
        View first = adapter.getView(0, null, null);
        assertEquals("2026-10", ((TextView) first.findViewById(R.id.water_search_list_item_key)).getText().toString());
        assertEquals("36.5", ((TextView) first.findViewById(R.id.water_search_list_item_value)).getText().toString());
        assertEquals(R.drawable.setting_box_top, background(first));
        // The middle of three rows has no background at all.
        assertEquals(0, background(adapter.getView(1, null, null)));
        assertEquals(R.drawable.setting_box_bottom, background(adapter.getView(2, null, null)));

        // subList(0, 1) leaves one record, whose row is both first and last and so gets the circle
        // piece.
        PayRecordAdapter single = new PayRecordAdapter(RuntimeEnvironment.getApplication(), records.subList(0, 1));
        assertEquals(R.drawable.setting_box_circle, background(single.getView(0, null, null)));
    }
}
