package com.talbeza.upr_japan;

import io.flutter.embedding.android.i_2;

/**
 * Adds nothing; all behaviour comes from i_2 in the Flutter embedding package.
 */
public final class MainActivity extends i_2 {}
