package com.dranemex.wastickerapps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory behind Sticker.CREATOR, rebuilding a Sticker through its Parcel constructor
 * or allocating an empty array.
 */
final class StickerCreator implements Parcelable.Creator<Sticker> {
	@Override
	public Sticker createFromParcel(Parcel in) {
		return new Sticker(in);
	}

	@Override
	public Sticker[] newArray(int size) {
		return new Sticker[size];
	}
}
