package app.data.realm.movie;

/**
 * Accessors the Actor proxy implements, one for each stored column.
 */
public interface ActorRealmInterface {
    public String realmGet$name();
    public String realmGet$characterName();
    public String realmGet$actorSmallImage();
    public String realmGet$actorImdbCode();
}
