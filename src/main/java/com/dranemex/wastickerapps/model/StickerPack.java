/*
 * Pack record that moves between screens as a Parcelable and is served to WhatsApp by the content
 * provider. The constructor fills the descriptive strings. The store links, the sticker list and
 * the added flag are set afterwards through setters, so a freshly built pack has null links, null
 * stickers and isAdded false. writeToParcel and the Parcel constructor must keep the same field
 * order, or every later field is read into the wrong slot.
 */
package com.dranemex.wastickerapps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerPack implements Parcelable {
	/**
	 * Android needs this public static CREATOR field to rebuild a StickerPack from a Parcel.
	 */
	public static final Parcelable.Creator<StickerPack> CREATOR = new StickerPackCreator();


	/**
	 * Public and mutable; the provider copies them straight into cursor rows.
	 */
	public String identifier;
	public String name;
	public String publisher;
	public String trayImageFile;
	public String publisherEmail;
	public String publisherWebsite;
	public String privacyPolicyWebsite;
	public String licenseAgreementWebsite;
	public String iosAppStoreLink;
	public String androidPlayStoreLink;

	/**
	 * Null until setStickers is called; the provider's sticker query checks for that.
	 */
	private List<Sticker> stickers;
	private boolean isAdded;

	public StickerPack(String identifier, String name, String publisher, String trayImageFile,
					   String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
					   String licenseAgreementWebsite) {
		this.identifier = identifier;
		this.name = name;
		this.publisher = publisher;
		this.trayImageFile = trayImageFile;
		this.publisherEmail = publisherEmail;
		this.publisherWebsite = publisherWebsite;
		this.privacyPolicyWebsite = privacyPolicyWebsite;
		this.licenseAgreementWebsite = licenseAgreementWebsite;
	}

	public void setIsAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}

	/**
	 * Whether WhatsApp reported the pack as added when it was last checked; false until then.
	 */
	public boolean isAdded() {
		return isAdded;
	}

	public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
		this.androidPlayStoreLink = androidPlayStoreLink;
	}

	public void setIosAppStoreLink(String iosAppStoreLink) {
		this.iosAppStoreLink = iosAppStoreLink;
	}

	public void setPrivacyPolicyWebsite(String privacyPolicyWebsite) {
		this.privacyPolicyWebsite = privacyPolicyWebsite;
	}

	public void setStickers(List<Sticker> stickers) {
		this.stickers = stickers;
	}

	public List<Sticker> getStickers() {
		return stickers;
	}

	@Override
	public int describeContents() {
		// The pack holds no file descriptors, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(identifier);
		dest.writeString(name);
		dest.writeString(publisher);
		dest.writeString(trayImageFile);
		dest.writeString(publisherEmail);
		dest.writeString(publisherWebsite);
		dest.writeString(privacyPolicyWebsite);
		dest.writeString(licenseAgreementWebsite);
		dest.writeString(iosAppStoreLink);
		dest.writeString(androidPlayStoreLink);
		// writeTypedList writes a length of -1 for a null list, so a null sticker list comes back
		// as null.
		dest.writeTypedList(stickers);
		// Written as one byte, 1 or 0; on reading, any non-zero byte counts as true.
		dest.writeByte((byte) (isAdded ? 1 : 0));
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected StickerPack(Parcel in) {
		identifier = in.readString();
		name = in.readString();
		publisher = in.readString();
		trayImageFile = in.readString();
		publisherEmail = in.readString();
		publisherWebsite = in.readString();
		privacyPolicyWebsite = in.readString();
		licenseAgreementWebsite = in.readString();
		iosAppStoreLink = in.readString();
		androidPlayStoreLink = in.readString();
		// Sticker.CREATOR rebuilds each element that writeTypedList wrote.
		stickers = in.createTypedArrayList(Sticker.CREATOR);
		isAdded = in.readByte() != 0;
	}
}
