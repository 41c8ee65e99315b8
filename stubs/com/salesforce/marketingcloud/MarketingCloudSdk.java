// Stand-in for the Salesforce Marketing Cloud SDK (not served by any registry): the push module's
// one instance, its state kept in memory.
package com.salesforce.marketingcloud;

import com.salesforce.marketingcloud.messages.iam.InAppMessageManager;
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.registration.RegistrationManager;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleIdentity;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;

public class MarketingCloudSdk implements PushModuleInterface {
  public interface WhenReadyListener {
    void ready(MarketingCloudSdk sdk);
  }

  private static MarketingCloudSdk instance;

  private final RegistrationManager registrationManager = new RegistrationManager();
  private final PushMessageManager pushMessageManager = new PushMessageManager();
  private final InAppMessageManager inAppMessageManager = new InAppMessageManager();
  private final InboxMessageManager inboxMessageManager = new InboxMessageManager();
  private final ModuleIdentity moduleIdentity;

  private MarketingCloudSdk(ModuleIdentity moduleIdentity) {
    this.moduleIdentity = moduleIdentity;
  }

  /**
   * The instance is made on first request with no init step; the real SDK hands it out only once
   * initialised.
   */
  public static synchronized MarketingCloudSdk getInstance() {
    if (instance == null) {
      instance = new MarketingCloudSdk(new ModuleIdentity(SFMCSdk.getInstance().getIdentity()));
    }
    return instance;
  }

  public static void requestSdk(WhenReadyListener listener) {
    listener.ready(getInstance());
  }

  @Override
  public RegistrationManager getRegistrationManager() {
    return registrationManager;
  }

  @Override
  public PushMessageManager getPushMessageManager() {
    return pushMessageManager;
  }

  @Override
  public InAppMessageManager getInAppMessageManager() {
    return inAppMessageManager;
  }

  @Override
  public ModuleIdentity getModuleIdentity() {
    return moduleIdentity;
  }

  public InboxMessageManager getInboxMessageManager() {
    return inboxMessageManager;
  }
}
