// Stand-in for the Salesforce Marketing Cloud SDK (not served by any registry): the inbox
// messages the service delivered, each read or unread.
package com.salesforce.marketingcloud.messages.inbox;

import java.util.LinkedHashMap;
import java.util.Map;

public class InboxMessageManager {
  private final Map<String, Boolean> readById = new LinkedHashMap<>();

  /** The service's side: a message arrives in the inbox. */
  public void deliverMessage(String messageId, boolean read) {
    readById.put(messageId, read);
  }

  public void deleteMessage(String messageId) {
    readById.remove(messageId);
  }

  public int getUnreadMessageCount() {
    int count = 0;
    for (boolean read : readById.values()) {
      if (!read) {
        count++;
      }
    }
    return count;
  }
}
