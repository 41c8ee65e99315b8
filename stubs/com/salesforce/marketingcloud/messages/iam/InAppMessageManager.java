// Stand-in for the Salesforce Marketing Cloud SDK (not served by any registry): holds the in-app
// messages the service delivered and shows one when its listener agrees.
package com.salesforce.marketingcloud.messages.iam;

import android.graphics.Typeface;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppMessageManager {
  public interface EventListener {
    boolean shouldShowMessage(InAppMessage message);

    void didShowMessage(InAppMessage message);

    void didCloseMessage(InAppMessage message);
  }

  private final Map<String, InAppMessage> messages = new LinkedHashMap<>();
  private EventListener listener;
  private Typeface typeface;
  private InAppMessage shown;
  private final JSONArray events = new JSONArray();

  public void setInAppMessageListener(EventListener listener) {
    this.listener = listener;
  }

  public void setTypeface(Typeface typeface) {
    this.typeface = typeface;
  }

  public Typeface getTypeface() {
    return typeface;
  }

  /** The service's side: a message arrives and is shown at once if the listener agrees. */
  public void deliverMessage(InAppMessage message) {
    messages.put(message.id(), message);
    showMessage(message.id());
  }

  public void showMessage(String messageId) {
    InAppMessage message = messages.get(messageId);
    if (message == null || shown != null || (listener != null && !listener.shouldShowMessage(message))) {
      return;
    }
    shown = message;
    events.put("show " + messageId);
    if (listener != null) {
      listener.didShowMessage(message);
    }
  }

  /** The user's side: the shown message is closed. */
  public void closeMessage() {
    InAppMessage message = shown;
    shown = null;
    if (message != null) {
      events.put("close " + message.id());
    }
    if (message != null && listener != null) {
      listener.didCloseMessage(message);
    }
  }

  public JSONArray events() {
    return events;
  }

  public JSONObject state() throws JSONException {
    JSONArray ids = new JSONArray();
    for (String id : messages.keySet()) {
      ids.put(id);
    }
    return new JSONObject()
        .put("messages", ids)
        .put("listenerSet", listener != null)
        .put("customTypeface", typeface != null)
        .put("shownMessage", shown == null ? JSONObject.NULL : shown.id());
  }
}
