/*
 * Parcelable pair of a label and a code, written as label then code and read back in the same
 * order. BranchResult parcels a list of these alongside its branches. Instances are filled through
 * the setters or from a parcel.
 */
package com.mitavik.core.branch;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchAlternatives implements Parcelable
{
	public static final Parcelable.Creator<SearchAlternatives> CREATOR = new Parcelable.Creator<SearchAlternatives>()
	{
		public SearchAlternatives createFromParcel(Parcel in)
		{
			return new SearchAlternatives(in);
		}

		public SearchAlternatives[] newArray(int size)
		{
			return new SearchAlternatives[size];
		}
	};

	private String label;

	private String code;

	public SearchAlternatives()
	{
	}

	private SearchAlternatives(Parcel in)
	{
		this.label = in.readString();
		this.code = in.readString();
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.label);
		dest.writeString(this.code);
	}
}
