/*
 * Read and write side of a stored cast member: four string columns, each with a getter and a
 * matching setter.
 */
package app.data.realm.movie;

/**
 * Accessors the Actor proxy implements, one for each stored column.
 */
public interface ActorBeanRealmProxyInterface {
    public String realmGet$name();
    public String realmGet$characterName();
    public String realmGet$actorSmallImage();
    public String realmGet$actorImdbCode();
    public void realmSet$name(String name);
    public void realmSet$characterName(String characterName);
    public void realmSet$actorSmallImage(String actorSmallImage);
    public void realmSet$actorImdbCode(String actorImdbCode);
}
