package com.renvatec.sdk.nb_tools;

/**
 * Build constants of the tools library, as its build would generate them: a release build, and
 * the file name of the book database.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean isDebug = false;
  public static final String DB_NAME = "nb_magic_book.db";
}
