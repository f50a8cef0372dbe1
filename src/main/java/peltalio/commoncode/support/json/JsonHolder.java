/*
 * Parses JSON text and holds its top-level value when it is an object or an array. Malformed text
 * throws JSONException.
 */
package peltalio.commoncode.support.json;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHolder {
  private JSONObject object;
  private JSONArray array;

  private boolean initialized = true;

  private List<String> keys = null;

  private JsonHolder() {
  }

  private JsonHolder(JSONArray jsonArray) {
    this();
    array = jsonArray;
  }

  private JsonHolder(JSONObject jsonObject) {
    this();
    object = jsonObject;
  }

  public static JsonHolder parse(String json) throws JSONException {
    JSONTokener tokener = new JSONTokener(json);

    // Only the first value in the text is read.
    Object jsonObject = tokener.nextValue();

    if(jsonObject instanceof JSONObject) {
      return new JsonHolder((JSONObject) jsonObject);
    } else if(jsonObject instanceof JSONArray) {
      return new JsonHolder((JSONArray) jsonObject);
    }

    // Other top-level values, such as "42" or "true", give null rather than an exception.
    return null;
  }

  /**
   * Returns null when the parsed value was an array.
   */
  public JSONObject getObject() {
    return object;
  }
}
