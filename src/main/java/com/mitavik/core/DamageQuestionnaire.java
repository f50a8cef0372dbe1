/*
 * Holds the answers collected about one piece of damage, along with vehicle, cover, customer and
 * branch details, and carries them between screens as an Android Parcelable. The public
 * constructor marks every coded choice as unset with -1. The private Parcel constructor and
 * writeToParcel must handle the same fields in the same order. The getters turn the integer codes
 * into short string names, and getDescription picks a free-text description by a fixed fallback
 * order.
 */
package com.mitavik.core;

import android.os.Parcel;
import android.os.Parcelable;

import peltalio.commoncode.support.StringUtils;

import java.util.Date;

public class DamageQuestionnaire implements Parcelable {
	/**
	 * These int codes start at -1 (unset). getPositionName, getDamageSizeName, getCoverType and
	 * getRepairTypeName map them to names, while severity is only carried through the parcel.
	 */
	public int position;
	public int damageSize;
	public int coverType;
	public int severity;
	public int repairType;

	public String defaultDescription;
	public String damageDescription;
	public String extraNotes;
	public String customDescription;

	public String vehicleModel;
	public String vehicleMake;

	public String companyName;
	public String companyReference;

	public String leaseCompany;
	public String leaseReference;

	public Date timestamp;
	public String customerFirstName;
	public String customerLastName;
	public String customerEmail;
	public String customerPhone;
	public String customerPostcode;
	public String notes;

	public String accountName;
	public String branchId;
	public String branchName;
	public int locationType;
	public int teamType;

	/**
	 * These three flags have no accessors in this class and are only round-tripped through the
	 * parcel.
	 */
	private boolean sideOpen;
	private boolean wiperOk;
	private boolean insured;

	public DamageQuestionnaire() {
		position = -1;
		damageSize = -1;
		coverType = -1;
		severity = -1;
		repairType = -1;
		// Defaults to the creation time; writeToParcel calls timestamp.getTime(), so this must be
		// non-null whenever the object is parcelled.
		timestamp = new Date();
		notes = "";
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
	 * side only would shift every later value.
	 */
	private DamageQuestionnaire(Parcel in) {
		position = in.readInt();
		damageSize = in.readInt();
		coverType = in.readInt();
		severity = in.readInt();
		vehicleModel = in.readString();
		defaultDescription = in.readString();
		damageDescription = in.readString();
		extraNotes = in.readString();
		customDescription = in.readString();
		repairType = in.readInt();
		// Booleans travel as ints where 0 means true, matching writeToParcel, which writes 0 for
		// true and 1 for false.
		sideOpen = in.readInt() == 0;
		wiperOk = in.readInt() == 0;
		insured = in.readInt() == 0;
		vehicleMake = in.readString();
		companyName = in.readString();
		companyReference = in.readString();
		leaseCompany = in.readString();
		leaseReference = in.readString();
		customerFirstName = in.readString();
		customerLastName = in.readString();
		customerEmail = in.readString();
		customerPhone = in.readString();
		customerPostcode = in.readString();
		timestamp = new Date(in.readLong());
		notes = in.readString();
		accountName = in.readString();
		branchId = in.readString();
		branchName = in.readString();
		locationType = in.readInt();
		teamType = in.readInt();
	}

	public static final Parcelable.Creator<DamageQuestionnaire> CREATOR = new Parcelable.Creator<DamageQuestionnaire>() {
		public DamageQuestionnaire createFromParcel(Parcel in) {
			return new DamageQuestionnaire(in);
		}

		public DamageQuestionnaire[] newArray(int size) {
			return new DamageQuestionnaire[size];
		}
	};

	/**
	 * Precedence is custom text, then damage description, then the default, which may be null.
	 * Blank strings count as absent, so a customDescription of " " falls through. Only the custom
	 * text gets "&" escaped, e.g. "Chip & crack" becomes "Chip &amp; crack".
	 */
	public String getDescription() {
		if (!StringUtils.isBlank(customDescription)) {
			return customDescription.replace("&", "&amp;");
		} else if (!StringUtils.isBlank(damageDescription)) {
			return damageDescription;
		} else {
			return defaultDescription;
		}
	}

	/**
	 * Codes 0 to 2 and 5 map to fixed names, and codes 3 and 4 append the company or lease
	 * details. Any other code, including the unset -1, gives null.
	 */
	public String getCoverType() {
		switch (coverType) {
		default:
			return null;

		case 2:
			return "account";

		case 0:
			return "glass_cover";

		case 1:
			return "no_glass_cover";

		case 3:
			// With companyName "North" and reference "77" this yields "company North -77". A null
			// name adds nothing and an empty reference is skipped, so both missing gives just
			// "company".
			StringBuilder builder = new StringBuilder();

			if (companyName != null) {
				builder.append(" ");
				builder.append(companyName);
			}

			if (companyReference != null && companyReference.length() > 0) {
				builder.append(" -");
				builder.append(companyReference);
			}

			return "company" + builder.toString();

		case 4:
			// Reuses the builder variable declared under case 3, because all cases of a switch
			// share one scope.
			builder = new StringBuilder();

			if (leaseCompany != null) {
				builder.append(" ");
				builder.append(leaseCompany);
			}

			if (leaseReference != null && leaseReference.length() > 0) {
				builder.append(" -");
				builder.append(leaseReference);
			}

			return "lease" + builder.toString();

		case 5:
			return "unsure";
		}
	}

	/**
	 * Unset -1 or any unknown code gives "".
	 */
	public String getPositionName() {
		return position == 0 ? "front" : position == 2 ? "side"
				: position == 1 ? "rear" : "";

	}

	/**
	 * Any code other than 0, 1 or 2, including the unset -1, maps to "unsure" rather than "".
	 */
	public String getDamageSizeName() {
		return damageSize == 1 ? "larger" : damageSize == 0 ? "smaller"
				: damageSize == 2 ? "crack" : "unsure";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Unset -1 or any other code gives "".
	 */
	public String getRepairTypeName() {
		return repairType == 1 ? "replace" : repairType == 0 ? "repair"
				: "";
	}

	/**
	 * Field order must stay identical to the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(position);
		dest.writeInt(damageSize);
		dest.writeInt(coverType);
		dest.writeInt(severity);
		dest.writeString(vehicleModel);
		dest.writeString(defaultDescription);
		dest.writeString(damageDescription);
		dest.writeString(extraNotes);
		dest.writeString(customDescription);
		dest.writeInt(repairType);
		dest.writeInt(sideOpen ? 0 : 1);
		dest.writeInt(wiperOk ? 0 : 1);
		dest.writeInt(insured ? 0 : 1);
		dest.writeString(vehicleMake);
		dest.writeString(companyName);
		dest.writeString(companyReference);
		dest.writeString(leaseCompany);
		dest.writeString(leaseReference);
		dest.writeString(customerFirstName);
		dest.writeString(customerLastName);
		dest.writeString(customerEmail);
		dest.writeString(customerPhone);
		dest.writeString(customerPostcode);
		dest.writeLong(timestamp.getTime());
		dest.writeString(notes);
		dest.writeString(accountName);
		dest.writeString(branchId);
		dest.writeString(branchName);
		dest.writeInt(locationType);
		dest.writeInt(teamType);
	}
}
