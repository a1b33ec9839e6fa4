/*
 * Turns an IMDb id into a web link and opens it through any activity that handles ACTION_VIEW. The
 * id kind is taken from the prefixes in ImdbTypes.IdType. Nothing is opened for an empty id, an id
 * of unknown kind, a null context, or a link no activity can resolve.
 */
package app.core.browser.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import common.util.AppLogger;

public class ImdbLinkOpener {

  private static final String TAG = ImdbLinkOpener.class.getSimpleName();

  public static void openImdbId(final Context context, final String imdbId) {
    AppLogger.log("verbose", TAG, "IMDB ID: " + imdbId);
    if (TextUtils.isEmpty(imdbId)) {
      return;
    }

    String imdbLink = null;
    String imdbLinkId = imdbId;

    ImdbTypes.IdType idType = null;
    if (!TextUtils.isEmpty(imdbId)) {
      for (ImdbTypes.IdType type : ImdbTypes.IdType.values()) {
        // The first prefix that matches wins, and values() lists TITLE before NAME.
        if (imdbId.startsWith(type.getPrefix())) {
          idType = type;
          break;
        }
      }

      // An id without a known prefix is taken as a name id if it is numeric.
      if (idType == null) {
        try {
          //noinspection ResultOfMethodCallIgnored
          Long.valueOf(imdbId);
          idType = ImdbTypes.IdType.NAME;
        } catch (NumberFormatException ex) {
          AppLogger.log("error", "IMDBUtils", ex.getMessage());
        }
      }
    }

    AppLogger.log("verbose", ImdbTypes.class.getSimpleName(), "IMDB ID Type : " + idType);
    if (idType != null) {
      switch (idType) {
        case NAME: {

          if (!imdbId.startsWith(ImdbTypes.IdType.NAME.getPrefix())) {
            // A bare number such as "12345" becomes "nm12345", so the link ends in /name/nm12345,
            // while an id that already starts with "nm" is used as it is.
            imdbLinkId = ImdbTypes.IdType.NAME.getPrefix() + imdbId;
          }

          if (!TextUtils.isEmpty(imdbLinkId)) {
            imdbLink = "https://www.imdb.com/name/" + imdbLinkId;
          }
          break;
        }

        case TITLE: {

          imdbLinkId = imdbId;
          if (!TextUtils.isEmpty(imdbLinkId)) {
            imdbLink = "https://www.imdb.com/title/" + imdbLinkId;
          }
          break;
        }
      }
    }

    AppLogger.log("verbose", TAG, "IMDB URL: " + imdbLink);
    if (TextUtils.isEmpty(imdbLink)) {
      return;
    }

    final Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(imdbLink));
    if (context != null) {
      // Starting the activity only when one resolves avoids ActivityNotFoundException on devices
      // with no handler for the link.
      if (i.resolveActivity(context.getPackageManager()) != null) {
        context.startActivity(i);
      }
    }
  }
}
