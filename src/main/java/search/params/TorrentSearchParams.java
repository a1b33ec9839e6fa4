/*
 * Carries paging, filter and sort settings for a torrent listing request on top of the shared
 * request fields, and moves them through Android Parcels. Each nested enum pairs a display label
 * with a key that toString returns, and its fromString accepts either form. A builder is made
 * empty by create() or pre-filled by toBuilder(), and it exposes params for direct field edits.
 * writeToParcel and the Parcel constructor process fields in the same order, and they store enum
 * values as ordinals, with -1 for an unset sort field or sort order.
 */
package search.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only this subclass implements Parcelable. The base class supplies the shared write and read
 * steps, which this class runs first.
 */
public class TorrentSearchParams extends SearchParams implements Parcelable {

    /**
     * These defaults apply to every new instance. The Parcel constructor then replaces each of
     * them with parcelled values.
     */
    public int pageSize = 20;
    public int page = 1;

    /**
     * A null quality is parcelled as ordinal 0 and reads back as ALL, so null does not survive a
     * round trip.
     */
    public Quality quality = Quality.ALL;
    public int minRating;
    public String query;
    /**
     * Like quality, a null genre is written as 0 and reads back as ALL, because ALL is ordinal 0
     * of Genre.
     */
    public Genre genre = Genre.ALL;
    /**
     * This stays null unless set. writeToParcel writes -1 for null, and the Parcel constructor
     * then leaves the field null.
     */
    public SortField sortBy;
    /**
     * This is parcelled as a single byte.
     */
    public boolean withRtRatings;
    /**
     * This is null by default and is parcelled the same way as sortBy, with -1 for null.
     */
    public SortOrder sortOrder;

    public TorrentSearchParams() {
        super();
    }

    // Copies every field of this instance into a fresh builder.
    public TorrentSearchParamsBuilder toBuilder() {
        // requestId and source go through the base setters. apiUrl has no setter, so it is set
        // on params directly.
        TorrentSearchParamsBuilder builder =
                TorrentSearchParamsBuilder.create()
                        .setRequestId(this.requestId);
        builder.params.apiUrl = this.apiUrl;
        // setSource returns self, which is this same builder, so the reassignment keeps the same
        // object.
        builder = builder.setSource(this.source);

        // With the static type TorrentSearchParamsBuilder, builder.params resolves to that class's
        // own field, which its constructor points at the same object as the base field. The copy
        // is shallow: it shares the query String and the enum constants.
        TorrentSearchParams copy = builder.params;
        copy.genre = this.genre;
        copy.minRating = this.minRating;
        copy.sortOrder = this.sortOrder;
        copy.page = this.page;
        copy.pageSize = this.pageSize;
        copy.quality = this.quality;
        copy.query = this.query;
        copy.sortBy = this.sortBy;
        copy.withRtRatings = this.withRtRatings;

        return builder;
    }

    /**
     * toString gives each constant's key and label gives its display text. These differ from
     * name(), so Enum.valueOf, which matches names, cannot parse keys; for example
     * DOWNLOAD_COUNT.toString() is "download_count". Ordinals are what get parcelled, so inserting
     * or reordering constants changes what previously written ints decode to.
     */
    public static enum SortField {

        TITLE {
            @Override
            public String label() {
                return "Title";
            }

            @Override
            public String toString() {
                return "title";
            }
        },

        YEAR {
            @Override
            public String label() {
                return "Year";
            }

            @Override
            public String toString() {
                return "year";
            }
        },

        RATING {
            @Override
            public String label() {
                return "Rating";
            }

            @Override
            public String toString() {
                return "rating";
            }
        },

        PEERS {
            @Override
            public String label() {
                return "Peers";
            }

            @Override
            public String toString() {
                return "peers";
            }
        },

        SEEDS {
            @Override
            public String label() {
                return "Seeds";
            }

            @Override
            public String toString() {
                return "seeds";
            }
        },

        DOWNLOAD_COUNT {
            @Override
            public String label() {
                return "Download Count";
            }

            @Override
            public String toString() {
                return "download_count";
            }
        },

        LIKE_COUNT {
            @Override
            public String label() {
                return "Like Count";
            }

            @Override
            public String toString() {
                return "like_count";
            }
        },

        DATE_ADDED {
            @Override
            public String label() {
                return "Date Added";
            }

            @Override
            public String toString() {
                return "date_added";
            }
        };

        /**
         * This is human-readable text, separate from the key that toString returns.
         */
        public abstract String label();

        // Matches either the key form (toString) or the label, ignoring case.
        public static SortField fromString(String key) {

            // The loop returns the first constant whose key or label equals key. For example,
            // "Date Added" matches DATE_ADDED by label and "DATE_ADDED" matches it by key.
            for (SortField field : SortField.values()) {
                if (field.toString().equalsIgnoreCase(key)
                        || field.label().equalsIgnoreCase(key)) {
                    return field;
                }
            }

            // Execution reaches here for unknown text and for null, because equalsIgnoreCase
            // returns false for a null argument.
            return null;
        }
    }

    /**
     * Constant names start with an underscore because Java identifiers cannot begin with a digit.
     * ALL must stay ordinal 0 because writeToParcel writes 0 for a null quality.
     */
    public static enum Quality {

        ALL {
            @Override
            public String label() {
                return "All";
            }

            @Override
            public String toString() {
                // Unlike the other keys in this file, this one is capitalized. fromString ignores
                // case, so "all" still resolves to ALL.
                return "All";
            }
        },

        _720P {
            @Override
            public String label() {
                return "720P";
            }

            @Override
            public String toString() {
                return "720p";
            }
        },

        _1080P {
            @Override
            public String label() {
                return "1080P";
            }

            @Override
            public String toString() {
                return "1080p";
            }
        },

        /**
         * The key and the label are the same text, so both checks in fromString match the same
         * input.
         */
        _3D {
            @Override
            public String label() {
                return "3D";
            }

            @Override
            public String toString() {
                return "3D";
            }
        };

        public abstract String label();

        /**
         * The lookup works like SortField.fromString: "1080P" matches _1080P by label and "1080p"
         * by key, while no match or a null input yields null.
         */
        public static Quality fromString(String key) {

            for (Quality quality : Quality.values()) {

                if (quality.toString().equalsIgnoreCase(key)
                        || quality.label().equalsIgnoreCase(key)) {
                    return quality;
                }
            }

            return null;
        }
    }


    /**
     * ASCENDING is ordinal 0 and DESCENDING is ordinal 1. A null order is parcelled as -1 so it
     * stays distinct from both.
     */
    public static enum SortOrder {

        ASCENDING {
            @Override
            public String label() {
                return "Ascending";
            }

            @Override
            public String toString() {
                return "asc";
            }
        },

        DESCENDING {
            @Override
            public String label() {
                return "Descending";
            }

            @Override
            public String toString() {
                return "desc";
            }
        };

        public abstract String label();

        /**
         * fromString("desc") and fromString("DESCENDING") both give DESCENDING. Any other text,
         * including null, gives null.
         */
        public static SortOrder fromString(String key) {

            for (SortOrder order : SortOrder.values()) {

                if (order.toString().equalsIgnoreCase(key)
                        || order.label().equalsIgnoreCase(key)) {
                    return order;
                }
            }

            return null;
        }
    }

    /**
     * ALL must stay the first constant, because writeToParcel writes 0 for a null genre and the
     * Parcel constructor resolves that to Genre.values()[0].
     */
    public static enum Genre {

        ALL {
            @Override
            public String label() {
                return "All";
            }

            @Override
            public String toString() {
                return "all";
            }
        },

        ACTION {
            @Override
            public String label() {
                return "Action";
            }

            @Override
            public String toString() {
                return "action";
            }
        },

        ADVENTURE {
            @Override
            public String label() {
                return "Adventure";
            }

            @Override
            public String toString() {
                return "adventure";
            }
        },

        ANIMATION {
            @Override
            public String label() {
                return "Animation";
            }

            @Override
            public String toString() {
                return "animation";
            }
        },

        BIOGRAPHY {
            @Override
            public String label() {
                return "Biography";
            }

            @Override
            public String toString() {
                return "biography";
            }
        },

        COMEDY {
            @Override
            public String label() {
                return "Comedy";
            }

            @Override
            public String toString() {
                return "comedy";
            }
        },

        CRIME {
            @Override
            public String label() {
                return "Crime";
            }

            @Override
            public String toString() {
                return "crime";
            }
        },

        DOCUMENTARY {
            @Override
            public String label() {
                return "Documentary";
            }

            @Override
            public String toString() {
                return "documentary";
            }
        },

        DRAMA {
            @Override
            public String label() {
                return "Drama";
            }

            @Override
            public String toString() {
                return "drama";
            }
        },

        FAMILY {
            @Override
            public String label() {
                return "Family";
            }

            @Override
            public String toString() {
                return "family";
            }
        },

        FANTASY {
            @Override
            public String label() {
                return "Fantasy";
            }

            @Override
            public String toString() {
                return "fantasy";
            }
        },

        /**
         * The key uses a hyphen where the constant name uses an underscore, so
         * Genre.valueOf("film-noir") throws IllegalArgumentException, while fromString returns
         * FILM_NOIR.
         */
        FILM_NOIR {
            @Override
            public String label() {
                return "Film-Noir";
            }

            @Override
            public String toString() {
                return "film-noir";
            }
        },

        GAME_SHOW {
            @Override
            public String label() {
                return "Game-Show";
            }

            @Override
            public String toString() {
                return "game-show";
            }
        },

        HISTORY {
            @Override
            public String label() {
                return "History";
            }

            @Override
            public String toString() {
                return "history";
            }
        },

        HORROR {
            @Override
            public String label() {
                return "Horror";
            }

            @Override
            public String toString() {
                return "horror";
            }
        },

        MUSIC {
            @Override
            public String label() {
                return "Music";
            }

            @Override
            public String toString() {
                return "music";
            }
        },

        MUSICAL {
            @Override
            public String label() {
                return "Musical";
            }

            @Override
            public String toString() {
                return "musical";
            }
        },

        MYSTERY {
            @Override
            public String label() {
                return "Mystery";
            }

            @Override
            public String toString() {
                return "mystery";
            }
        },

        NEWS {
            @Override
            public String label() {
                return "News";
            }

            @Override
            public String toString() {
                return "news";
            }
        },

        REALITY_TV {
            @Override
            public String label() {
                return "Reality-TV";
            }

            @Override
            public String toString() {
                return "reality-tv";
            }
        },

        ROMANCE {
            @Override
            public String label() {
                return "Romance";
            }

            @Override
            public String toString() {
                return "romance";
            }
        },

        SCI_FI {
            @Override
            public String label() {
                return "Sci-Fi";
            }

            @Override
            public String toString() {
                return "sci-fi";
            }
        },

        SPORT {
            @Override
            public String label() {
                return "Sport";
            }

            @Override
            public String toString() {
                return "sport";
            }
        },

        TALK_SHOW {
            @Override
            public String label() {
                return "Talk-Show";
            }

            @Override
            public String toString() {
                return "talk-show";
            }
        },

        THRILLER {
            @Override
            public String label() {
                return "Thriller";
            }

            @Override
            public String toString() {
                return "thriller";
            }
        },

        WAR {
            @Override
            public String label() {
                return "War";
            }

            @Override
            public String toString() {
                return "war";
            }
        },

        WESTERN {
            @Override
            public String label() {
                return "Western";
            }

            @Override
            public String toString() {
                return "western";
            }
        };

        public abstract String label();

        /**
         * This scans every constant. "Sci-Fi" and "SCI-FI" both give SCI_FI, but "sci_fi" gives
         * null because neither the key nor the label uses an underscore.
         */
        public static Genre fromString(String key) {

            for (Genre genre : Genre.values()) {

                if (genre.toString().equalsIgnoreCase(key)
                        || genre.label().equalsIgnoreCase(key)) {
                    return genre;
                }
            }

            return null;
        }
    }

    /**
     * Adds create() and withId to the base setters. Each of them returns this same builder, so
     * calls can be chained.
     */
    public static class TorrentSearchParamsBuilder extends SearchParamsBuilder<TorrentSearchParamsBuilder, TorrentSearchParams> {

        /**
         * This hides the inherited params field. The constructor sets both fields to the same
         * object, so a write through either one is seen through the other.
         */
        public TorrentSearchParams params;

        public TorrentSearchParamsBuilder(Class<TorrentSearchParamsBuilder> builderClass, TorrentSearchParams params) {
            super(builderClass, params);
            this.params = params;
        }

        /**
         * A stored row's id, which these params carry in requestId.
         */
        public TorrentSearchParamsBuilder withId(Integer id) {
            return setRequestId(id);
        }

        /**
         * Starts from a fresh TorrentSearchParams with the field defaults: page 1, pageSize 20,
         * quality ALL and genre ALL. requestId, source, apiUrl, query, sortBy and sortOrder begin
         * null.
         */
        public static TorrentSearchParamsBuilder create() {
            return new TorrentSearchParamsBuilder(TorrentSearchParamsBuilder.class, new TorrentSearchParams());
        }

    }

    /**
     * Android finds a Parcelable's factory through this static CREATOR field. createFromParcel
     * delegates to the Parcel constructor, which mirrors writeToParcel.
     */
    public static final Parcelable.Creator<TorrentSearchParams> CREATOR = new Creator<TorrentSearchParams>() {
        @Override
        public TorrentSearchParams createFromParcel(Parcel parcel) {
            return new TorrentSearchParams(parcel);
        }

        @Override
        public TorrentSearchParams[] newArray(int count) {
            // Returns an array of the requested size whose slots are all null, as
            // Parcelable.Creator expects for typed arrays.
            return new TorrentSearchParams[count];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The base fields go first (requestId, source ordinal, apiUrl), matching the super(parcel)
        // call that opens the Parcel constructor.
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.pageSize);
        parcel.writeInt(this.page);
        // A null quality or genre falls back to ordinal 0, which is ALL in both enums. For
        // example, a null quality writes 0, and the reader turns it into Quality.values()[0],
        // which is ALL.
        parcel.writeInt(this.quality == null ? 0 : this.quality.ordinal());
        parcel.writeInt(this.minRating);
        parcel.writeString(query);
        parcel.writeInt(this.genre == null ? 0 : this.genre.ordinal());
        // -1 lies outside every ordinal range, so the reader can tell an unset sort field or order
        // from SortField.TITLE or SortOrder.ASCENDING, which are both ordinal 0.
        parcel.writeInt(this.sortBy == null ? -1 : this.sortBy.ordinal());
        parcel.writeInt(this.sortOrder == null ? -1 : this.sortOrder.ordinal());
        // The flag is written as 1 or 0, and the constructor treats any nonzero byte as true.
        parcel.writeByte((byte)(this.withRtRatings ? 1 : 0));
    }

    /**
     * Reads exactly as many values, in the same order, as writeToParcel wrote. An ordinal outside
     * an enum's range throws ArrayIndexOutOfBoundsException.
     */
    public TorrentSearchParams(Parcel parcel) {
        super(parcel);
        this.page = 1;
        this.quality = Quality.ALL;
        this.genre = Genre.ALL;

        this.pageSize = parcel.readInt();
        this.page = parcel.readInt();
        // values() returns constants in declaration order, so a stored ordinal picks the same
        // constant only while that order stays unchanged.
        this.quality = Quality.values()[parcel.readInt()];
        this.minRating = parcel.readInt();
        this.query = parcel.readString();
        this.genre = Genre.values()[parcel.readInt()];

        // -1 marks a sort field that was null when written, so sortBy keeps its null default.
        // sortOrder below follows the same rule.
        int sortField = parcel.readInt();
        if (sortField != -1) {
            this.sortBy = SortField.values()[sortField];
        }

        int sortOrder = parcel.readInt();
        if (sortOrder != -1) {
            this.sortOrder = SortOrder.values()[sortOrder];
        }

        this.withRtRatings = parcel.readByte() == 0 ? false : true;
    }
}
