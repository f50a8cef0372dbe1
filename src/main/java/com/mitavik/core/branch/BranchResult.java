/*
 * Carries one branch search outcome between screens as a Parcelable: the SearchModel, the found
 * branches, the alternatives, a more-pages flag, and an optional postcode and location. The error
 * constructor leaves both lists null, while the success constructor stores the lists as given.
 * writeToParcel and the parcel constructor must keep the same field order. The error fields are
 * not parcelled, so an unparcelled copy never reports hasError and always has non-null lists.
 */
package com.mitavik.core.branch;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BranchResult implements Parcelable
{
	public static final Parcelable.Creator<BranchResult> CREATOR = new Parcelable.Creator<BranchResult>()
	{
		public BranchResult createFromParcel(Parcel in)
		{
			return new BranchResult(in);
		}

		public BranchResult[] newArray(int size)
		{
			return new BranchResult[size];
		}
	};

	private final String errorMessage;

	private final Exception error;

	private String postcode;

	private Location location;

	private final SearchModel searchModel;
	
	private final List<Branch> branches;
	
	private final List<SearchAlternatives> alternatives;
	
	private boolean moreAvailable;
	
	public BranchResult(SearchModel searchModel, Exception ex)
	{
		this.searchModel = searchModel;
		this.branches = null;
		this.alternatives = null;
		this.errorMessage = null;
		this.error = ex;
		this.moreAvailable = false;
	}

	public BranchResult(SearchModel searchModel, List<Branch> branches,	List<SearchAlternatives> alternatives, boolean moreAvailable)
	{
		this.searchModel = searchModel;
		this.branches = branches;
		this.alternatives = alternatives;
		this.errorMessage = null;
		this.error = null;
		this.moreAvailable = moreAvailable;
	}

	private BranchResult(Parcel in)
	{
		this.searchModel = in.readParcelable(this.getClass().getClassLoader());
		// The lists start empty and are filled by readTypedList in the order they were written.
		this.branches = new ArrayList<Branch>();
		this.alternatives = new ArrayList<SearchAlternatives>();
		in.readTypedList(branches, Branch.CREATOR);
		in.readTypedList(alternatives, SearchAlternatives.CREATOR);
		this.errorMessage = null;
		this.error = null;
		this.postcode = in.readString();
		// writeToParcel writes "" for a null postcode, so "" read here becomes null again; a
		// postcode that was "" also comes back as null.
		if ("".equals(this.postcode))
		{
			this.postcode = null;
		}
		double lat = in.readDouble();
		if (!Double.isNaN(lat))
		{
			double lng = in.readDouble();
			this.location = new Location("");
			this.location.setLatitude(lat);
			this.location.setLongitude(lng);
		}
		// Any value other than 1 reads as false.
		if (in.readInt() == 1)
		{
			this.moreAvailable = true;
		}
		else
		{
			this.moreAvailable = false;
		}
	}

	public SearchModel getSearchModel()
	{
		return searchModel;
	}
	
	public void setLocation(Location location)
	{
		this.location = location;
	}

	public void setPostcode(String postcode)
	{
		this.postcode = postcode;
	}

	public List<Branch> getBranches()
	{
		return branches;
	}

	public String getErrorMessage()
	{
		return this.errorMessage;
	}

	public String getPostcode()
	{
		return this.postcode;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public Location getLocation()
	{
		return this.location;
	}

	/**
	 * True only for a successful search with no branches; a null list, as from the error
	 * constructor, does not count as empty.
	 */
	public boolean isEmpty()
	{
		return this.branches != null && this.branches.size() == 0;
	}

	public boolean hasError()
	{
		return this.errorMessage != null || this.error != null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(this.searchModel, flags);
		dest.writeTypedList(this.branches);
		dest.writeTypedList(this.alternatives);
		if (this.postcode != null)
		{
			dest.writeString(this.postcode);
		}
		else
		{
			dest.writeString("");
		}
		// The location is written as latitude then longitude, or as a lone NaN when absent; the
		// reader stops after a NaN latitude and leaves location null.
		if (this.location != null)
		{
			dest.writeDouble(this.location.getLatitude());
			dest.writeDouble(this.location.getLongitude());
		}
		else
		{
			dest.writeDouble(Double.NaN);
		}
		if (this.moreAvailable)
		{
			dest.writeInt(1);
		}
		else
		{
			dest.writeInt(0);
		}
	}

	public boolean isMoreAvailable()
	{
		return moreAvailable;
	}
}
