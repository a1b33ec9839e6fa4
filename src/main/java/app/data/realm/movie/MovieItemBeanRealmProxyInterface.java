/*
 * Read side of a stored movie: unlike ActorBeanRealmProxyInterface it declares getters only, so a
 * movie reached through this interface can only be read. Each getter returns one column, and
 * nested records come back as lists of linked rows.
 */
package app.data.realm.movie;

import com.jalrazo.yify.controller.data.api.response.beans.ActorBean;
import com.jalrazo.yify.controller.data.api.response.beans.TorrentItemBean;

import io.realm.RealmList;

/**
 * Accessors for each stored movie field. genres, cast and availableTorrents return a RealmList
 * rather than a single value. The screenshot getters come in large and medium pairs numbered 1 to
 * 3.
 */
public interface MovieItemBeanRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$title();
    public String realmGet$titleEnglish();
    public String realmGet$titleLong();
    public String realmGet$slug();
    public int realmGet$releaseYear();
    public double realmGet$rating();
    public String realmGet$mpaRating();
    public long realmGet$runtime();
    public RealmList<String> realmGet$genres();
    public String realmGet$summary();
    public String realmGet$descriptionIntro();
    /**
     * The upload date is kept twice, as a long Unix time here and as text in realmGet$uploadDate;
     * nothing here keeps the two in step.
     */
    public long realmGet$uploadDateInUnix();
    public String realmGet$uploadDate();
    public int realmGet$downloadCount();
    public int realmGet$likeCount();
    public String realmGet$smallCoverImage();
    public String realmGet$mediumCoverImage();
    public String realmGet$largeCoverImage();
    public String realmGet$backgroundImage();
    public String realmGet$backgroundImageOriginal();
    public String realmGet$ytTrailerId();
    public String realmGet$imdbId();
    public String realmGet$largeScreenshotImage_1();
    public String realmGet$mediumScreenshotImage_1();
    public String realmGet$largeScreenshotImage_2();
    public String realmGet$mediumScreenshotImage_2();
    public String realmGet$largeScreenshotImage_3();
    public String realmGet$mediumScreenshotImage_3();
    /**
     * cast and availableTorrents link rows whose own accessors are declared in
     * ActorBeanRealmProxyInterface and TorrentItemBeanRealmProxyInterface.
     */
    public RealmList<ActorBean> realmGet$cast();
    public RealmList<TorrentItemBean> realmGet$availableTorrents();
    /**
     * The chosen torrent is stored as a hash string, not as a link into availableTorrents.
     */
    public String realmGet$selectedTorrentHash();
    public String realmGet$state();
    public String realmGet$webUrl();
    public String realmGet$fullDescription();
    public String realmGet$synopsis();
    public String realmGet$language();
}
