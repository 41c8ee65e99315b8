// Stand-in for the Salesforce Marketing Cloud SDK (not served by any registry): the device's
// tags, changed through an editor and kept on commit.
package com.salesforce.marketingcloud.registration;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The commit here always returns true, whereas the SDK's commit can return false when changes are
 * not saved.
 */
public class RegistrationManager {
  private final Set<String> tags = new LinkedHashSet<>();

  public Editor edit() {
    return new Editor();
  }

  public Set<String> getTags() {
    return new LinkedHashSet<>(tags);
  }

  public JSONObject state() throws JSONException {
    return new JSONObject().put("tags", new JSONArray(tags));
  }

  public class Editor {
    private final Set<String> added = new LinkedHashSet<>();
    private final Set<String> removed = new LinkedHashSet<>();

    public Editor addTags(String... newTags) {
      for (String tag : newTags) {
        added.add(tag);
        removed.remove(tag);
      }
      return this;
    }

    public Editor removeTags(String... oldTags) {
      for (String tag : oldTags) {
        removed.add(tag);
        added.remove(tag);
      }
      return this;
    }

    public boolean commit() {
      tags.addAll(added);
      tags.removeAll(removed);
      return true;
    }
  }
}
