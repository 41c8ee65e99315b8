// Stand-in for the Salesforce Marketing Cloud SDK (not served by any registry): the push module.
package com.salesforce.marketingcloud.sfmcsdk.modules.push;

import com.salesforce.marketingcloud.messages.iam.InAppMessageManager;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.registration.RegistrationManager;
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleIdentity;

public interface PushModuleInterface {
  RegistrationManager getRegistrationManager();

  PushMessageManager getPushMessageManager();

  InAppMessageManager getInAppMessageManager();

  ModuleIdentity getModuleIdentity();
}
