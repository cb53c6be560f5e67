/*
 * Maps each property name to a fixed int id: _all is 0 and the remaining sixteen names run from 1
 * to 16 in alphabetical order.
 */
package com.syvozo.g_moika_manager;

public class BR {
  /**
   * Zero is reserved for _all, so no named property shares its id.
   */
  public static final int _all = 0;

  public static final int bonuses = 1;

  public static final int boxNumber = 2;

  public static final int carBody = 3;

  public static final int carMark = 4;

  public static final int carModel = 5;

  public static final int date = 6;

  public static final int handler = 7;

  public static final int hasUserAccount = 8;

  public static final int payType = 9;

  public static final int phoneNumber = 10;

  public static final int status = 11;

  public static final int userName = 12;

  public static final int viewModel = 13;

  public static final int washPrice = 14;

  public static final int washTime = 15;

  public static final int washType = 16;
}
