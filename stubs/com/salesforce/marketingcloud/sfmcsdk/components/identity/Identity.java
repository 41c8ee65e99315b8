// Stand-in for the Salesforce Marketing Cloud SDK (not served by any registry): the contact's
// profile id and attributes.
package com.salesforce.marketingcloud.sfmcsdk.components.identity;

import java.util.LinkedHashMap;
import java.util.Map;

public class Identity {
  private final Map<String, String> attributes = new LinkedHashMap<>();
  private String profileId;

  public void setProfileId(String profileId) {
    this.profileId = profileId;
  }

  public String getProfileId() {
    return profileId;
  }

  public void setProfileAttribute(String key, String value) {
    attributes.put(key, value);
  }

  public void clearProfileAttribute(String key) {
    attributes.remove(key);
  }

  public Map<String, String> getProfileAttributes() {
    return new LinkedHashMap<>(attributes);
  }
}
