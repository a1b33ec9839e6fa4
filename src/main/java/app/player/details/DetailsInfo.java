/*
 * Holds a movie's details, suggestions and trailer responses; it counts as loaded once details is
 * set, whatever the other two fields hold.
 */
package app.player.details;

import com.jalrazo.yify.controller.data.api.response.api.MovieDetailsApi;
import com.jalrazo.yify.controller.data.api.response.api.MovieSuggestionsApi;
import com.jalrazo.yify.controller.data.api.response.api.YouTubeVideoDetailsApi;

public class DetailsInfo extends InfoBase {
    public MovieDetailsApi details;
    public MovieSuggestionsApi suggestions;
    public YouTubeVideoDetailsApi trailer;

    @Override
    public boolean hasData() {
        return details != null;
    }
}
