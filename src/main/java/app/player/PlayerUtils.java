package app.player;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.frostwire.jlibtorrent.SessionManager;

import com.jalrazo.yify.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import app.torrent.TorrentException;
import app.torrent.TorrentKey;
import app.torrent.TransferMode;
import torrent.listeners.ListenerRegistry;
import app.torrent.stream.BaseTorrentStreamer;
import app.torrent.stream.TorrentDownloader;
import app.torrent.stream.TorrentStreamer;
import app.torrent.stream.UnsupportedTorrentTypeException;
import torrent.track.TrackerProvider;
import app.config.AppRequestManager;
import app.ui.dialog.DialogColorListener;
import app.movies.task.AddMovieToDownloadTask;
import app.movies.task.DownloadsListTask;
import app.movies.task.MovieDetailsTask;
import app.movies.task.MovieListingsTask;
import app.movies.task.MovieSuggestionsTask;
import app.movies.task.PoolTask;
import app.movies.task.UnknownPoolException;
import app.movies.task.YouTubeVideoDetailsTask;
import search.params.SearchParams;
import app.movie.pages.BasePage;
import app.movie.pages.DownloadOptionsPage;
import app.movie.pages.DownloadsPage;
import app.movie.pages.RowRearrangePage;
import app.movie.pages.ImageSliderPage;
import app.movie.pages.MovieDetailsPage;
import app.movie.pages.MovieListingsPage;
import app.movie.pages.MultipleRowsPage;
import app.movie.pages.PageType;
import app.movie.pages.PlayerPage;
import app.movie.pages.SearchResultsPage;
import app.movie.pages.UnknownPageException;
import common.util.AppLogger;

/**
 * Factories for pages, pool tasks, torrent keys and streamers, plus dialog, toast, button and
 * duration helpers.
 */
public final class PlayerUtils {

  /**
   * Chooses the page by PageType. Any unmatched type throws UnknownPageException.
   */
  public static BasePage createPage( FragmentActivity activity , PageType what ) {
    BasePage retValue= null ;
    // APP_PREFERENCE_PAGE has no page and ends in the error below
    switch( what ) {
      case MOVIES_MULTIPLE_ROWS_PAGE:{
        retValue= new MultipleRowsPage( activity ) ;
      }
      break ;
      case MOVIES_LISTINGS_PAGE:{
        retValue= new MovieListingsPage( activity ) ;
      }
      break ;
      case MOVIE_DETAILS_PAGE:{
        retValue= new MovieDetailsPage( activity ) ;
      }
      break ;
      case SEARCH_PAGE:{
        retValue= new SearchResultsPage( activity ) ;
      }
      break ;
      case PLAYER_PAGE:{
        retValue= new PlayerPage( activity ) ;
      }
      break ;
      case DOWNLOAD_OPTIONS_PAGE:{
        retValue= new DownloadOptionsPage( activity ) ;
      }
      break ;
      case DOWNLOAD_PAGE:{
        retValue= new DownloadsPage( activity ) ;
      }
      break ;
      case IMAGE_SLIDER_PAGE:{
        retValue= new ImageSliderPage( activity ) ;
      }
      break ;
      case ROW_REARRANGE_PAGE:{
        retValue= new RowRearrangePage(activity);
      }
      break ;
      default:{
        throw new UnknownPageException( what ) ;
      }
    }
    // Reached only when a page was built; the page records the type it was made for.
    retValue.pageType=what ;
    return retValue ;
  }

  /**
   * Builds one pool task per map entry, keyed by the entry's integer and chosen by the params'
   * source. An empty map yields an empty list. The list follows the map's iteration order.
   * An unknown source throws UnknownPoolException, and tasks built so far are discarded.
   */
  public static ArrayList<PoolTask<?,?>> createPoolTasks(Context context ,
                                                             Map<Integer, SearchParams> paramsByKey ) {
    ArrayList<PoolTask<?,?>> retValue= new ArrayList<>() ;
    PoolTask task ;
    for( Map.Entry<Integer, SearchParams> entry : paramsByKey.entrySet() ) {
      SearchParams params= entry.getValue();
      switch( params.source ) {
        case MOVIE_LISTINGS_POOL: {
          task= new MovieListingsTask( context, params.source, entry.getKey() ) ;
        }
        break ;
        case MOVIE_DETAILS_POOL: {
          task= new MovieDetailsTask( context, params.source, entry.getKey() ) ;
        }
        break ;
        case ADD_MOVIE_TO_DOWNLOAD_POOL: {
          task= new AddMovieToDownloadTask( context, params.source, entry.getKey() ) ;
        }
        break ;
        case MOVIE_SUGGESTIONS_POOL: {
          task= new MovieSuggestionsTask( context, params.source, entry.getKey() ) ;
        }
        break ;
        case ALL_DOWNLOADS_POOL: {
          task= new DownloadsListTask( context, params.source, entry.getKey() ) ;
        }
        break ;
        case YOUTUBE_VIDEO_DETAILS_POOL: {
          task= new YouTubeVideoDetailsTask( context, params.source, entry.getKey() ) ;
        }
        break ;
        default:{
          throw new UnknownPoolException( params.source );
        }
      }
      // A task is added only after initPool has run and its params are set.
      task.initPool();
      task.params=params ;
      retValue.add( task ) ;
    }

    return retValue ;
  }


  /**
   * Builds a TorrentKey: isDebug goes to enabled, torrentSource to source, and updateToDB to dirty.
   * A null or empty destination throws NullPointerException before any key exists. A null or empty
   * source throws TorrentException, which is logged and rethrown.
   */
  public static TorrentKey createTorrentBean(String torrentDestination,
                                             boolean isDebug,
                                             String torrentSource,
                                             TransferMode transferMode,
                                             boolean updateToDB
  ) {
    TorrentKey bean= null ;
    try {
      if( TextUtils.isEmpty( torrentDestination ) ) {
        throw new NullPointerException( "torrentDestination not set." ) ;
      }
      bean= new TorrentKey() ;
      bean.location= torrentDestination ;
      bean.enabled= isDebug ;
      bean.source= torrentSource ;
      // The mode is stored as its ordinal, so TransferMode order must stay stable. A null
      // transferMode throws NullPointerException here.
      bean.storageModeIndex= transferMode.ordinal() ;
      bean.dirty= updateToDB ;
      if( bean.source == null ||
          bean.source.isEmpty() ) {
        throw new TorrentException(
            "No source detected, found '" + bean.source + "'."
        ) ;
      }
      if( bean.location == null ||
          bean.location.isEmpty() ) {
        throw new TorrentException( "Destination not set, found '" +
            bean.location + "'." ) ;
      }
    }
    catch( TorrentException throwable ) {
      // Only TorrentException reaches this log; the NullPointerException above passes through
      // unlogged.
      AppLogger.log( "error" , "TorrentBean" , throwable.getMessage() ) ;
      throw throwable ;
    }

    return bean ;
  }

  public static void showToast(Context context, String text) {
    Toast toast= Toast.makeText( context ,
        text ,
        Toast.LENGTH_SHORT
    ) ;
    toast.show() ;
  }

  /**
   * Builds and shows an alert, then returns it already showing. The title is wrapped in a font tag
   * and parsed as HTML, so any markup in it is interpreted.
   */
  public static AlertDialog showConfirmDialog(Context context, final String title, String message, String positiveButton,
                                      DialogInterface.OnClickListener positiveButtonListener, String negativeButton,
                                      DialogInterface.OnClickListener negativeButtonListener ) {
    AlertDialog.Builder builder = new AlertDialog.Builder( context ) ;
    Spanned span = Html.fromHtml( "<font color='#6AC045'>" +
        title +
        "</font>" )  ;
    builder.setTitle( span ) ;
    builder.setMessage( message ) ;
    builder.setPositiveButton( positiveButton , positiveButtonListener ) ;
    builder.setNegativeButton( negativeButton , negativeButtonListener ) ;
    builder.setIcon( android.R.drawable.ic_dialog_alert ) ;
    final AlertDialog alert = builder.create() ;
    // Attached before show() so the listener runs on the first showing.
    alert.setOnShowListener( new DialogColorListener( alert, context ) ) ;
    alert.show() ;
    return alert ;
  }

  public static AppRequestManager getGlideRequestManager(Context context) {
    // Casts the result; a manager of any other type throws ClassCastException.
    return (AppRequestManager)Glide.with(context) ;
  }

  /**
   * Returns a request manager for the fragment found above the view, else for its activity. It
   * falls back to the application context off the main thread or when no Activity is found.
   */
  public static AppRequestManager getGlideRequestManagerForView(View view) {
    // The shared map is cleared before filling and again after the walk, so no view or
    // fragment references stay held between calls.
    // Walks up from the view toward the content root. It stops at the first view mapped to a
    // fragment, or when the parent is not a View. The content root itself is never looked
    // up.
    // Same search for platform android.app.Fragment instances, using a separate map that is
    // also cleared on both sides.
    // A found but detached fragment throws rather than falling back to the activity.
    return (AppRequestManager)Glide.with(view);
  }

  /**
   * SAVE_TO_FILE builds a TorrentDownloader and STREAM a TorrentStreamer. Any other mode throws
   * UnsupportedTorrentTypeException.
   */
  public static BaseTorrentStreamer createDownloader(ListenerRegistry listeners ,
                                                     SessionManager session ,
                                                     TorrentKey key ,
                                                     TrackerProvider trackerProvider ) throws UnsupportedTorrentTypeException {
    BaseTorrentStreamer streamer ;
    TransferMode mode = key.getStorageMode() ;
    switch( mode ) {
      case SAVE_TO_FILE : {
        streamer = new TorrentDownloader(listeners, key, session, trackerProvider);
      }break ;
      case STREAM : {
        streamer = new TorrentStreamer( listeners , key , session , trackerProvider ) ;
      }break ;
      default: throw new UnsupportedTorrentTypeException( mode ) ;
    }
    return streamer ;
  }

  /**
   * Creates a focusable OK button with the showcase background color.
   *
   * @param context the context used to create the button and to read its resources.
   */
  public static Button createButton( Context context) {
    Button retValue=new Button(context);

    retValue.setText(R.string.ok);
    retValue.setBackgroundColor(context.getResources().getColor(R.color.showcase_button_bg_color));


    retValue.setFocusable(true);
    retValue.setClickable(true);
    retValue.setNextFocusDownId(0);
    retValue.setNextFocusForwardId(0);
    retValue.setNextFocusLeftId(0);
    retValue.setNextFocusRightId(0);
    retValue.setNextFocusUpId(0);

    return retValue ;
  }

  /**
   * Treats runtime as seconds and pads each field to two digits. Example: 3725 gives 01:02:05.
   * Hours are not capped, so 360000 gives 100:00:00. Zero or negative input gives 00:00:00.
   */
  public static String formatDuration(long runtime) {
    String retValue ;
    if( runtime > 0 ) {
      long hr = runtime / 3600 ;
      long rem = runtime % 3600 ;
      long mn = rem / 60 ;
      long sec = rem % 60 ;

      retValue= ( hr < 10 ? "0" : "" ) + hr + ":" + ( mn < 10 ? "0" : "" ) +
          mn + ":" + ( sec < 10 ? "0" : "" ) + sec ;

    }
    else {
      retValue = "00:00:00" ;
    }
    return retValue ;
  }
}
