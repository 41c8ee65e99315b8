// Stand-in for the Salesforce Marketing Cloud SDK (not served by any registry): the SDK's one
// instance, its identity and push module, and a state report built from what they hold.
package com.salesforce.marketingcloud.sfmcsdk;

import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SFMCSdk {
  public interface SFMCSdkReadyListener {
    void ready(SFMCSdk sdk);
  }

  public interface PushModuleReadyListener {
    void ready(PushModuleInterface module);
  }

  private static final SFMCSdk instance = new SFMCSdk();
  private final Identity identity = new Identity();

  public static SFMCSdk getInstance() {
    return instance;
  }

  /**
   * The listener runs at once on the caller's thread here, while the SDK calls it only after
   * initialization, which may be later.
   */
  public static void requestSdk(SFMCSdkReadyListener listener) {
    listener.ready(instance);
  }

  public Identity getIdentity() {
    return identity;
  }

  public void mp(PushModuleReadyListener listener) {
    listener.ready(MarketingCloudSdk.getInstance());
  }

  public JSONObject getSdkState() {
    MarketingCloudSdk push = MarketingCloudSdk.getInstance();
    try {
      JSONObject registration = push.getRegistrationManager().state()
          .put("contactKey", identity.getProfileId() == null ? JSONObject.NULL : identity.getProfileId())
          .put("attributes", new JSONObject(identity.getProfileAttributes()));
      // The modules and the SUCCESS status are fixed values here, not read from any setup.
      JSONObject state = new JSONObject()
          .put("initConfig", new JSONObject().put("modules", "PUSH"))
          .put("initStatus", new JSONObject().put("status", "SUCCESS"))
          .put("PushMessageManager", push.getPushMessageManager().state())
          .put("RegistrationManager", registration)
          .put("InAppMessageManager", push.getInAppMessageManager().state())
          .put("Event", new JSONObject().put("events", push.getInAppMessageManager().events()));
      return new JSONObject().put("PUSH", state);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }
}
