package com.dranemex.wastickerapps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A sticker's file name and its emoji list, made Parcelable so it can travel inside intents.
 */
public class Sticker implements Parcelable {
	public static final Parcelable.Creator<Sticker> CREATOR = new StickerCreator();


	public String fileName;

	public List<String> emojis;

	public Sticker(String fileName, List<String> emojis) {
		this.fileName = fileName;
		this.emojis = emojis;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fileName and then emojis; the Parcel constructor must read them in this same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.fileName);
		dest.writeStringList(this.emojis);
	}

	/**
	 * Called through StickerCreator; a null emoji list that was written comes back as null.
	 */
	protected Sticker(Parcel in) {
		this.fileName = in.readString();
		this.emojis = in.createStringArrayList();
	}
}
