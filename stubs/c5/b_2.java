// Stand-in for the library base Application that MainApplication extends (the library is not
// served by any registry): only the five String settings that the app overrides.
package c5;

import android.app.Application;

public abstract class b_2 extends Application {
  public abstract String d();

  public abstract String e();

  public abstract String g();

  public abstract String h();

  public abstract String i();
}
