/*
 * Subclasses parcel by writing their Gson JSON as one string and are rebuilt by parsing that
 * string back into the class given to creator. Each subclass that travels in a Bundle needs its
 * own static CREATOR built with creator, because Android looks it up by that field name.
 */
package com.garbetra.lib.api.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garbetra.lib.api.client.ClientRequest;

/**
 * A model that travels in Bundles as its API JSON.
 */
public abstract class JsonParcelable implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ClientRequest.GSON.toJson(this));
	}

	static <T> Creator<T> creator(final Class<T> cls) {
		return new Creator<T>() {
			@Override
			public T createFromParcel(Parcel source) {
				return ClientRequest.GSON.fromJson(source.readString(), cls);
			}

			@Override
			@SuppressWarnings("unchecked")
			public T[] newArray(int size) {
				return (T[]) java.lang.reflect.Array.newInstance(cls, size);
			}
		};
	}
}
