package com.MelraVia.PetsCafeG;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.MelraVia.PetsCafeG";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "noiapNogameNotrackNoobb";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.3";
  // Field from product flavor: noiap
  public static final String FLAVOR_iap = "noiap";
  // Field from product flavor: nogame
  public static final String FLAVOR_game = "nogame";
  // Field from product flavor: notrack
  public static final String FLAVOR_analytics = "notrack";
  // Field from product flavor: noobb
  public static final String FLAVOR_expansion = "noobb";
}
