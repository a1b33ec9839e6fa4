/*
 * An actor entry holding a name, a character name, a small image and a code. It is filled from
 * JSON through the SerializedName keys, stored as a Realm object and passed between Android
 * components as a Parcelable. The getters, the parcel writer and the parcel constructor all go
 * through the realmGet$ and realmSet$ accessors instead of touching the fields directly.
 */
package com.jalrazo.yify.controller.data.api.response.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import app.data.realm.movie.ActorBeanRealmProxyInterface;

public class ActorBean extends RealmObject implements Parcelable, ActorBeanRealmProxyInterface {

	public String getActorImdbCode() {
		return realmGet$actorImdbCode();
	}

	public String getActorSmallImage() {
		return realmGet$actorSmallImage();
	}

	public String getCharacterName() {
		return realmGet$characterName();
	}

	public String getName() {
		return realmGet$name();
	}

	/**
	 * Android finds this static field by the name CREATOR and uses it to rebuild ActorBean
	 * objects, and arrays of them, from a Parcel.
	 */
	@SuppressWarnings("CreatorName")
    public static final Parcelable.Creator<ActorBean> CREATOR = new Parcelable.Creator<ActorBean>() {
		@Override public ActorBean createFromParcel(Parcel source) {
			return new ActorBean(source);
		}

		@Override public ActorBean[] newArray(int size) {
			return new ActorBean[ size ];
		}
	};



	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override public int describeContents() {
		return 0;
	}

	/**
	 * The fields are written as name, character name, small image and code. The Parcel constructor
	 * reads them back in exactly this order, so changing one order without the other would put
	 * values into the wrong fields.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(realmGet$name());
		dest.writeString( realmGet$characterName());
		dest.writeString( realmGet$actorSmallImage());
		dest.writeString(realmGet$actorImdbCode() );
	}

	/**
	 * Realm needs a public no-argument constructor to create instances.
	 */
	public ActorBean() {
	}

	public ActorBean(Parcel in) {
		realmSet$name(in.readString());
		realmSet$characterName(in.readString());
		realmSet$actorSmallImage(in.readString());
		realmSet$actorImdbCode(in.readString());
	}
	@SerializedName("name")
	private String name;
	@SerializedName("character_name")
	private String characterName;
	@SerializedName("url_small_image")
	private String actorSmallImage;
	@SerializedName("imdb_code")
	private String actorImdbCode;



    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$characterName() {
        return characterName;
    }

    @Override
    public String realmGet$actorSmallImage() {
        return actorSmallImage;
    }

    @Override
    public String realmGet$actorImdbCode() {
        return actorImdbCode;
    }

    @Override
    public void realmSet$name( String name ) {
        this.name = name;
	}

    @Override
    public void realmSet$characterName(String characterName ) {
        this.characterName = characterName;
	}

    @Override
    public void realmSet$actorSmallImage(String actorSmallImage) {
        this.actorSmallImage = actorSmallImage;
	}

    @Override
    public void realmSet$actorImdbCode(String actorImdbCode) {
        this.actorImdbCode = actorImdbCode;
	}
}
