package com.talbeza.upr_japan;

import io.flutter.embedding.android.FlutterActivity;

/**
 * Adds nothing; all behaviour comes from FlutterActivity in the Flutter embedding package.
 */
public final class MainActivity extends FlutterActivity {}
