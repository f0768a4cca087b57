#!/bin/sh
# Unzips the AARs copied by Maven, packages every resource with Debian's aapt (writing each R class),
# and builds the empty stand-in native libraries of the call engine.
# Arguments: target folder, android framework apk.
set -e
target=$1
framework=$2
aars=$target/aar
classes=$target/classes
rdir=$target/generated-sources/r
mkdir -p "$classes" "$target/jni"
res=''
pkgs='com.zenrimex.guest_aar:com.zenrimex.config'
for a in "$aars"/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ "$(basename "$d")" = monitor ] && continue
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$classes" -x 'META-INF/*'
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
rm -rf "$rdir"; mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$framework" -J "$rdir" -F "$target/resources.ap_" --extra-packages "$pkgs"
gcc -shared -fPIC stubs/native/engine_stub.c -o "$target/jni/libzmf.so"
gcc -shared -fPIC stubs/native/engine_stub.c -o "$target/jni/libmtc.so"
