package com.syvozo.g_moika_manager.models;

/**
 * A user account's settings as the server sends them; the app reads none of them.
 */
public class Settings {
}
