/*
 * Wraps one batch of getPowerFailMessage items together with an isNext integer, and is Parcelable
 * so Android can pass it between components. writeToParcel writes the list and then isNext, and
 * CREATOR reads them back in that same order.
 */
package com.dortazo.wxhf.electricity.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PowerFailMessage implements Parcelable
{
	private List<getPowerFailMessage> getPowerFailMessage = null;
	/**
	 * Stays -1 until a parse, a setter or CREATOR fills it.
	 */
	private int isNext = -1;
	
	public List<getPowerFailMessage> getGetPowerFailMessage() {
		return getPowerFailMessage;
	}

	public void setGetPowerFailMessage(
			List<getPowerFailMessage> getPowerFailMessage) {
		this.getPowerFailMessage = getPowerFailMessage;
	}

	public int getIsNext() {
		return isNext;
	}

	public void setIsNext(int isNext) {
		this.isNext = isNext;
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<PowerFailMessage> CREATOR = new Parcelable.Creator(){

		@Override
		public PowerFailMessage createFromParcel(Parcel source) {
			PowerFailMessage power = new PowerFailMessage();
			// readArrayList needs the item class's loader to rebuild each getPowerFailMessage. The
			// list must be read before isNext because a parcel is read in the order it was
			// written.
			power.getPowerFailMessage = source.readArrayList(getPowerFailMessage.class.getClassLoader());
			power.isNext = source.readInt();
			return power;
		}

		@Override
		public PowerFailMessage[] newArray(int size) {
			return new PowerFailMessage[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(getPowerFailMessage);
		dest.writeInt(isNext);
	}
}
