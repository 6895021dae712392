/*
 * Turns the result of SCRIPT into video variants. The script runs in the page and returns the
 * document title plus one entry for each source element that has a src, or for the video element
 * itself when it has no source children. onReceiveValue parses that JSON and builds a SparseArray
 * keyed by each entry's position, plus a PlayGroup named after the title, then passes both to the
 * subclass's onResult. If parsing fails or a field is missing, onResult gets two nulls instead.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.webkit.ValueCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the video variants a page offers. Hand it with {@link #SCRIPT} to WebView.evaluateJavascript:
 * the script lists the page's video sources (src, type, quality from the size or label attribute).
 */
public abstract class VideoInfoCallback implements ValueCallback<String> {
    /**
     * When the size and label attributes are both absent or not numeric, parseInt yields NaN and
     * "NaN||-1" gives -1. A label of "720p" parses to 720.
     */
    public static final String SCRIPT = "(function(){var r=[];document.querySelectorAll('video').forEach(function(v){"
            + "var s=v.querySelectorAll('source');(s.length?s:[v]).forEach(function(e){if(e.src)r.push({src:e.src,"
            + "type:e.getAttribute('type')||'',quality:parseInt(e.getAttribute('size')||e.getAttribute('label'))||-1});});});"
            + "return {title:document.title,videos:r};})()";
    protected final Context context;

    public VideoInfoCallback(Context context) {
        this.context = context;
    }

    public abstract void onResult(SparseArray<VideoInfoWrapper> videos, PlayGroup group);

    @Override
    public void onReceiveValue(String value) {
        try {
            JSONObject page = new JSONObject(value);
            JSONArray list = page.getJSONArray("videos");
            SparseArray<VideoInfoWrapper> videos = new SparseArray<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                VideoInfoWrapper wrapper = new VideoInfoWrapper();
                wrapper.source = item.getString("src");
                wrapper.info.kind = item.getString("type");
                wrapper.info.quality = item.getInt("quality");
                // The key is the entry's index in the script's list, so the keys run 0, 1, 2 and
                // so on with no gaps.
                videos.put(i, wrapper);
            }
            PlayGroup group = new PlayGroup();
            group.name = page.getString("title");
            onResult(videos, group);
        } catch (JSONException e) {
            onResult(null, null);
        }
    }
}
