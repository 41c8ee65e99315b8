/*
 * A shared no-argument lambda whose invoke returns a fixed message about being unable to read the
 * region from the database.
 */
package com.salesforce.marketingcloud.storage.db;

final class d_2$b extends kotlin.jvm.internal.Lambda<String> implements kotlin.jvm.functions.Function0<String> {
					public static final d_2$b a = new d_2$b();

					d_2$b() { super(0); }

					@Override
					public final String invoke() {
						return "Unable to read region from DB";
					}
				}
