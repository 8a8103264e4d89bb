package com.tencent.android.tpush.service.b;

/**
 * Stand-in for an obfuscated class inside the XG push SDK, with only the fields that the first
 * commit's ServiceRunnable (a fragment of that SDK) reads. Nothing creates one.
 */
class b {
	Object c_3;
	Object a_3;
	Object b;
}
