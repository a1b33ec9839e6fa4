package movieapi;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The movie API stand-in's listing rules (filtering, sorting, paging), asked through its HTTP route. */
public class MovieApiServerTest {

    static MovieApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        // id, title, imdb code, year, rating, genres, upload time, torrents (quality:seeds)
        String movies = "{\"movies\":["
                + movie(1, "Alpha", "tt01", 2001, 8.1, "[\"Action\",\"Drama\"]", 500, "720p:10,1080p:40")
                + "," + movie(2, "Bravo", "tt02", 2005, 6.5, "[\"Comedy\"]", 300, "720p:90")
                + "," + movie(3, "Charlie", "tt03", 2003, 7.4, "[\"Action\"]", 900, "3D:5,1080p:7")
                + "," + movie(4, "Delta", "tt04", 2009, 9.0, "[\"Drama\"]", 100, "1080p:60")
                + "," + movie(5, "Echo Alpha", "tt05", 2007, 5.0, "[\"Action\",\"Sci-Fi\"]", 700, "720p:3")
                + "]}";
        File data = File.createTempFile("movies", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), movies.getBytes(StandardCharsets.UTF_8));
        server = new MovieApiServer(data).start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void filtersByQualityRatingGenreAndTerm() throws Exception {
        assertEquals(List.of(3, 1, 4), ids(get("quality=1080p")));
        assertEquals(List.of(3), ids(get("quality=3D")));
        assertEquals(List.of(3, 1, 4), ids(get("minimum_rating=7")));
        assertEquals(List.of(3, 5, 1), ids(get("genre=action")));
        assertEquals(List.of(5), ids(get("genre=sci-fi")));
        assertEquals(List.of(5, 1), ids(get("query_term=alpha")));
        assertEquals(List.of(2), ids(get("query_term=TT02")));
        assertEquals(List.of(3, 1), ids(get("genre=Action&minimum_rating=7&quality=All")));
    }

    @Test
    public void sortsByFieldAndOrder() throws Exception {
        assertEquals(List.of(3, 5, 1, 2, 4), ids(get("")));
        assertEquals(List.of(4, 2, 1, 5, 3), ids(get("sort_by=date_added&order_by=asc")));
        assertEquals(List.of(4, 1, 3, 2, 5), ids(get("sort_by=rating&order_by=desc")));
        assertEquals(List.of(1, 3, 2, 5, 4), ids(get("sort_by=year&order_by=asc")));
        assertEquals(List.of(1, 2, 3, 4, 5), ids(get("sort_by=title&order_by=asc")));
        assertEquals(List.of(2, 4, 1, 3, 5), ids(get("sort_by=seeds&order_by=desc")));
    }

    @Test
    public void pagesWithLimitAndCountsAllMatches() throws Exception {
        JsonObject second = get("sort_by=title&order_by=asc&limit=2&page=2").getAsJsonObject("data");
        assertEquals(List.of(3, 4), ids(second));
        assertEquals(5, second.get("movie_count").getAsInt());
        assertEquals(2, second.get("limit").getAsInt());
        assertEquals(2, second.get("page_number").getAsInt());
        assertEquals(List.of(5), ids(get("sort_by=title&order_by=asc&limit=2&page=3").getAsJsonObject("data")));
        JsonObject past = get("genre=action&limit=2&page=3").getAsJsonObject("data");
        assertEquals(List.of(), ids(past));
        assertEquals(3, past.get("movie_count").getAsInt());
    }

    static String movie(int id, String title, String imdb, int year, double rating, String genres, long uploaded,
                        String torrents) {
        StringBuilder list = new StringBuilder();
        for (String torrent : torrents.split(",")) {
            String[] parts = torrent.split(":");
            list.append(list.length() == 0 ? "" : ",").append("{\"quality\":\"").append(parts[0])
                    .append("\",\"seeds\":").append(parts[1]).append(",\"peers\":1}");
        }
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"imdb_code\":\"" + imdb + "\",\"year\":" + year
                + ",\"rating\":" + rating + ",\"genres\":" + genres + ",\"date_uploaded_unix\":" + uploaded
                + ",\"medium_cover_image\":\"/img/" + id + ".png\",\"torrents\":[" + list + "]}";
    }

    static JsonObject get(String query) throws Exception {
        try (Reader reader = new InputStreamReader(new URL(server.baseUrl() + "/listings?" + query).openStream(),
                StandardCharsets.UTF_8)) {
            JsonObject answer = new Gson().fromJson(reader, JsonObject.class);
            assertEquals("ok", answer.get("status").getAsString());
            return answer;
        }
    }

    static List<Integer> ids(JsonObject answer) {
        JsonObject data = answer.has("data") ? answer.getAsJsonObject("data") : answer;
        List<Integer> ids = new ArrayList<>();
        for (JsonElement movie : data.getAsJsonArray("movies")) {
            ids.add(movie.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }
}
