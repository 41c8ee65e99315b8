/*
 * A shared no-argument lambda whose invoke returns a fixed message about failing to read an inbox
 * message from local storage.
 */
package com.salesforce.marketingcloud.storage.db;

final class d_2$a extends kotlin.jvm.internal.Lambda<String> implements kotlin.jvm.functions.Function0<String> {
					public static final d_2$a a = new d_2$a();

					d_2$a() { super(0); }

					@Override
					public final String invoke() {
						return "Failed to read InboxMessage from our local storage.";
					}
				}
