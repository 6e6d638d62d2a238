/*
 * Declares no members; CardRequestForm keeps an instance as its request field.
 */
package com.unionpay.upomp.bypay.other;

public class EmptyHolder{
	
}
