/*
 * Tests of the QR capture screen and its result list adapter. The first test shows a blank frame,
 * then two generated codes. It checks that the list stays hidden until a code is read, and that a
 * rescan replaces the rows with the new code's type and value. The second builds the adapter
 * directly to check which rows get a section header.
 */
package com.dortazo.wxhf.zxing;

import static com.dortazo.wxhf.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Scanning: the camera (a stand-in) sees a picture; a QR code in it is decoded and listed. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private static Bitmap qr(String text) throws Exception {
        // A 240×240 matrix is flattened row by row into pixels. Index i maps to x = i % 240 and y
        // = i / 240, so i = 481 is (1, 2). Set modules become black.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = m.get(i % 240, i / 240) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
    }

    private static String row(ListView list, int position, int id) {
        return Screens.text(Screens.row(list, position), id);
    }

    @Test
    public void scansAQrCodeAndListsTheResult() throws Exception {
        // An int array starts as all zeros, so every pixel is transparent and there is no code to
        // read. After a second, the list is still gone.
        CameraManager.show(Bitmap.createBitmap(new int[240 * 240], 240, 240, Bitmap.Config.ARGB_8888));
        CaptureActivity screen = Screens.open(CaptureActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.roundList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, list.getVisibility());

        CameraManager.show(qr("MECARD:N:Zhang San;TEL:13800000000;;"));
        await(() -> list.getVisibility() == View.VISIBLE);
        // Row 0 holds the result type, with the barcode format as its section header. The fields
        // follow from row 1.
        assertEquals("ADDRESSBOOK", row(list, 0, R.id.textValue));
        assertEquals("QR_CODE", row(list, 0, R.id.sectionHeader));
        assertEquals("内容", row(list, 1, R.id.qc_relsult_title));
        assertEquals("Zhang San", row(list, 1, R.id.textValue));
        assertEquals("13800000000", row(list, 2, R.id.textValue));

        // The next picture is set before the rescan click, and the viewfinder must show again.
        CameraManager.show(qr("http://www.example.com/ticket?id=42"));
        screen.findViewById(R.id.qc_rescan_button).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewfinder_view).getVisibility());
        await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("URI", row(list, 0, R.id.textValue));
        assertEquals("http://www.example.com/ticket?id=42", row(list, 1, R.id.textValue));
    }

    @Test
    public void rowsPastEveryGroupShowNoHeader() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String value : new String[] {"ADDRESSBOOK", "Zhang San", "13800000000"}) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put(QcRoundListViewAdapter.ROUND_TEXT_1, value);
            rows.add(row);
        }
        // one group of one row and one header: the other two rows are left over
        QcRoundListViewAdapter adapter = new QcRoundListViewAdapter(rows, RuntimeEnvironment.getApplication(),
                Arrays.asList("QR_CODE")) {
            public int numberOfRowsInSection() {
                return 1;
            }

            public int numberOfSectionsInRow(int row) {
                return 1;
            }
        };
        // Position 0 gets the one header in the list. Position 1 lies past the single one-row
        // group and gets an empty header.
        assertEquals("QR_CODE", Screens.text(adapter.getView(0, null, null), R.id.sectionHeader));
        assertEquals("", Screens.text(adapter.getView(1, null, null), R.id.sectionHeader));
    }
}
