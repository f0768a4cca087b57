/*
 * Stand-in for the native call engine's libraries (libzmf.so and libmtc.so).
 * The real engine cannot be had here; the SDK only needs System.loadLibrary("zmf")
 * and System.loadLibrary("mtc") to succeed. The engine's behaviour lives in the
 * Java stand-in under stubs/java. The build compiles this one file into both libraries.
 */
int zenrimex_engine_stub(void) { return 0; }
