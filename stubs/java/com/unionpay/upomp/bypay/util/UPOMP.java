// Stand-in for the UnionPay UPOMP plug-in (served by no registry): whether the last payment went
// through; the stand-in never pays, so it stays false.
package com.unionpay.upomp.bypay.util;

public class UPOMP {
	public static boolean payResult;
}
