package com.tencent.android.tpush.service.b;

/**
 * Stand-in for an obfuscated class inside the XG push SDK, with only the method that the first
 * commit's ServiceRunnable (a fragment of that SDK) calls. Nothing calls it at run time.
 */
class a {
	static void access$4700(Object c, Object a, Object b) {
	}
}
