// Stand-in for the Salesforce Marketing Cloud SDK (not served by any registry): an in-app message.
package com.salesforce.marketingcloud.messages.iam;

public class InAppMessage {
  private final String id;

  public InAppMessage(String id) {
    this.id = id;
  }

  public String id() {
    return id;
  }

  @Override
  public String toString() {
    return "InAppMessage(id=" + id + ")";
  }
}
