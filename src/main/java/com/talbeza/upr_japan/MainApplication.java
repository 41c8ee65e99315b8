/*
 * Application class that extends b_2 and answers its overridden accessors from fixed string
 * fields: e, d, g and i each return one constant, and h returns a website address.
 */
package com.talbeza.upr_japan;

import c5.b_2;

public final class MainApplication extends b_2 {

    private final String emptyValueOne = "";
    private final String emptyValueTwo = "";
    private final String gcmSenderId = "YOUR_GCM_SENDER_ID";
    private final String emptyValueThree = "";
    private final String emptyValueFour = "";
    private final String websiteUrl = "https://www.park.example";

    public MainApplication() {
        super();
    }

    /**
     * Each override reads a final field set at construction, so every call returns the same
     * string.
     */
    @Override
    public String e() {
        return this.emptyValueOne;
    }

    @Override
    public String d() {
        return this.emptyValueTwo;
    }

    @Override
    public String g() {
        return this.emptyValueThree;
    }

    @Override
    public String i() {
        return this.emptyValueFour;
    }

    @Override
    public String h() {
        return this.websiteUrl;
    }
}
