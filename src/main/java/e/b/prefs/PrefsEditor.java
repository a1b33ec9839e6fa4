/*
 * Wraps a named private SharedPreferences file in an explicit session: open fetches the prefs and
 * their editor, and putBoolean, getBoolean and commit work only while that session is open. The
 * context is held weakly, so this object does not keep it alive.
 */
package e.b.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrefsEditor {
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	public WeakReference<Context> contextRef;
	public String prefsName;
	/**
	 * Session flag, set true only by a successful open.
	 */
	public AtomicBoolean editing;

	public PrefsEditor(Context context, String prefsName, PrefsOptions modes) {
		contextRef = new WeakReference<>(context);
		this.prefsName = prefsName;
		editing = new AtomicBoolean(false);
	}

	public PrefsEditor open() {
		if (editing.get()) throw new EditorAlreadyOpenException();
		Context prefsContext = contextRef.get();
		// If the context has been collected, editing is false at this point, so open throws
		// EditorNotOpenException.
		if (prefsContext == null) {
			if (!editing.get()) {
				throw new EditorNotOpenException();
			}
			editor.commit();
			editor = null;
			prefs = null;
			contextRef.clear();
			contextRef = null;
			prefsName = null;
			editing.set(false);
			return this;
		}
		prefs = contextRef.get().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		editor = prefs.edit();
		editing.set(true);
		return this;
	}

	public PrefsEditor commit() {
		if (!editing.get()) throw new EditorNotOpenException();
		if (editor == null) throw new NoEditorException();
		editor.commit();
		return this;
	}

	public PrefsEditor putBoolean(String key, boolean value) {
		if (!editing.get()) throw new EditorNotOpenException();
		if (editor == null) throw new NoEditorException();
		editor.putBoolean(key, value);
		return this;
	}

	public boolean getBoolean(String key, boolean defValue) {
		if (!editing.get()) throw new EditorNotOpenException();
		if (editor == null) throw new NoEditorException();
		// Reads go to prefs rather than the editor, so a value put in this session is seen only
		// after commit.
		return prefs.getBoolean(key, defValue);
	}
}
