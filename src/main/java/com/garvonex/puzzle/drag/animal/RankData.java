/*
 * Extends HistoryData with a rank and a player name, adding both to the parent's ContentValues and
 * Parcel data.
 */
package com.garvonex.puzzle.drag.animal;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class RankData extends HistoryData {
	private  int rank;
	private String player;

	@Override
	public ContentValues toContentValues() {

		ContentValues values = super.toContentValues();
		values.put("rank", rank);
		values.put("player", player);

		return values;
	}

	public static final Parcelable.Creator<HistoryData> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
		    return fromParcel(source);
	    }

		@Override
		public HistoryData[] newArray(int size) {
		    return newArrayOf(size);
	    }

		public HistoryData fromParcel(Parcel in) {
			// The creator always builds a RankData, while newArray returns a HistoryData array.
			return new RankData(in);
		}

		public HistoryData[] newArrayOf(int size) {
			return new HistoryData[size];
		}

	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written after the parent's and in the order the Parcel constructor reads
		// them; changing one order without the other misreads every field after it.
		super.writeToParcel(dest, flags);
		dest.writeInt(rank);
		dest.writeString(player);
	}

	protected RankData() {
		super(0,0,0,0,0);
	}

	protected RankData(Parcel in) {
		super(in);
		rank = in.readInt();
		player = in.readString();
	}
}
