package app.movie.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.controller.views.activities.SplashActivity;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;
import com.jalrazo.yify.service.TorrentDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import app.movies.ui.rows.ActorViewHolder;
import app.movies.ui.rows.MoviePosterViewHolder;
import app.movies.ui.rows.MovieRowViewHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovieDetailsFragmentTest {

    YifyMoviesBrowseActivity browser;

    /** Starts the app, waits for the home rows and clicks the given movie's poster in the first row. */
    MovieDetailsFragment openFromHome(int movieId) throws Exception {
        AppHost.startServer(Collections.emptyMap());
        ActivityController<SplashActivity> splash = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        bindDownloadService();
        assertTrue(AppHost.runUntil(() -> splash.get().isFinishing(), 20_000));
        browser = AppHost.follow(splash.get(), YifyMoviesBrowseActivity.class).get();
        assertTrue(AppHost.runUntil(() -> poster(movieId) != null, 30_000));
        poster(movieId).itemView.performClick();
        assertTrue(AppHost.runUntil(() -> page(MovieDetailsFragment.class) != null, 10_000));
        return (MovieDetailsFragment) page(MovieDetailsFragment.class);
    }

    /** Robolectric neither creates nor binds services: the app's binds get the download service's own binder. */
    static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TorrentDownloadService.class);
        TorrentDownloadService service = Robolectric.buildService(TorrentDownloadService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TorrentDownloadService.class), service.onBind(intent));
    }

    Fragment page(Class<? extends Fragment> type) {
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) return fragment;
        }
        return null;
    }

    MoviePosterViewHolder poster(int movieId) {
        MultipleRowsFragment home = (MultipleRowsFragment) page(MultipleRowsFragment.class);
        if (home == null || home.rowsView == null) return null;
        RecyclerView.ViewHolder row = home.rowsView.findViewHolderForAdapterPosition(0);
        if (!(row instanceof MovieRowViewHolder)) return null;
        RecyclerView posters = ((MovieRowViewHolder) row).listView;
        for (int i = 0; i < posters.getChildCount(); i++) {
            MoviePosterViewHolder holder = (MoviePosterViewHolder) posters.getChildViewHolder(posters.getChildAt(i));
            if (holder.data != null && ((com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean) holder.data).getId() == movieId) {
                return holder;
            }
        }
        return null;
    }

    /** Whether the view shows the image the API stand-in serves at this path (each a plain colour that follows the path; 16-bit decoding moves it a little). */
    static boolean shows(ImageView view, String path) {
        if (view.getWidth() == 0 || view.getHeight() == 0) return false;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int shown = bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        int served = 0x404040 | (path.hashCode() & 0x7f7f7f);
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((shown >> shift & 0xff) - (served >> shift & 0xff)) > 7) return false;
        }
        return true;
    }

    /** Details: title, year, rating, genres, synopsis that expands on a tap, cast with images, poster, trailer thumbnail. */
    @Test
    public void showsMovieDetailsCastPosterAndTrailer() throws Exception {
        MovieDetailsFragment details = openFromHome(108);
        assertTrue(AppHost.runUntil(() -> details.movieDetails != null
                && shows(details.trailerImage, "/img/trailer-trailer108-maxres.png"), 10_000));

        assertEquals(View.VISIBLE, details.trailerContainer.getVisibility());
        assertEquals("Far Signal", details.titleText.getText().toString());
        assertEquals("2017", details.yearText.getText().toString());
        assertEquals("8.5", details.imdbRatingsText.getText().toString());
        assertEquals("Sci-Fi / Drama", details.genreText.getText().toString());
        assertTrue(AppHost.runUntil(() -> shows(details.posterImage, "/img/cover-l-108.png"), 10_000));

        details.synopsisText.performClick();
        assertTrue(AppHost.runUntil(() -> details.synopsisText.isExpanded(), 5_000));

        assertTrue(AppHost.runUntil(() -> details.castList.getChildCount() == 2, 5_000));
        ActorViewHolder actor = (ActorViewHolder) details.castList.getChildViewHolder(details.castList.getChildAt(1));
        assertEquals("Actor 108-1 as Role 1", actor.actorName.getText().toString());
        assertTrue(AppHost.runUntil(() -> shows(actor.actorImage, "/img/actor-108-1.png"), 10_000));
    }
}
