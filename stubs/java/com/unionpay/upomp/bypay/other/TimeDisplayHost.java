// Stand-in for the UnionPay UPOMP plug-in's screen part that shows the time TimeHandler gets.
package com.unionpay.upomp.bypay.other;

import android.widget.TextView;

public class TimeDisplayHost {
	public TextView timeView;
}
