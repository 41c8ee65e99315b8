/*
 * A shared no-argument lambda whose invoke returns a fixed message saying ContentValues could not
 * be built for an inbox message update.
 */
package com.salesforce.marketingcloud.storage.db;

final class d_2$c extends kotlin.jvm.internal.Lambda<String> implements kotlin.jvm.functions.Function0<String> {
					public static final d_2$c a = new d_2$c();

					d_2$c() { super(0); }

					@Override
					public final String invoke() {
						return "Unable to create ContentValues for InboxMessage.  Update failed";
					}
				}
