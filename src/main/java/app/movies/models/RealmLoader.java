/*
 * BaseLoader subclass that createLoader returns for the HTTP_URL_CONNECTION and REALM types.
 */
package app.movies.models;

import android.content.Context;

public class RealmLoader<ResponseBody> extends BaseLoader<ResponseBody> {
    @Override
    public void load() {
    }

    public RealmLoader(Context context) {
        super(context);
    }
}
