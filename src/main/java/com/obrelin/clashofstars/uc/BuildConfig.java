package com.obrelin.clashofstars.uc;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
