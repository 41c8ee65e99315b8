// Stand-in for the Salesforce Marketing Cloud SDK (not served by any registry): a module's view
// of the contact's identity.
package com.salesforce.marketingcloud.sfmcsdk.modules;

import com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity;

public class ModuleIdentity {
  private final Identity identity;

  public ModuleIdentity(Identity identity) {
    this.identity = identity;
  }

  public String getProfileId() {
    return identity.getProfileId();
  }
}
