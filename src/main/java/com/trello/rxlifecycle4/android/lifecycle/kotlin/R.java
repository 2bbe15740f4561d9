package com.trello.rxlifecycle4.android.lifecycle.kotlin;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name = 0x7f100047;

    private string() {}
  }
}
