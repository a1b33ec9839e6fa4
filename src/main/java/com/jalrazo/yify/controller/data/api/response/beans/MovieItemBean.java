/*
 * Holds one movie record that Gson fills from a JSON movie object, that is stored as a Realm
 * object and that is passed between Android components as a Parcelable. Each public getter reads
 * through the matching realmGet$ accessor, and each setter writes through realmSet$, so those
 * accessors are the single route to every field. The Parcel constructor and writeToParcel encode
 * the same fields in the same order. They hand the nested cast and torrent lists to
 * ActorBean.CREATOR and TorrentItemBean.CREATOR. Helpers built on these fields turn screenshot
 * URLs into screen items, join genre names into one string, and pick a torrent either by quality
 * or by a stored hash.
 */
package com.jalrazo.yify.controller.data.api.response.beans;

import android.os.Parcel;
import android.os.Parcelable;

import screen.item.ScreenItemData;
import search.params.TorrentSearchParams;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import app.data.realm.movie.MovieItemBeanRealmProxyInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Strategy used by google's gson. It's used to create a normal object from its json counterpart. You have to specify the
 * name of the fields in your java class in the @SerializedName annotation so that the json deserializer can know which
 * is the match value between the json and your java class.
 */
public class MovieItemBean extends RealmObject implements Comparable, Parcelable, MovieItemBeanRealmProxyInterface {

    public static final String         KEY_ID               = "id";
    public static final String         KEY_IMDB_CODE        = "imdb_code";
    public static final String         KEY_TITLE            = "title";
    public static final String         KEY_URL              = "url";

    @SerializedName ("id")
    private int                        id;

    @SerializedName ("url")
    private String                     webUrl;

    @SerializedName ("imdb_code")
    private String                     imdbId;

    @SerializedName ("title")
    private String                     title;

    @SerializedName ("title_english")
    private String                     titleEnglish;

    @SerializedName ("title_long")
    private String                     titleLong;

    @SerializedName ("slug")
    private String                     slug;

    @SerializedName ("year")
    private int                        releaseYear;

    /**
     * Kept as a double; getDisplayableRating prints it with String.valueOf, so a rating of 7
     * appears as "7.0".
     */
    @SerializedName ("rating")
    private double                     rating;

    @SerializedName ("runtime")
    private long                       runtime;

    //Genre names.
    @SerializedName ("genres")
    private RealmList<String>          genres;

    @SerializedName ("download_count")
    private int                        downloadCount;

    @SerializedName ("like_count")
    private int                        likeCount;

    @SerializedName ("description_intro")
    private String                     descriptionIntro;

    @SerializedName ("summary")
    private String                     summary;

    @SerializedName ("description_full")
    private String                     fullDescription;

    @SerializedName ("synopsis")
    private String                     synopsis;

    @SerializedName ("yt_trailer_code")
    private String                     ytTrailerId;

    @SerializedName ("language")
    private String                     language;

    @SerializedName ("mpa_rating")
    private String                     mpaRating;

    @SerializedName ("background_image")
    private String                     backgroundImage;

    @SerializedName ("background_image_original")
    private String                     backgroundImageOriginal;

    @SerializedName ("small_cover_image")
    private String                     smallCoverImage;

    @SerializedName ("medium_cover_image")
    private String                     mediumCoverImage;

    @SerializedName ("large_cover_image")
    private String                     largeCoverImage;

    @SerializedName ("medium_screenshot_image1")
    private String                     mediumScreenshotImage_1;
    @SerializedName ("medium_screenshot_image2")
    private String                     mediumScreenshotImage_2;
    @SerializedName ("medium_screenshot_image3")
    private String                     mediumScreenshotImage_3;

    @SerializedName ("large_screenshot_image1")
    private String                     largeScreenshotImage_1;
    @SerializedName ("large_screenshot_image2")
    private String                     largeScreenshotImage_2;
    @SerializedName ("large_screenshot_image3")
    private String                     largeScreenshotImage_3;

    /**
     * Actors are parceled with writeTypedList and readTypedList through ActorBean.CREATOR, so
     * ActorBean has to remain Parcelable for this bean to parcel.
     */
    @SerializedName ("cast")
    private RealmList<ActorBean>       cast;

    /**
     * Only read and written here; it travels through the parcel between the cast list and the
     * selected torrent hash.
     */
    @SerializedName ("state")
    private String                     state;

    //Torrents list.
    @SerializedName ("torrents")
    private RealmList<TorrentItemBean> availableTorrents;

    private String                     selectedTorrentHash;

    @SerializedName ("date_uploaded")
    private String                     uploadDate;

    @SerializedName ("date_uploaded_unix")
    private long                       uploadDateInUnix;

    /**
     * Always returns exactly three ScreenItemData entries, in the order screenshot 1, 2, 3. Each
     * entry has a null title and the medium screenshot URL of that index. An entry is added even
     * when its URL is null, so callers can rely on a list of size three.
     */
    public List<ScreenItemData> createMovieDetailsScreenItems() {

        final List<ScreenItemData> gridScreenItemList = new ArrayList<>();

        // - Medium size.
        final String movieName11 = null;
        final String movieImg11 = this.getMediumScreenshotImage_1();
        final ScreenItemData gridItem11 = new ScreenItemData();
        gridItem11.title = movieName11;
        gridItem11.url = movieImg11;
        gridScreenItemList.add(gridItem11);

        final String movieName12 = null;
        final String movieImg12 = this.getMediumScreenshotImage_2();
        final ScreenItemData gridItem12 = new ScreenItemData();
        gridItem12.title = movieName12;
        gridItem12.url = movieImg12;
        gridScreenItemList.add(gridItem12);

        final String movieName13 = null;
        final String movieImg13 = this.getMediumScreenshotImage_3();
        final ScreenItemData gridItem13 = new ScreenItemData();
        gridItem13.title = movieName13;
        gridItem13.url = movieImg13;
        gridScreenItemList.add(gridItem13);

        return gridScreenItemList;
    }

    /**
     * Also returns three entries in screenshot order 1 to 3, but here url holds the large
     * screenshot URL and title holds the medium screenshot URL of the same index. For example,
     * entry 2 pairs large image 2 with medium image 2. Null URLs are kept, not skipped.
     */
    public List<ScreenItemData> createMovieDetailsScreenItemsHighRes() {

        final List<ScreenItemData> gridScreenItemList = new ArrayList<>();

        // - High size.
        final String movieName1 = this.getMediumScreenshotImage_1();
        final String movieImg1 = this.getLargeScreenshotImage_1();
        final ScreenItemData gridItem1 = new ScreenItemData();
        gridItem1.title = movieName1;
        gridItem1.url = movieImg1;
        gridScreenItemList.add(gridItem1);

        final String movieName2 = this.getMediumScreenshotImage_2();
        final String movieImg2 = this.getLargeScreenshotImage_2();
        final ScreenItemData gridItem2 = new ScreenItemData();
        gridItem2.title = movieName2;
        gridItem2.url = movieImg2;
        gridScreenItemList.add(gridItem2);

        final String movieName3 = this.getMediumScreenshotImage_3();
        final String movieImg3 = this.getLargeScreenshotImage_3();
        final ScreenItemData gridItem3 = new ScreenItemData();
        gridItem3.title = movieName3;
        gridItem3.url = movieImg3;
        gridScreenItemList.add(gridItem3);

        return gridScreenItemList;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field on one side only shifts every later read
     * and yields wrong values.
     */
    public MovieItemBean(Parcel parcel_) {
        // When the instance is a Realm-generated proxy subclass, its object context is injected
        // before any realmSet$ call below runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // setId and setTitle end in the same realmSet$ calls as the lines around them, so mixing
        // the two styles does not change what is stored.
        this.setId(parcel_.readInt());
        this.realmSet$webUrl(parcel_.readString());
        this.realmSet$imdbId(parcel_.readString());
        this.setTitle(parcel_.readString());
        this.realmSet$titleEnglish(parcel_.readString());
        this.realmSet$titleLong(parcel_.readString());
        this.realmSet$slug(parcel_.readString());
        this.realmSet$releaseYear(parcel_.readInt());
        this.realmSet$rating(parcel_.readDouble());
        this.realmSet$runtime(parcel_.readLong());
        // A fresh RealmList is assigned before readList because readList appends into an existing
        // list, and the genres field may still be null at this point. The same step precedes the
        // cast and torrent reads.
        this.realmSet$genres(new RealmList<String>());
        parcel_.readList(this.getGenres(), String.class.getClassLoader());
        this.realmSet$downloadCount(parcel_.readInt());
        this.realmSet$likeCount(parcel_.readInt());
        this.realmSet$descriptionIntro(parcel_.readString());
        this.realmSet$summary(parcel_.readString());
        this.realmSet$fullDescription(parcel_.readString());
        this.realmSet$synopsis(parcel_.readString());
        this.setYtTrailerId(parcel_.readString());
        this.realmSet$language(parcel_.readString());
        this.realmSet$mpaRating(parcel_.readString());
        this.realmSet$backgroundImage(parcel_.readString());
        this.realmSet$backgroundImageOriginal(parcel_.readString());
        this.realmSet$smallCoverImage(parcel_.readString());
        this.realmSet$mediumCoverImage(parcel_.readString());
        this.realmSet$largeCoverImage(parcel_.readString());
        this.realmSet$mediumScreenshotImage_1(parcel_.readString());
        this.realmSet$mediumScreenshotImage_2(parcel_.readString());
        this.realmSet$mediumScreenshotImage_3(parcel_.readString());
        this.realmSet$largeScreenshotImage_1(parcel_.readString());
        this.realmSet$largeScreenshotImage_2(parcel_.readString());
        this.realmSet$largeScreenshotImage_3(parcel_.readString());
        this.realmSet$cast(new RealmList<ActorBean>());
        // Reads the actors with ActorBean.CREATOR, matching the writeTypedList call at the same
        // position in writeToParcel.
        parcel_.readTypedList(this.getCast(), ActorBean.CREATOR);
        this.realmSet$state(parcel_.readString());
        // The selected hash sits between state and the torrent list in the stream;
        // setSelectedTorrent only stores the string and does not check it against the torrents
        // read next.
        this.setSelectedTorrent(parcel_.readString());
        this.realmSet$availableTorrents(new RealmList<TorrentItemBean>());
        parcel_.readTypedList(this.getAvailableTorrents(), TorrentItemBean.CREATOR);
        this.realmSet$uploadDate(parcel_.readString());
        this.realmSet$uploadDateInUnix(parcel_.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest_, int flags_) {
        // The write order is the contract with the Parcel constructor: id, text fields, year,
        // rating, runtime, genres, counts, descriptions, trailer, language, images, cast, state,
        // selected hash, torrents, upload date and Unix upload time.
        dest_.writeInt(this.getId());
        dest_.writeString(this.getWebUrl());
        dest_.writeString(this.getImdbId());
        dest_.writeString(this.getTitle());
        dest_.writeString(this.getTitleEnglish());
        dest_.writeString(this.getTitleLong());
        dest_.writeString(this.getSlug());
        dest_.writeInt(this.getReleaseYear());
        dest_.writeDouble(this.getRating());
        dest_.writeLong(this.getRunTime());
        dest_.writeList(this.getGenres());
        dest_.writeInt(this.getDownloadCount());
        dest_.writeInt(this.getLikeCount());
        dest_.writeString(this.getDescriptionIntro());
        dest_.writeString(this.getSummary());
        dest_.writeString(this.getFullDescription());
        dest_.writeString(this.getSynopsis());
        dest_.writeString(this.getYtTrailerId());
        dest_.writeString(this.getLanguage());
        dest_.writeString(this.getMpaRating());
        dest_.writeString(this.getBackgroundImage());
        dest_.writeString(this.getBackgroundImageOriginal());
        dest_.writeString(this.getSmallCoverImage());
        dest_.writeString(this.getMediumCoverImage());
        dest_.writeString(this.getLargeCoverImage());
        dest_.writeString(this.getMediumScreenshotImage_1());
        dest_.writeString(this.getMediumScreenshotImage_2());
        dest_.writeString(this.getMediumScreenshotImage_3());
        dest_.writeString(this.getLargeScreenshotImage_1());
        dest_.writeString(this.getLargeScreenshotImage_2());
        dest_.writeString(this.getLargeScreenshotImage_3());
        dest_.writeTypedList(this.getCast());
        dest_.writeString(this.getState());
        // Reads the hash field directly, where the constructor restores it through
        // setSelectedTorrent; both touch selectedTorrentHash, so the pair stays symmetric.
        dest_.writeString(this.realmGet$selectedTorrentHash());
        dest_.writeTypedList(this.getAvailableTorrents());
        dest_.writeString(this.getUploadDate());
        dest_.writeLong(this.getUploadDateInUnix());
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel. MovieListingsBean
     * passes it to readTypedList to rebuild its movie list, so it must stay public and static.
     */
    public static final Parcelable.Creator<MovieItemBean> CREATOR = new Parcelable.Creator<MovieItemBean>() {
        @Override
        public MovieItemBean createFromParcel(Parcel source) {
            return new MovieItemBean(source);
        }

        @Override
        public MovieItemBean[] newArray(int size) {
            return new MovieItemBean[size];
        }
    };

    /**
     * Used whenever no Parcel is involved, for example when Gson creates the bean. Like the Parcel
     * constructor, it injects the object context first when the instance is a Realm proxy.
     */
    public MovieItemBean() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The result only separates equal ids from different ones. Ids 5 and 5 give 0, ids 5 and 9
     * give 1 whichever side is the receiver, and an argument that is not a MovieItemBean, null
     * included, gives -1.
     */
    @Override
    public int compareTo(Object another_) {

        //Verify an object of the same type is actually being passed as parameter.
        if (!(another_ instanceof MovieItemBean)) {
            //These are different objects!
            return -1;
        }

        final MovieItemBean movieItemObj = (MovieItemBean) another_;
        if (this.getId() == movieItemObj.getId()) {
            //These are equal.
            return 0;
        } else {
            //These aren't.
            return 1;
        }
    }

    @Override
    public String toString() {
        // Returns titleLong as stored, so the result is null when the JSON carried no title_long.
        return this.getTitleLong();
    }

    /**
     * @return A list of current available torrents for this file.
     */
    public List<TorrentItemBean> getAvailableTorrents() {
        // Returns the list held by this bean rather than a copy, so changes made through the
        // result change this bean's torrents.
        return this.realmGet$availableTorrents();
    }

    /**
     * @return The torrent item matching the given quality.
     */
    public TorrentItemBean findTorrentItemBean(final TorrentSearchParams.Quality torrentQuality_) {

        // A bean whose JSON had no torrents key keeps a null list, so the search returns null
        // before iterating.
        if (this.realmGet$availableTorrents() == null) {
            return null;
        }

        // A linear scan in list order returns the first torrent whose getQuality() equals
        // torrentQuality_.toString(), ignoring case. With two torrents of the same quality, the
        // earlier one wins. Null comes back when none match.
        for (final TorrentItemBean torrentIt : this.realmGet$availableTorrents()) {

            if (torrentIt.getQuality().equalsIgnoreCase(torrentQuality_.toString())) {
                return torrentIt;
            }
        }

        return null;
    }

    /**
     * @return The first available torrent for this file.
     */
    public TorrentItemBean findLowestQualityTorrentItemBean() {

        // Qualities are tried in the fixed order 720p, 1080p, 3D, and the first one
        // findTorrentItemBean finds is returned. For example, a list holding only 1080p and 3D
        // gives the 1080p torrent. The result is null when the list is null or none of these three
        // qualities is present, even if torrents of other qualities exist.
        if (this.realmGet$availableTorrents() == null) {
            return null;
        }

        TorrentItemBean torrentItem = null;

        //First: try to get low definition content.
        torrentItem = this.findTorrentItemBean(TorrentSearchParams.Quality._720P);
        if (torrentItem != null) {
            return torrentItem;
        }

        //Second: Try to get high definition content.
        torrentItem = this.findTorrentItemBean(TorrentSearchParams.Quality._1080P);
        if (torrentItem != null) {
            return torrentItem;
        }

        //Last: try to get 3D content.
        torrentItem = this.findTorrentItemBean(TorrentSearchParams.Quality._3D);
        return torrentItem;
    }

    public String getBackgroundImage() {
        return this.realmGet$backgroundImage();
    }

    public String getBackgroundImageOriginal() {
        return this.realmGet$backgroundImageOriginal();
    }

    public List<ActorBean> getCast() {
        return this.realmGet$cast();
    }

    public String getDescriptionIntro() {
        return this.realmGet$descriptionIntro();
    }

    /**
     * Converts with String.valueOf, so 6.5 becomes "6.5" and 8.0 becomes "8.0", with no rounding
     * or padding.
     */
    public String getDisplayableRating() {
        return String.valueOf(this.getRating());
    }

    public int getDownloadCount() {
        return this.realmGet$downloadCount();
    }

    public String getFullDescription() {
        return this.realmGet$fullDescription();
    }

    /**
     * The separator starts empty and becomes " / " after the first genre, so none leads or trails.
     * ["Action", "Drama"] gives "Action / Drama", a single genre gives just that name, and a null
     * or empty list gives "".
     */
    public String getGenreListAsString() {
        final StringBuilder genreBuilder = new StringBuilder();

        String separator = "";
        if (this.realmGet$genres() != null) {
            for (final String genreIt : this.realmGet$genres()) {
                genreBuilder.append(separator);
                genreBuilder.append(genreIt);
                separator = " / ";
            }
        }

        return genreBuilder.toString();
    }

    /**
     * @return The list of genres.
     */
    public List<String> getGenres() {
        return this.realmGet$genres();
    }

    public int getId() {
        return this.realmGet$id();
    }

    public String getImdbId() {
        return this.realmGet$imdbId();
    }

    public String getLanguage() {
        return this.realmGet$language();
    }

    public String getLargeCoverImage() {
        return this.realmGet$largeCoverImage();
    }

    public String getLargeScreenshotImage_1() {
        return this.realmGet$largeScreenshotImage_1();
    }

    public String getLargeScreenshotImage_2() {
        return this.realmGet$largeScreenshotImage_2();
    }

    public String getLargeScreenshotImage_3() {
        return this.realmGet$largeScreenshotImage_3();
    }

    public int getLikeCount() {
        return this.realmGet$likeCount();
    }

    /**
     * Decimal text of the like count; 1203 becomes "1203".
     */
    public String getLikeCountString() {
        return String.valueOf(this.realmGet$likeCount());
    }

    public String getMediumCoverImage() {
        return this.realmGet$mediumCoverImage();
    }

    public String getMediumScreenshotImage_1() {
        return this.realmGet$mediumScreenshotImage_1();
    }

    public String getMediumScreenshotImage_2() {
        return this.realmGet$mediumScreenshotImage_2();
    }

    public String getMediumScreenshotImage_3() {
        return this.realmGet$mediumScreenshotImage_3();
    }

    public String getMpaRating() {
        return this.realmGet$mpaRating();
    }

    public double getRating() {
        return this.realmGet$rating();
    }

    public int getReleaseYear() {
        return this.realmGet$releaseYear();
    }

    /**
     * Decimal text of the year; 0 becomes "0" when the JSON had no year.
     */
    public String getReleaseYearString() {
        return String.valueOf(this.realmGet$releaseYear());
    }

    public long getRunTime() {
        return this.realmGet$runtime();
    }

    /**
     * Returns the torrent whose getHash() equals the stored selectedTorrentHash, using
     * case-sensitive equals, and takes the first match in list order. The result is null when the
     * list is null, when no hash matches, or when nothing was selected, since equals against a
     * null hash is false.
     */
    public TorrentItemBean getSelectedTorrent() {

        if (this.realmGet$availableTorrents() == null) {
            return null;
        }

        for (final TorrentItemBean torrentIterator : this.realmGet$availableTorrents()) {
            if (torrentIterator.getHash().equals(this.realmGet$selectedTorrentHash())) {
                return torrentIterator;
            }
        }

        return null;
    }

    public String getSlug() {
        return this.realmGet$slug();
    }

    public String getSmallCoverImage() {
        return this.realmGet$smallCoverImage();
    }

    public String getState() {
        return this.realmGet$state();
    }

    public String getSummary() {
        return this.realmGet$summary();
    }

    public String getSynopsis() {
        return this.realmGet$synopsis();
    }

    public String getTitle() {
        return this.realmGet$title();
    }

    public String getTitleEnglish() {
        return this.realmGet$titleEnglish();
    }

    public String getTitleLong() {
        return this.realmGet$titleLong();
    }

    public String getUploadDate() {
        return this.realmGet$uploadDate();
    }

    public long getUploadDateInUnix() {
        return this.realmGet$uploadDateInUnix();
    }

    public String getWebUrl() {
        return this.realmGet$webUrl();
    }

    public String getYtTrailerId() {
        return this.realmGet$ytTrailerId();
    }

    /*
     * RealmSetters & RealmGetters
     */

    @Override
    public RealmList<TorrentItemBean> realmGet$availableTorrents() {
        // Each realmGet$ accessor returns its field directly, and every public getter above
        // delegates to one of them. An override of these accessors therefore decides what the
        // getters, the helpers and writeToParcel see.
        return availableTorrents;
    }

    @Override
    public String realmGet$backgroundImage() {
        return backgroundImage;
    }

    @Override
    public String realmGet$backgroundImageOriginal() {
        return backgroundImageOriginal;
    }

    @Override
    public RealmList<ActorBean> realmGet$cast() {
        return cast;
    }

    @Override
    public String realmGet$descriptionIntro() {
        return descriptionIntro;
    }

    @Override
    public int realmGet$downloadCount() {
        return downloadCount;
    }

    @Override
    public String realmGet$fullDescription() {
        return fullDescription;
    }

    @Override
    public RealmList<String> realmGet$genres() {
        return genres;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imdbId() {
        return imdbId;
    }

    @Override
    public String realmGet$language() {
        return language;
    }

    @Override
    public String realmGet$largeCoverImage() {
        return largeCoverImage;
    }

    @Override
    public String realmGet$largeScreenshotImage_1() {
        return largeScreenshotImage_1;
    }

    @Override
    public String realmGet$largeScreenshotImage_2() {
        return largeScreenshotImage_2;
    }

    @Override
    public String realmGet$largeScreenshotImage_3() {
        return largeScreenshotImage_3;
    }

    @Override
    public int realmGet$likeCount() {
        return likeCount;
    }

    @Override
    public String realmGet$mediumCoverImage() {
        return mediumCoverImage;
    }

    @Override
    public String realmGet$mediumScreenshotImage_1() {
        return mediumScreenshotImage_1;
    }

    @Override
    public String realmGet$mediumScreenshotImage_2() {
        return mediumScreenshotImage_2;
    }

    @Override
    public String realmGet$mediumScreenshotImage_3() {
        return mediumScreenshotImage_3;
    }

    @Override
    public String realmGet$mpaRating() {
        return mpaRating;
    }

    @Override
    public double realmGet$rating() {
        return rating;
    }

    @Override
    public int realmGet$releaseYear() {
        return releaseYear;
    }

    @Override
    public long realmGet$runtime() {
        return runtime;
    }

    @Override
    public String realmGet$selectedTorrentHash() {
        return selectedTorrentHash;
    }

    @Override
    public String realmGet$slug() {
        return slug;
    }

    @Override
    public String realmGet$smallCoverImage() {
        return smallCoverImage;
    }

    @Override
    public String realmGet$state() {
        return state;
    }

    @Override
    public String realmGet$summary() {
        return summary;
    }

    @Override
    public String realmGet$synopsis() {
        return synopsis;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$titleEnglish() {
        return titleEnglish;
    }

    @Override
    public String realmGet$titleLong() {
        return titleLong;
    }

    @Override
    public String realmGet$uploadDate() {
        return uploadDate;
    }

    @Override
    public long realmGet$uploadDateInUnix() {
        return uploadDateInUnix;
    }

    @Override
    public String realmGet$webUrl() {
        return webUrl;
    }

    @Override
    public String realmGet$ytTrailerId() {
        return ytTrailerId;
    }

    /**
     * Setters assign without checks. List arguments are stored by reference, so the caller's
     * RealmList becomes this bean's list.
     */
    public void realmSet$availableTorrents(RealmList<TorrentItemBean> availableTorrents) {
        this.availableTorrents = availableTorrents;
    }

    public void realmSet$backgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void realmSet$backgroundImageOriginal(String backgroundImageOriginal) {
        this.backgroundImageOriginal = backgroundImageOriginal;
    }

    public void realmSet$cast(RealmList<ActorBean> cast) {
        this.cast = cast;
    }

    public void realmSet$descriptionIntro(String descriptionIntro) {
        this.descriptionIntro = descriptionIntro;
    }

    public void realmSet$downloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void realmSet$fullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    public void realmSet$genres(RealmList<String> genres) {
        this.genres = genres;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$imdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    public void realmSet$language(String language) {
        this.language = language;
    }

    public void realmSet$largeCoverImage(String largeCoverImage) {
        this.largeCoverImage = largeCoverImage;
    }

    public void realmSet$largeScreenshotImage_1(String largeScreenshotImage_1) {
        this.largeScreenshotImage_1 = largeScreenshotImage_1;
    }

    public void realmSet$largeScreenshotImage_2(String largeScreenshotImage_2) {
        this.largeScreenshotImage_2 = largeScreenshotImage_2;
    }

    public void realmSet$largeScreenshotImage_3(String largeScreenshotImage_3) {
        this.largeScreenshotImage_3 = largeScreenshotImage_3;
    }

    public void realmSet$likeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void realmSet$mediumCoverImage(String mediumCoverImage) {
        this.mediumCoverImage = mediumCoverImage;
    }

    public void realmSet$mediumScreenshotImage_1(String mediumScreenshotImage_1) {
        this.mediumScreenshotImage_1 = mediumScreenshotImage_1;
    }

    public void realmSet$mediumScreenshotImage_2(String mediumScreenshotImage_2) {
        this.mediumScreenshotImage_2 = mediumScreenshotImage_2;
    }

    public void realmSet$mediumScreenshotImage_3(String mediumScreenshotImage_3) {
        this.mediumScreenshotImage_3 = mediumScreenshotImage_3;
    }

    public void realmSet$mpaRating(String mpaRating) {
        this.mpaRating = mpaRating;
    }

    public void realmSet$rating(double rating) {
        this.rating = rating;
    }

    public void realmSet$releaseYear(int releaseYear) {
        this.releaseYear = releaseYear;
    }

    public void realmSet$runtime(long runtime) {
        this.runtime = runtime;
    }

    public void realmSet$selectedTorrentHash(String selectedTorrentHash) {
        this.selectedTorrentHash = selectedTorrentHash;
    }

    public void realmSet$slug(String slug) {
        this.slug = slug;
    }

    public void realmSet$smallCoverImage(String smallCoverImage) {
        this.smallCoverImage = smallCoverImage;
    }

    public void realmSet$state(String state) {
        this.state = state;
    }

    public void realmSet$summary(String summary) {
        this.summary = summary;
    }

    public void realmSet$synopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public void realmSet$titleEnglish(String titleEnglish) {
        this.titleEnglish = titleEnglish;
    }

    public void realmSet$titleLong(String titleLong) {
        this.titleLong = titleLong;
    }

    public void realmSet$uploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public void realmSet$uploadDateInUnix(long uploadDateInUnix) {
        this.uploadDateInUnix = uploadDateInUnix;
    }

    public void realmSet$webUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void realmSet$ytTrailerId(String ytTrailerId) {
        this.ytTrailerId = ytTrailerId;
    }

    /**
     * setId, setTitle, setSelectedTorrent and setYtTrailerId are thin wrappers over realmSet$,
     * used by the Parcel constructor and by outside callers.
     */
    public void setId(final int id_) {
        this.realmSet$id(id_);
    }

    /**
     * Stores the given string as selectedTorrentHash. getSelectedTorrent finds a torrent only when
     * this string equals that torrent's getHash() exactly.
     */
    public void setSelectedTorrent(final String hashMagnet_) {
        this.realmSet$selectedTorrentHash(hashMagnet_);
    }

    public void setTitle(final String title_) {
        this.realmSet$title(title_);
    }

    public void setYtTrailerId(final String ytTrailerId_) {
        this.realmSet$ytTrailerId(ytTrailerId_);
    }

}
