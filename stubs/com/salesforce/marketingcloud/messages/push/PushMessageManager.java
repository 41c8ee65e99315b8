// Stand-in for the Salesforce Marketing Cloud SDK (not served by any registry): the push token,
// whether push is on, and the push messages handed to it.
package com.salesforce.marketingcloud.messages.push;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageManager {
  private final List<RemoteMessage> messages = new ArrayList<>();
  private String pushToken;
  private boolean pushEnabled = true;

  public void setPushToken(String token) {
    pushToken = token;
  }

  public String getPushToken() {
    return pushToken;
  }

  public boolean handleMessage(RemoteMessage message) {
    messages.add(message);
    return true;
  }

  public List<RemoteMessage> getMessages() {
    return messages;
  }

  public void enablePush() {
    pushEnabled = true;
  }

  public void disablePush() {
    pushEnabled = false;
  }

  public boolean isPushEnabled() {
    return pushEnabled;
  }

  public JSONObject state() throws JSONException {
    return new JSONObject()
        .put("pushEnabled", pushEnabled)
        .put("systemToken", pushToken == null ? JSONObject.NULL : pushToken)
        .put("messagesHandled", messages.size());
  }
}
