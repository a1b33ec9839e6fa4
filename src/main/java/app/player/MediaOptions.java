/*
 * A playback request that also carries a MediaPlaylist. Its builder copies source, title, stream
 * type, autoplay and extras onto the instance it was created with.
 */
package app.player;

public class MediaOptions extends PlaybackRequest
{

  public MediaOptions()
  {
    super() ;
  }

  public MediaPlaylist extras ;

  public static class MediaOptionsBuilder extends PlaybackRequestBuilder<MediaOptions, MediaOptionsBuilder> {
    public MediaPlaylist extras ;

    public MediaOptionsBuilder( Class<MediaOptionsBuilder> builderClass, MediaOptions instance ) {
      super( builderClass, instance ) ;
    }

    /**
     * Each new builder starts from a fresh MediaOptions instance.
     */
    public static MediaOptionsBuilder newBuilder() {
      return new MediaOptionsBuilder( MediaOptionsBuilder.class, new MediaOptions() ) ;
    }

    @Override public MediaOptions build() {
      item.source=source ;
      item.title=title ;
      item.streamType=streamType ;
      item.autoPlay=autoPlay ;
      item.extras=extras  ;
      return item ;
    }
  }
}
