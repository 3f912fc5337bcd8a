package com.dranemex.wastickerapps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for StickerPack: it builds one through the Parcel constructor, or makes an
 * array of the requested size.
 */
final class StickerPackCreator implements Parcelable.Creator<StickerPack> {
	@Override
	public StickerPack createFromParcel(Parcel source) {
		return new StickerPack(source);
	}

	@Override
	public StickerPack[] newArray(int size) {
		return new StickerPack[size];
	}
}
